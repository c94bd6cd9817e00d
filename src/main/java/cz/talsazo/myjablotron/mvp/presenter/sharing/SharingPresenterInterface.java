/*
 * Contract between the sharing model, presenter and view. The on...Response methods carry server
 * results: the list, presets per user, success of create, update or remove, and errors.
 * onCreateItem, onUpdateItem and onDeleteItem carry user actions for a user id.
 */
package cz.talsazo.myjablotron.mvp.presenter.sharing;

import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingCreateSettings;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingUpdateParams;
import io.swagger.client.model.Success;

public interface SharingPresenterInterface {
     void onGetSharingListGetResponse(SharingListGetResponse response, int status);

     /**
      * Carries the userId so the reply can be matched to the user whose presets were requested.
      */
     void onGetSharingPresetResponse(SharingPresetGetResponse response, int status, long userId);

     void onSharingCreateResponse(Success response);

     void onSharingUpdateResponse(Success response);

     void onSharingRemoveResponse(Success response);

     void onDeleteItem(long userId, boolean restoreDefaultSetting);

     void onCreateItem(long userId, String locale, SharingCreateParams.SharingTypeEnum sharingType, SharingCreateSettings settings);

     void onUpdateItem(long userId, SharingUpdateParams.SharingTypeEnum sharingType, SharingCreateSettings settings);

     void onErrorResponse (String[] errorList, ErrorMeta.DisplayTypeEnum displayType);
}
