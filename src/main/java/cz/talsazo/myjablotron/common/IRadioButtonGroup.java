/*
 * Contract for a radio-style group that reacts to item clicks, checks an item by subscription type
 * and accepts a header view.
 */
package cz.talsazo.myjablotron.common;

import android.view.View;

import io.swagger.client.model.CameraSubscriptionType;

public interface IRadioButtonGroup {
    void onButtonClick(IRadioButtonItem clickedButton);

    void setChecked(CameraSubscriptionType mNewPackageType);

    void addHeaderView(View mHeaderView);
}
