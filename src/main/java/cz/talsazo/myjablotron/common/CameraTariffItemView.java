/*
 * One row in CameraRadioButtonsGroup that shows a single camera plan. The constructor inflates the
 * given layout into the row and fills it from one CameraSubscriptionData: the title, an optional
 * promotion sticker, the price, a recommended badge and the period texts. A click on the row is
 * reported to the parent group, which then calls setChecked on every row.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.talsazo.myjablotron.fragments.settings.ja100.Camera;

import net.jablonet.mobile.R;

public class CameraTariffItemView extends LinearLayout implements IRadioButtonItem {
    public static final String TAG = "CameraTariffItemView";

    public CameraTariffItemView(Context context, int file, CameraSubscriptionData item, final CameraRadioButtonsGroup cameraRadioButttonsGroup) {
        super(context);
        init(file, item, cameraRadioButttonsGroup);
    }

    private void init(Integer file, CameraSubscriptionData item, final IRadioButtonGroup parent) {
        // With no layout, nothing is inflated and no click listener is set, so the row stays empty
        // and does not respond to clicks.
        if (file != null) {
            View v = inflate(getContext(), file, this);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    parent.onButtonClick(CameraTariffItemView.this);
                }
            });

            if (item != null) {
                View title = v.findViewById(R.id.radio_item_button_record_duration);
                // The title view is optional in the layout; it is filled only when it exists and
                // is a TextView.
                if (title != null && title instanceof TextView) {
                    Spanned planType = Camera.getPlanTypeTitle(item.getType());
                    ((TextView) title).setText(planType);
                }

                TextView planPriceSticker = (TextView) v.findViewById(R.id.plan_price_sticker);
                // The sticker is only ever made visible here, so for non-promotional plans it
                // keeps the visibility set in the layout.
                if(item.isPromotional()) {
                    planPriceSticker.setVisibility(VISIBLE);
                    String promotionalDate = item.getPromotionalDate();
                    planPriceSticker.setText(Utils.getCameraTariffStickerText(getContext().getText(R.string.subsc_camera_free_until).toString(),promotionalDate));
                }

                TextView priceView = (TextView) v.findViewById(R.id.radio_item_button_record_price);
                // Both null and 0 show the free label; otherwise the formatted amount is followed
                // by a space and the currency code.
                if (item.getPriceWithVat() != null && item.getPriceWithVat() != 0) {
                    priceView.setText(Utils.formatCurrency(item.getPriceWithVat()) + " " + item.getCurrency());
                } else {
                    priceView.setText(R.string.subsc_camera_free);
                }


                View layoutRecomended = v.findViewById(R.id.layoutRecomended);
                if(item.isRecommended()){
                    if(layoutRecomended!=null){
                        layoutRecomended.setVisibility(VISIBLE);
                    }
                }else{
                    if(layoutRecomended!=null) {
                        layoutRecomended.setVisibility(GONE);
                    }
                }

                // Free is decided by plan type, not price, so a FREE plan hides both period texts
                // even if it has a price.
                if(item.isFree()){
                    v.findViewById(R.id.textOnly).setVisibility(GONE);
                    v.findViewById(R.id.textPeriod).setVisibility(GONE);
                }

            }
        }
    }


    @Override
    public void setChecked(boolean value) {
        ((RadioButton) findViewById(R.id.radio_item_button)).setChecked(value);
    }
}
