/*
 * Shows a notification target row with an edit field, bound through the inherited bindEditText,
 * and a text view naming the channel. The channel can be set before or after binding: bindTextView
 * applies it at bind time, and setChannel applies it at once when a view is already bound.
 * getTargetName maps email and text_message to localized labels, and anything else, including
 * null, to an empty string.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;

import net.jablonet.mobile.R;

public class NewNotificationPreference extends InlineEditTextPref {

    private TextView mEditText;
    private TextView mTextView;

    private NotificationPage.TargetType mChannel;

    public NewNotificationPreference(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.new_notification_preference, parent, false);
        }
        onBindView(root);
        return root;
    }

    @Override
    protected void onBindView(View view) {
        // The layout root must be a LinearLayout for this cast to succeed.
        LinearLayout root = (LinearLayout) view;
        bindEditText(root.findViewById(R.id.prefEdit));
        bindTextView(root.findViewById(R.id.prefText));
    }

    private void bindTextView(View findViewById) {
        mTextView = (TextView) findViewById;
        if(mChannel != null)
            mTextView.setText(getTargetName(mChannel));
    }


    public void setChannel(NotificationPage.TargetType channel) {
        mChannel = channel;
        // A null channel leaves the current label in place rather than clearing it.
        if(mTextView != null && mChannel != null) {
            mTextView.setText(getTargetName(mChannel));
        }
    }

    public String getTargetName(NotificationPage.TargetType target){
        if(target == null)
            return "";
        if(target == NotificationPage.TargetType.email)
           return  Application.getStringData(R.string.sets_notif_email);
        if(target == NotificationPage.TargetType.text_message)
            return  Application.getStringData(R.string.sets_notif_sms);

        return "";
    }
}
