/*
 * The looks a WaitDialog can take; configureWaitDialog styles each of them.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

public enum WaitDialogType {
    DEFAULT, CONTENT_COVER_DARK_SMALL, TRANSPARENT, CONTENT, CONTENT_COVER, LIGHT_COLOR, LIGHT_COLOR_COVER, MEDIA
}
