/*
 * onPrepareDialogBuilder records the tapped entry in mClickedIndex and previews it through play.
 * onDialogClosed stops the sound and stores the tapped value only after OK. mRingtone holds the
 * one preview playing, which stop ends and clears.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;

/**
 * List of notification sounds that plays each sound as it is picked in the dialog; OK keeps the
 * picked one. Values are read as the push notifications read them: "system" is the default
 * notification tone, "none" is silence and any other value names a raw resource.
 */
public class PreviewSoundListPreference extends ListPreference {

    private int mClickedIndex;
    private Ringtone mRingtone;

    public PreviewSoundListPreference(Context context) {
        super(context);
    }

    @Override
    public CharSequence getSummary() {
        // The summary is the label of the current value, or null when the value matches no entry.
        return getEntry();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Starts at the stored value, so OK without a tap keeps it; it is -1 when the value is not
        // in the list.
        mClickedIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(getEntries(), mClickedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClickedIndex = which;
                play(getEntryValues()[which].toString());
            }
        });
        builder.setPositiveButton(android.R.string.ok, this);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        stop();
        // A cancelled dialog, or an index of -1 with no tap, leaves the value unchanged.
        if (positiveResult && mClickedIndex >= 0) {
            String value = getEntryValues()[mClickedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    private void play(String sound) {
        // The previous preview is stopped first, so picking "none" silences it before returning.
        stop();
        Uri uri;
        if (sound.equals("system")) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if (sound.equals("none")) {
            return;
        } else {
            // Example: "bell.mp3" looks up the raw resource "bell"; a name with no such resource
            // gives id 0.
            int soundResId = getContext().getResources().getIdentifier(sound.replace(".mp3", ""), "raw",
                    getContext().getPackageName());
            uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + soundResId);
        }
        mRingtone = RingtoneManager.getRingtone(getContext(), uri);
        // getRingtone can return null for a uri it cannot play, and nothing plays then.
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    private void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
