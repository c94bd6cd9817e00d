/*
 * Callback that receives a message text to show.
 */
package cz.talsazo.myjablotron.common;

public interface ToastInterface {
	public void showToast(String message);
}
