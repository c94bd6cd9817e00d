/*
 * Shows the confirmation screen for a newly chosen camera plan, built once in onCreateView from
 * the plan data and camera that newInstance stores. It fills in the price or the free label, an
 * optional promotional sticker with its end date, and the plan title. It then inserts the camera
 * name into the subtitle, and its close button asks the parent CameraSettingsFragment to go back.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.CameraSubscriptionData;
import cz.talsazo.myjablotron.common.Utils;

import io.swagger.client.model.CameraSubscriptionType;

import net.jablonet.mobile.R;

public class CameraSettingsPlanDoneAltFragment extends Fragment {
    public static String TAG = "CamSettPlanDoneAltFrag";

    private Camera camera;

    private CameraSubscriptionData cameraSubscriptionData;

    /**
     * Both values are stored as Serializable arguments; the plan data may be null, but the camera
     * is read unconditionally for the subtitle.
     */
    public static CameraSettingsPlanDoneAltFragment newInstance(CameraSubscriptionData cameraSubscriptionData, Camera periphery) {
        CameraSettingsPlanDoneAltFragment fragment = new CameraSettingsPlanDoneAltFragment();

        Bundle args = new Bundle();
        args.putSerializable("cameraTarifData", cameraSubscriptionData);
        args.putSerializable("camera", periphery);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        cameraSubscriptionData = (CameraSubscriptionData) args.getSerializable("cameraTarifData");
        camera = (Camera)args.getSerializable("camera");
        View rootItemView = inflater.inflate(R.layout.fragment_camera_plan_settings_done_alt, null);

        // Without plan data, the plan section keeps the layout's defaults and only the subtitle
        // and close button are set.
        if (cameraSubscriptionData != null) {
            // A free plan hides the textOnly and textPeriod views and shows the free label. Any
            // other plan shows its formatted price with VAT followed by the currency.
            if (cameraSubscriptionData.getType() == CameraSubscriptionType.FREE) {
                rootItemView.findViewById(R.id.textOnly).setVisibility(View.GONE);
                rootItemView.findViewById(R.id.textPeriod).setVisibility(View.GONE);
                ((TextView)rootItemView.findViewById(R.id.radio_item_button_record_price)).setText(R.string.subsc_camera_free);
            } else {
                ((TextView)rootItemView.findViewById(R.id.radio_item_button_record_price)).setText(Utils.formatCurrency(cameraSubscriptionData.getPriceWithVat().floatValue()) + " " + cameraSubscriptionData.getCurrency());

            }
            if (cameraSubscriptionData.isPromotional()) {
                TextView promoView = (TextView)rootItemView.findViewById(R.id.plan_price_sticker);
                promoView.setVisibility(View.VISIBLE);
                String until = cameraSubscriptionData.getPromotionalDate();
                // Combines the localized free-until string with the promotional end date.
                String promoText = Utils.getCameraTariffStickerText(getContext().getText(R.string.subsc_camera_free_until).toString(), until);
                promoView.setText(promoText);
            }

            // The plan title is built as styled text in white.
            Spanned planTitle = Camera.getPlanTypeTitle(cameraSubscriptionData.getType(), "#ffffff", false);
            ((TextView)rootItemView.findViewById(R.id.radio_item_button_record_duration)).setText(planTitle);

        }

        // The subtitle's layout text serves as the format string, and the camera name is
        // substituted into it; the cast expects the view to hold a plain String.
        String textSubTitle = (String)((TextView)rootItemView.findViewById(R.id.textSubtle)).getText();
        String content =  String.format(textSubTitle, camera.name);
        ((TextView)rootItemView.findViewById(R.id.textSubtle)).setText(content);
        // Close goes back through the parent, which must be a CameraSettingsFragment.
        rootItemView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CameraSettingsFragment)getParentFragment()).goBack();
            }
        });

        return rootItemView;
    }
}
