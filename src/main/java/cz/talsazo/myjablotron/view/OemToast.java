/*
 * Shows a coloured message banner at the top of an Activity. It inflates a layout and adds it
 * directly to the window's decor root view with a fade, instead of using the system toast. The
 * error, info and warning methods differ only in background and all pass through setupView.
 * setupView fills in the text after a delay and then calls showDialog. A tag lets showDialog and
 * hideAll find earlier banners and remove them, and the static timer closes the newest one. The
 * Context passed in must be an Activity, because it is cast to one.
 */
package cz.talsazo.myjablotron.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class OemToast {

    /**
     * The default duration in milliseconds is about 24.8 days, so a banner shown without a
     * duration in practice stays until it is tapped, replaced or hidden.
     */
    private static final int MAX_DURATION = Integer.MAX_VALUE;
    /**
     * Shared by all banners, but it only ever holds the timer of the most recently shown one.
     */
    private static CountDownTimer countDownTimer;

    public enum DurationEnum {
        DURATION_SHORT,
        DURATION_LONG;
    }

    public static void showError(final Context context, String message) {
        showError(context, message, MAX_DURATION);
    }

    public static void showError(final Context context, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root's XML layout params are not
        // applied; setupView and showDialog supply them.
        final View v = inflater.inflate(R.layout.oem_toast, null);
        setupView(v, context, message, duration);
    }

    public static void showInfo(final Context context, String message) {
        showInfo(context, message, MAX_DURATION);
    }

    public static void showInfo(final Context context, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.oem_toast, null);
        // Only the info and warning variants recolour the layout; the error variant keeps the
        // background defined in the layout file.
        v.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Status_Info));
        setupView(v, context, message, duration);
    }

    public static void showWarning(final Context context, String message, DurationEnum duration) {
        showWarning(context, message, MAX_DURATION);
    }

    public static void showWarning(final Context context, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.oem_toast, null);
        v.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Status_Warning));
        setupView(v, context, message, duration);
    }

    private static void setupView(final View view, final Context context, final String text, final int duration) {
        // The Handler binds to the calling thread's looper, so callers need a looper thread,
        // normally the UI thread. All view work waits 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // hideAll and showDialog match on this tag to find banners to remove.
                view.setTag("ErrorDialog");
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner is added to the decor root, which extends under the status bar, so
                // the margin moves its content below the bar.
                params.topMargin = getStatusbarHeight((Activity) context);
                layout.setLayoutParams(params);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // If no timer exists, a tap does nothing. Otherwise the timer is cancelled
                        // first, so its onFinish cannot run close a second time.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            close(view, (Activity) context);
                        }
                    }
                });
                ((TextView) view.findViewById(kswr.libs.views.R.id.message)).setText(text);
                showDialog((Activity) context, view, duration);
            }
        }, 200);
    }

    /**
     * Removes tagged banners at once, with no fade. The loop runs from the last child down so that
     * a removal does not shift children not yet checked.
     */
    public static void hideAll(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View dialog = rootView.getChildAt(i);
            if (dialog.getTag() != null && dialog.getTag().toString().equals("ErrorDialog")) {
                rootView.removeView(dialog);
            }
        }
    }

    private static void showDialog(final Activity context, final View view, int duration) {
        // The view starts invisible so that the animation below fades it in over 250 ms.
        view.setAlpha(0.0F);
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView().getRootView();
        // remove previously shown toasts
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View dialog = rootView.getChildAt(i);
            if (dialog.getTag() != null && dialog.getTag().toString().equals("ErrorDialog")) {
                rootView.removeView(dialog);
            }
        }
        rootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.animate().alpha(1.0F).setDuration(250).start();

        // Cancelling the previous timer stops it from firing close on a banner that has just been
        // removed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The interval equals the total, so only onFinish matters; for example, a duration of 3000
        // closes the banner 3 s after it is shown.
        countDownTimer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                close(view, context);
            }
        }.start();
    }

    private static void close(final View view, final Activity context) {
        view.animate().alpha(0.0F).setDuration(200).start();
        // Removal waits the same 200 ms as the fade-out, so the view leaves the hierarchy only
        // once it is fully transparent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) context.getWindow().getDecorView().getRootView()).removeView(view);
            }
        }, 200);
    }

    /**
     * Uses the top of the window's visible display frame, which equals the status bar height while
     * the bar is shown.
     */
    private static int getStatusbarHeight(Activity context) {
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return (rect.top);
    }

}
