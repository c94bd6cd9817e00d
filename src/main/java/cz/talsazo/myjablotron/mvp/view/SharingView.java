/*
 * Contract the sharing presenter drives. It holds the user list, per-user preset items and form
 * permissions, and opens detail, clone, new-sharing and delete-confirmation screens. It also
 * reports waiting and errors.
 */
package cz.talsazo.myjablotron.mvp.view;

import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.sharing.SharingItems;

import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingListUserStructure;
import io.swagger.client.model.SharingPresetGetResponse;

import java.util.List;

public interface SharingView {
    List<SharingListUserStructure> getUsers();

    SharingItems getItems();

    List<String> getFormPresetPermission();

    void setFormPresetPermission(List<String> permission);

    void setUsers(SharingListGetResponse response, int status);

    void setItems(SharingPresetGetResponse response, int status, long userId);

    void onGetSharingPresetResponse(SharingPresetGetResponse response, int status, long userId);

    void onDeleteItem(long userId, boolean restoreDefaultSetting);

    /**
     * Takes the sharing type as a String, plus flags for editing an existing sharing or copying
     * one.
     */
    void onSaveItem(long userId, String locale, String sharingType, SharingItems items, boolean edit, boolean copy);

    void showDeleteConfirmation(long userId, boolean isPanicUser, boolean restoreDefaultSetting);

    void showDetail(long userId, boolean isPanicUser);

    void cloneDetail(long userId);

    void showNewSharing();

    void loadCustomContent(long userId, boolean isAdmin);

    /**
     * The presenter sets this to false when a request fails.
     */
    void setSavingClone(boolean value);

    void clearItems();

    void showErrorMessage(String[] errorList, ErrorMeta.DisplayTypeEnum displayType);

    /**
     * Returns the shown dialog; the presenter dismisses it through dismissTransparentWaitDialog on
     * list replies and on errors.
     */
    WaitDialog showTransparentWaitDialog();

    void dismissTransparentWaitDialog();

    void goBack();
}
