/*
 * A bottom-anchored notice dialog shows a heading, a text and an icon. newInstance stores them in
 * the arguments, and onCreateView reads them back into fields each time the view is built, so they
 * survive recreation. setupView then fills the inflated layout and sets up the window: no title,
 * full width, wrapped height, raised 75dp from the bottom. A tap on the content or outside the
 * dialog dismisses it. onStart sets the dim amount to zero, so the screen behind stays undimmed.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class NoticeDialog extends DialogFragment {

    /**
     * These four fields are filled only in onCreateView, so they hold no values before the view is
     * created.
     */
    private NoticeDialogType mDialogType;
    private String headText;
    private String noticeText;
    private int icon;

    // create new instance of this dialog and set args to this dialog
    public static NoticeDialog newInstance(String headText, String noticeText, int icon, NoticeDialogType dialogType) {

        NoticeDialog mNoticeDialog = new NoticeDialog();

        Bundle args = new Bundle();
        args.putString("headText", headText);
        args.putString("noticeText", noticeText);
        args.putInt("icon", icon);
        args.putSerializable("type", dialogType);
        mNoticeDialog.setArguments(args);

        return mNoticeDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout for this dialog
        View v = inflater.inflate(R.layout.dialog_notification, container, false);

        mDialogType = (NoticeDialogType) getArguments().getSerializable("type");
        headText = getArguments().getString("headText");
        noticeText = getArguments().getString("noticeText");
        icon = getArguments().getInt("icon");

        // Only the info type exists, and it changes nothing, so every notice is shown the same
        // way.
        switch (mDialogType) {
            case info:

                break;
        }

        setupView(v);

        return v;
    }

    private void setupView(View view) {

        // set text to head of notice
        TextView head = (TextView) view.findViewById(R.id.textHead);
        // A null heading or notice text shows as an empty view.
        head.setText(headText);

        // set text to notice text
        TextView notice = (TextView) view.findViewById(R.id.textMain);
        notice.setText(noticeText);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        ivIcon.setImageResource(icon);

        RelativeLayout container = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams containerParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);

        Window window = getDialog().getWindow();
        // This works here because DialogFragment installs the returned view as the dialog's
        // content only after onCreateView returns, and requestFeature must run before that.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // set position of the notice dialog
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // The width matches the screen and the height follows the content, which gives a
        // full-width strip at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);

        // on click close this dialog
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.dismiss();
            }
        });

        // shift the dialog up from the bottom edge
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With bottom gravity, y is measured up from the bottom edge; at density 2.0, 75dp gives
        // 150px.
        layoutParams.y = dpToPx(75);
        window.setAttributes(layoutParams);

    }

    // convert dp to pixels for the current screen density
    private int dpToPx(int dp) {

        Resources r = getActivity().getResources();
        // applyDimension returns dp multiplied by density as a float, and the cast truncates it:
        // 75dp at density 1.5 gives 112.5, which becomes 112.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

        return px;
    }

    @Override
    public void onStart() {
        super.onStart();

        //remove background dimAmount
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dimAmount of 0 leaves the activity behind at full brightness. It is set in onStart,
        // when the dialog's window exists and is about to be shown.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

    }

    public enum NoticeDialogType {
        info
    }


}
