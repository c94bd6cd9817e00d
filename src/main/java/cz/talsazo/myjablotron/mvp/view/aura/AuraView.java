/*
 * Base contract for Aura screens. It mirrors activity calls (context, finish, UI thread, starting
 * activities) and adds error messages and two kinds of loading indicator.
 */
package cz.talsazo.myjablotron.mvp.view.aura;

import android.content.Context;
import android.content.Intent;

public interface AuraView {

    Context getContext();

    void initViews();

    void finish();

    void runOnUiThread(Runnable runnable);

    void startActivity(Intent intent);

    void showApiErrorMessage(String text);

    void showCommunicationErrorToast();

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showTransparentLoading();

    void hideTransparentLoading();
}
