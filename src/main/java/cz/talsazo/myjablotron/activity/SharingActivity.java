/*
 * Shows the users a device is shared with and lets the user create, edit, clone and delete those
 * shares. onCreate resolves the device and places the list fragment. SharingPresenter makes the
 * requests and answers through setUsers and onGetSharingPresetResponse; detail fragments are then
 * pushed onto the back stack. listUsers and sharingItems are shared by the list, the detail
 * fragments and onSaveItem. The one-shot flags popBack and savingClone change what the next goBack
 * does. setItems and the create path of onSaveItem walk getUsers(), so they rely on setUsers
 * having filled listUsers first.
 */
package cz.talsazo.myjablotron.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.fragments.sharing.SharingDetailFragment;
import cz.talsazo.myjablotron.fragments.sharing.SharingListFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.sharing.SharingCheckbox;
import cz.talsazo.myjablotron.model.sharing.SharingDevice;
import cz.talsazo.myjablotron.model.sharing.SharingEnumStrings;
import cz.talsazo.myjablotron.model.sharing.SharingGroup;
import cz.talsazo.myjablotron.model.sharing.SharingItems;
import cz.talsazo.myjablotron.model.sharing.SharingSection;
import cz.talsazo.myjablotron.mvp.presenter.sharing.SharingPresenter;
import cz.talsazo.myjablotron.mvp.view.SharingView;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.view.OemToast;

import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingCreateSettings;
import io.swagger.client.model.SharingCreateSettingsStructure;
import io.swagger.client.model.SharingGroupPresetDetail;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingListSubUserStructure;
import io.swagger.client.model.SharingListUserStructure;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingPresetStructure;
import io.swagger.client.model.SharingUpdateParams;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Activity to display list of contacts with which device is shared and to enable creation and editing of shared 
 * settings. 
 */
public class SharingActivity extends JAActivity implements DeviceInterface,
SharingView, DeviceInterface.WaitFragmentInterface {


  /**
   * Log tag for this activity's Log calls.
   */
  public static final String TAG = "SharingActivity";

  private SharingListFragment sharingListFragment;
  /**
   * The detail fragment currently shown or being prepared. showDetail, cloneDetail and
   * onGetSharingPresetResponse replace it, and goBack re-reads it by tag after a pop; its change
   * flag decides whether back asks for confirmation.
   */
  private SharingDetailFragment sharingDetailFragment;
  /**
   * Non-null only while the transparent wait dialog is shown, so repeated show calls don't stack
   * dialogs.
   */
  private WaitDialog mWaitDialog;
  /**
   * Users from the last list response: empty when the response had no data, null until the first
   * response arrives.
   */
  private List<SharingListUserStructure> listUsers;
  /**
   * Permission tree built by setItems from the preset response; the detail fragments and
   * onSaveItem read it.
   */
  private SharingItems sharingItems;
  /**
   * When false, the next goBack only resets this to true and does nothing else. The delete
   * confirmation sets it from its goBack argument.
   */
  private boolean popBack = true;
  /**
   * Remembered from loadCustomContent so the preset response knows whether to push a new detail
   * fragment or switch the existing one to custom sharing.
   */
  private boolean showDetail;
  /**
   * When true, the next goBack removes the fragment tagged "sharingDetailFragment" instead of
   * taking the plain back-stack path.
   */
  private boolean savingClone;
  /**
   * Static, so every instance shares it and each onCreate overwrites it; getDevice returns it.
   */
  public static Device mDevice;
  private SharingPresenter mPresenter;
  /**
   * Taken from the list response when it carries data; setFormPresetPermission can also replace
   * it.
   */
  private List<String> formPresetPermission;


  @Override
  protected void onCreate(Bundle savedInstanceState){
    // The device comes from the "device" extra when it holds a Device. Otherwise the "deviceId"
    // extra is looked up in the DeviceMeta provider by _id.
    super.onCreate(savedInstanceState);

    if(getIntent() == null ||
      getIntent().getSerializableExtra("device") == null ||
      !(getIntent().getSerializableExtra("device") instanceof Device)){
      if(getIntent() != null){
        String deviceId = getIntent().getStringExtra("deviceId");
        // A null cursor skips both the lookup and finish(), so mDevice keeps whatever value it
        // held before.
        Cursor cursor = Application.getApplication().getContentResolver().query(DeviceMeta.CONTENT_URI, null, "_id=?", new String[]{String.valueOf(deviceId)}, null);
        if(cursor != null) {
          try {
            if (cursor.moveToFirst()) {
              mDevice = DeviceMeta.make(cursor);
            } else {
              // The return after finish() keeps the layout and presenter setup below from running
              // for an unknown device.
              finish();
              return;
            }
          } finally {
            // The finally block closes the cursor even when DeviceMeta.make throws.
            cursor.close();
          }
        }
      } else {
        finish();
        return;
      }
    } else {
      mDevice = (Device)getIntent().getSerializableExtra("device");
    }



    setContentView(R.layout.activity_sharing);
    FragmentManager fragmentManager = getSupportFragmentManager();
    // sharingListFragment is assigned before the presenter starts, because setUsers forwards the
    // user list to it.
    sharingListFragment = new SharingListFragment();
    Utils.replaceFragment(fragmentManager, sharingListFragment, R.id.fragment_container, false);
    // This comes after the device is resolved, because the subtitle reads getDevice().name.
    setupActionbar();

    mPresenter = new SharingPresenter(this, this);
    mPresenter.initialize();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    // Home goes through onBackPressed so the unsaved-changes check applies to it too. Every item
    // is reported as handled.
    if(item.getItemId() == android.R.id.home){
      onBackPressed();
    }
    return true;
  }


  @Override
  public void onBackPressed(){
    // Hiding the keyboard comes first, so it also closes when the confirmation dialog is shown
    // instead of navigating.
    hideKeyboard(this);
    if(sharingDetailFragment != null && sharingDetailFragment.change){
      // The dialog's leave button clears change and calls onBackPressed again, so the second pass
      // reaches goBack.
      showConfirmationDialog();
    }else{
      goBack();
    }
  }


  @Override
  public void goBack(){
    // Consumes one back action without navigating; used after a delete that was asked not to go
    // back.
    if(!popBack){
      popBack = true;
      return;
    }

    // After removing the detail fragment, control falls through to super.onBackPressed() below
    // rather than returning.
    if(savingClone){
      savingClone = false;
      FragmentManager fragmentManager = getSupportFragmentManager();
      Fragment f = fragmentManager.findFragmentByTag("sharingDetailFragment");
      if(f != null && f instanceof SharingDetailFragment){
        fragmentManager.beginTransaction().remove(f).commit();
      }

    }else{
      FragmentManager fragmentManager = getSupportFragmentManager();
      // With entries on the back stack, it pops one and re-reads the fragment tagged
      // "sharingDetailFragment" so the field points at the remaining detail. With no entries,
      // super.onBackPressed() runs.
      if(fragmentManager.getBackStackEntryCount() > 0){
        fragmentManager.popBackStack();
        Fragment f = fragmentManager.findFragmentByTag("sharingDetailFragment");
        if(f != null){
          if(f instanceof SharingDetailFragment){
            sharingDetailFragment = (SharingDetailFragment)f;
          }
        }
        return;
      }
    }
    super.onBackPressed();
  }


  @Override
  public void cloneDetail(long userId){
    // Pushes a new detail fragment in clone mode (second argument true) for the given user, tagged
    // "sharingDetailFragmentClone".
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The same slide animations are used for the push and for the later pop.
    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);

    sharingDetailFragment = SharingDetailFragment.newInstance(userId, true);

    // The clone starts from the current permission tree when one has been built.
    if(getItems() != null){
      sharingDetailFragment.setItems(getItems());
    }

    transaction.add(R.id.fragment_container, sharingDetailFragment, "sharingDetailFragmentClone");
    transaction.addToBackStack("sharingDetailFragmentClone");
    transaction.commit();
  }


  private Dialog showConfirmationDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(null);
    builder.setMessage(R.string.sets_device_unsaved_settings_confirmation_message);
    // A null listener makes cancel just close the dialog and stay on the detail.
    builder.setNegativeButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel, null);
    builder.setPositiveButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which){
        // Clearing change before calling onBackPressed again means the second call goes to goBack
        // instead of reopening this dialog.
        sharingDetailFragment.change = false;
        onBackPressed();
      }
    });
    return builder.show();
  }


  private void setupActionbar(){
    ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar can return null, for example under a theme without an action bar.
    if(actionBar != null){
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(getResources().getString(
              R.string.devices_detail_menu_item_sharing));
      actionBar.setSubtitle(getDevice().name);
    }
  }


  @Override
  public Device getDevice(){
    return mDevice;
  }


  @Override
  public void setDevice(Device device) {
    //do nothing
  }


  @Override
  public void setUsers(SharingListGetResponse response, int requestId){
    // A fresh list means any open detail no longer counts as having unsaved changes.
    if(sharingDetailFragment!=null){
      sharingDetailFragment.change=false;
    }

    if(response != null && response.getData() != null){//sets initial list of users
      listUsers = response.getData().getUsers();
      // formPresetPermission is only replaced when the response has data; otherwise it keeps its
      // previous value while the user list becomes empty.
      formPresetPermission    = response.getData().getFormPresetPermission();
    }else{
      listUsers   = new ArrayList<>();
    }
    sharingListFragment.setUsers(listUsers);
  }


  /**
   * Builds all items of the detail from the preset response.
   */
  @Override
  public void setItems(SharingPresetGetResponse response, int requestId, long userId){
    // On a response without settings it logs, shows a debug toast, dismisses the dialog and
    // returns, leaving the previous sharingItems in place.
    if(response == null ||
            response.getData() == null ||
            response.getData().getSettings() == null){

      mWaitDialog.dismissAllowingStateLoss();
      Utils.logError(this.getClass().getSimpleName(), "response == null ||" +
              " response.getData() == null ||" +
              " response.getData().getSettings() == null");
      ToastLocalDebug.showLong("response data = null");
      return;
    }
    // Builds a new tree: one group per preset structure, one section per distinct section name,
    // one device per preset, and one checkbox per constant of the group type's enum.
    sharingItems = new SharingItems();
    List<SharingGroup> groups = new ArrayList<>();
    sharingItems.setGroups(groups);
    String loggedInUserLogin = JAAuthorization.getAccountName();

    for(SharingPresetStructure sps : response.getData().getSettings()){
      SharingGroup group = new SharingGroup();

      SharingPresetStructure.GroupTypeEnum type = sps.getGroupType();
      group.setGroupType(type);
      groups.add(group);

      List<SharingSection> sections = new ArrayList<>();
      group.setSections(sections);



      // The first pass collects named sections in order of first appearance, and presets without a
      // name get a "DEFAULT" section added after them. For names A, null, A, B this gives sections
      // A, B, DEFAULT.
      boolean defaultSectionExists                = false;
      for(SharingGroupPresetDetail sgpd : sps.getPresets()){
        if(sgpd.getSectionName() == null){
          defaultSectionExists = true;
        }

        boolean sectionNameExists                 = false;
        for(SharingSection section : sections){
          if(sgpd.getSectionName() != null && sgpd.getSectionName().equals(section.getName())){
            sectionNameExists                     = true;
          }
        }
        if(sgpd.getSectionName() != null && !sectionNameExists){
          SharingSection section                  = new SharingSection();
          section.setName(sgpd.getSectionName());
          section.setDevices(new ArrayList<SharingDevice>());
          sections.add(section);
        }
      }
      if(defaultSectionExists){
        SharingSection section                    = new SharingSection();
        section.setName("DEFAULT");
        section.setDevices(new ArrayList<SharingDevice>());
        sections.add(section);
      }

      // The second pass puts each preset into its section. Because && binds tighter than ||, the
      // test reads: a nameless preset in DEFAULT, or a name equal to the section's.
      for(SharingGroupPresetDetail sgpd : sps.getPresets()){
        for(SharingSection section : sections){
          if(section.getName().equals("DEFAULT") && sgpd.getSectionName() == null ||
                  section.getName().equals(sgpd.getSectionName())){

            SharingDevice device                  = new SharingDevice();

            device.setName(sgpd.getName());
            device.setPresetId(sgpd.getPresetId());
            section.getDevices().add(device);

            List<SharingCheckbox> checkboxes      = new ArrayList<>();
            device.setCheckboxes(checkboxes);

            // The checkbox set depends only on the group type. A type with no case here leaves the
            // device with an empty checkbox list.
            SharingGroup.SectionCheckboxes[] sectionValues;
            SharingGroup.PGCheckboxes[] pgValues;
            SharingGroup.PIRCheckboxes[] pirValues;
            SharingGroup.ThermometerCheckboxes[] thermometerValues;
            SharingGroup.MeterCheckboxes[] meterValues;
            SharingGroup.CameraCheckboxes[] cameraValues;
            SharingGroup.ThermostatCheckboxes[] thermostatValues;
            switch(type){
              case SECTION:
                sectionValues = SharingGroup.SectionCheckboxes.values();
                for(SharingGroup.SectionCheckboxes sc : sectionValues){
                  checkboxes.add(setDisabledCheckboxes(sc.name(), sgpd.getPermissions()));
                }
                break;
              case PG:
                pgValues = SharingGroup.PGCheckboxes.values();
                for(SharingGroup.PGCheckboxes pgc : pgValues){
                  checkboxes.add(setDisabledCheckboxes(pgc.name(), sgpd.getPermissions()));
                }
                break;
              case PIR:
                pirValues = SharingGroup.PIRCheckboxes.values();
                for(SharingGroup.PIRCheckboxes pirc : pirValues){
                  checkboxes.add(setDisabledCheckboxes(pirc.name(), sgpd.getPermissions()));
                }
                break;
              case THERMOMETER:
                thermometerValues = SharingGroup.ThermometerCheckboxes.values();
                for(SharingGroup.ThermometerCheckboxes tc : thermometerValues){
                  checkboxes.add(setDisabledCheckboxes(tc.name(), sgpd.getPermissions()));
                }
                break;
              case THERMOSTAT:
                thermostatValues = SharingGroup.ThermostatCheckboxes.values();
                for(SharingGroup.ThermostatCheckboxes tc : thermostatValues){
                  checkboxes.add(setDisabledCheckboxes(tc.name(), sgpd.getPermissions()));
                }
                break;
              case METER:
                meterValues                 = SharingGroup.MeterCheckboxes.values();
                for(SharingGroup.MeterCheckboxes tc : meterValues){
                  checkboxes.add(setDisabledCheckboxes(tc.name(), sgpd.getPermissions()));
                }
                break;
              case CAMERA:
                cameraValues = SharingGroup.CameraCheckboxes.values();
                for(SharingGroup.CameraCheckboxes cc : cameraValues){
                  checkboxes.add(setDisabledCheckboxes(cc.name(), sgpd.getPermissions()));
                }
                break;

            }

            // Ticks the checkboxes whose permission name matches a checked entry. Null entries are
            // skipped, and checked names with no checkbox change nothing.
            List<SharingGroupPresetDetail.CheckedEnum> checked    = sgpd.getChecked();
            if(checked != null)for(SharingGroupPresetDetail.CheckedEnum sgpdPermission : checked){
              for(SharingCheckbox cb : checkboxes){
                if(sgpdPermission != null && sgpdPermission.name().equals(cb.getPermission().name())){
                  cb.setChecked(true);
                }
              }
            }
          }
        }
      }
    }

    // Finds the logged-in login among top-level users first, then among their sub-users. A match
    // among sub-users ends only the inner loop; the outer loop goes on with the next user.
    for(SharingListUserStructure sharingListUserStructure : getUsers()){
      if(loggedInUserLogin.equals(sharingListUserStructure.getUserLogin())){
        sharingItems.setUserType(SharingEnumStrings.SharingTypeEnum.valueOf(sharingListUserStructure.getSharingType().name()));//we have current logged on user type based on master user sharing type
        break;
      }else if(sharingListUserStructure.getSubUsers() != null){
        for(SharingListSubUserStructure sharingListSubUserStructure : sharingListUserStructure.getSubUsers()){
          if(loggedInUserLogin.equals(sharingListSubUserStructure.getUserLogin())){
            sharingItems.setUserType(SharingEnumStrings.SharingTypeEnum.valueOf(sharingListSubUserStructure.getSharingType().name()));//we have current logged on user type based on sub user sharing type
            break;
          }
        }
      }
    }

    sharingItems.checkDependencies();//runs after the user type is set
  }

  @Override
  public void clearItems() {
    // Drops both the tree and the detail fragment's copy of it.
    sharingItems = null;

    if(sharingDetailFragment != null) {
      sharingDetailFragment.setItems(null);
    }
  }


  /**
   * Returns the checkbox for the given permission, disabled when the permission is not allowed.
   */

  private SharingCheckbox setDisabledCheckboxes(String name, List<SharingGroupPresetDetail.PermissionsEnum> permissions){
    // permissions must not be null. The checkbox starts disabled and is enabled only when some
    // permission's enum name equals name; a duplicate permission changes nothing.
    boolean disabled              = true;
    for(SharingGroupPresetDetail.PermissionsEnum permission : permissions){
      if(permission.name().equals(name)){
        disabled                  = false;
      }
    }

    // The checkbox's permission comes from EnumUtils.searchEnum, so its enum is resolved by name
    // separately from the enabled check above.
    SharingGroupPresetDetail.PermissionsEnum permissionEnum   = EnumUtils.searchEnum(SharingGroupPresetDetail.PermissionsEnum.class,
            name);

    SharingCheckbox checkbox      = new SharingCheckbox();
    checkbox.setPermission(permissionEnum);
    checkbox.setDisabled(disabled);
    return checkbox;
  }


  @Override
  public SharingItems getItems(){
    return sharingItems;
  }


  @Override
  public void onDeleteItem(long userId, boolean propagate){
    // The wait dialog goes up before the presenter request starts.
    showTransparentWaitDialog();
    mPresenter.onDeleteItem(userId, propagate);
  }


  @Override
  public void setSavingClone(boolean savingClone){
    // Read by the next goBack, which then removes the detail fragment instead of taking the plain
    // back-stack path.
    this.savingClone = savingClone;
  }


  @Override
  public void onSaveItem(long userId, String userLogin, String sharingType, SharingItems sharingItems, boolean create, boolean isClone){
    // Set first, so the goBack that follows a clone save removes the detail fragment.
    this.savingClone = isClone;

    SharingCreateSettings sharingCreateSettings     = null;
    // Only the CUSTOM type sends per-device settings; every other type passes null settings to the
    // presenter.
    if(sharingType.equals(SharingEnumStrings.SharingTypeEnum.CUSTOM.name())){
      sharingCreateSettings     = new SharingCreateSettings();
      if(sharingItems != null){
        for(SharingGroup group : sharingItems.getGroups()){
          for(SharingSection section : group.getSections()){
            for(SharingDevice device : section.getDevices()){
              SharingCreateSettingsStructure sharingCreateSettingsStructure   = new SharingCreateSettingsStructure();
              List<SharingCreateSettingsStructure.PermissionsEnum> sharingCreateSettingsPermissions   = new ArrayList<>();

              for(SharingCheckbox checkbox : device.getCheckboxes()){
                if(checkbox.isChecked()){
                  SharingCreateSettingsStructure.PermissionsEnum perm   = EnumUtils.searchEnum(SharingCreateSettingsStructure.PermissionsEnum.class, checkbox.getPermission().name());
                  sharingCreateSettingsPermissions.add(perm);
                }
              }

              // Devices with no ticked checkbox are left out. A device with two of three boxes
              // ticked sends its presetId with those two permissions.
              if(sharingCreateSettingsPermissions.size() != 0){
                sharingCreateSettingsStructure.setPresetId(device.getPresetId());
                sharingCreateSettingsStructure.setPermissions(sharingCreateSettingsPermissions);
                sharingCreateSettings.add(sharingCreateSettingsStructure);
              }
            }
          }
        }
      }
    }

    // A clone always goes through the create request, even when create is false.
    if(create || isClone){
      //refuse a login that the device is already shared with
      boolean alreadyExists = false;
      // The comparison ignores case and covers only top-level users, not their sub-users.
      for(SharingListUserStructure user: getUsers()){
        if(userLogin.equalsIgnoreCase(user.getUserLogin())){
          alreadyExists = true;
        }
      }

      if(alreadyExists){
        dismissTransparentWaitDialog();

        Toast.makeText(this, getString(R.string.sets_sharing_detail_contact_exists), Toast.LENGTH_LONG).show();
        return;
      }

      // A sharingType with no match in the request's enum ends with an error toast instead of a
      // request; this also happens on the update path below.
      SharingCreateParams.SharingTypeEnum sharingTypeEnum                 = EnumUtils.searchEnum(SharingCreateParams.SharingTypeEnum.class, sharingType);
      if(sharingTypeEnum != null){
        mPresenter.onCreateItem(userId, userLogin, sharingTypeEnum,sharingCreateSettings);
      }else{
        dismissTransparentWaitDialog();
        Toast.makeText(this, getString(R.string.app_message_caption_error), Toast.LENGTH_LONG).show();
      }
    }else{
      SharingUpdateParams.SharingTypeEnum sharingTypeEnum                 = EnumUtils.searchEnum(SharingUpdateParams.SharingTypeEnum.class, sharingType);
      if(sharingTypeEnum != null){
        mPresenter.onUpdateItem(userId, sharingTypeEnum, sharingCreateSettings);
      }else{
        dismissTransparentWaitDialog();
        Toast.makeText(this, getString(R.string.app_message_caption_error), Toast.LENGTH_LONG).show();
      }
    }
  }


  @Override
  public void showDeleteConfirmation(final long userId, final boolean propagate, final boolean goBack){
    // The propagate variant asks about also deleting sub-users and uses its own title, text and
    // button labels.
    int title = propagate ? R.string.share_confirmation_delete_subusers_title : R.string.share_confirmation_delete_title;
    int message = propagate ? R.string.share_confirmation_delete_subusers_text : R.string.share_confirmation_delete_text;
    int deleteButton = propagate ? R.string.share_confirmation_delete_subusers_btn_delete : R.string.share_confirmation_delete_btn_delete;
    int keepButton = propagate ? R.string.share_confirmation_delete_subusers_btn_keep : R.string.share_confirmation_delete_btn_cancel;

    AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(deleteButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which){
            // popBack is set before the delete starts, so a false goBack makes the next goBack
            // call a no-op.
            popBack = goBack;
            onDeleteItem(userId, propagate);
          }
        })
            .setNegativeButton(keepButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which){
            // Keeping sub-users opens the plain dialog, so the main share can still be deleted on
            // its own.
            if(propagate){
              showDeleteConfirmation(userId, false, goBack);
            }
          }
        });
    AlertDialog deleteAlert = builder.create();
    deleteAlert.show();
  }


  @Override
  public List<SharingListUserStructure> getUsers(){
    return listUsers;
  }


  @Override
  public void showNewSharing(){
    // Id 0 with showLoader true makes showDetail create a new, empty detail fragment.
    showDetail(0, true);
  }


  @Override
  public void showDetail(long id, boolean showLoader){
    // When showLoader is false, the fragment prepared earlier (by onGetSharingPresetResponse) is
    // reused; if there is none, it only logs an error.
    boolean createDetailFragment = showLoader;
    long userId = id;
    if(createDetailFragment){//creating new sharing requested - we show empty view
      sharingDetailFragment = SharingDetailFragment.newInstance(userId, false);
    }

    if(sharingDetailFragment == null){
      Log.e(TAG, "sharingDetailFragment is NULL");
      return;
    }else{
      dismissTransparentWaitDialog();
    }

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
    // The tag "sharingDetailFragment" is the one goBack looks up after popping.
    transaction.add(R.id.fragment_container, sharingDetailFragment, "sharingDetailFragment");
    transaction.addToBackStack("sharingDetailFragment");
    transaction.commit();
  }


  @Override
  public void loadCustomContent(long id, boolean showDetail){
    boolean customDetail = showDetail;
    long userId = id;
    // Stores the choice for onGetSharingPresetResponse, which handles the reply to this request.
    this.showDetail = customDetail;

    showTransparentWaitDialog();
    mPresenter.getPresetListForUser(userId);
  }


  @Override
  public void onGetSharingPresetResponse(SharingPresetGetResponse response, int requestId, long id){
    // setItems builds the tree and handles an invalid response itself (log, toast, dismiss), so
    // this method only returns in that case.
    setItems(response, requestId, id);
    if(response == null || response.getData() == null || response.getData().getSettings() == null){
      return;
    }

    if(showDetail){
      sharingDetailFragment = SharingDetailFragment.newInstance(id, false);
    }

    // Items are set before showDetail(id, false), because that call pushes this same fragment.
    sharingDetailFragment.setItems(sharingItems);

    if(showDetail){
      showDetail(id, false);
    }else{
      dismissTransparentWaitDialog();
      // Without showDetail, the already shown detail must exist; it gets the new tree and switches
      // to custom sharing in place.
      sharingDetailFragment.changeToCustomSharing();
    }
  }


  @Override
  public WaitDialog showTransparentWaitDialog(){
    // Creates the dialog only when none is shown. commitAllowingStateLoss lets the commit go ahead
    // even after the activity's state has been saved.
    if(mWaitDialog == null){
      mWaitDialog = WaitDialog.newInstance(true);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(mWaitDialog, "waitDialog");
      transaction.commitAllowingStateLoss();
    }
    return mWaitDialog;
  }


  @Override
  public void dismissTransparentWaitDialog(){
    if(mWaitDialog != null){
      mWaitDialog.dismissAllowingStateLoss();
      // Clearing the field lets the next show call create a new dialog.
      mWaitDialog = null;
    }
  }


  private void hideKeyboard(Context context){
    // The context is cast to Activity, so it must be one; the only caller passes this.
    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    // check if no view has focus:
    View view = ((Activity)context).getCurrentFocus();
    // With no focused view there is no window token to hide the keyboard from.
    if(view == null) return;
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override
  public void showWaitFragment(){
    // Returns early unless Utils.activityIsNotFinishingAndDestroyed reports true. This wait view
    // lives in the R.id.fragment_wait container, apart from the transparent dialog.
    if(!Utils.activityIsNotFinishingAndDestroyed(this)){
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    if(fragmentManager.findFragmentById(R.id.fragment_wait)!=null){
      //already visible
      return;
    }

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.fragment_wait, WaitDialog.newInstance(WaitDialogType.DEFAULT, true));
    transaction.commitAllowingStateLoss();
  }


  @Override
  public void dismissWaitFragment(){
    if(!Utils.activityIsNotFinishingAndDestroyed(this)){
      return;
    }
    try{
      Fragment waitFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wait);
      if(waitFragment!=null){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(waitFragment);
        transaction.commitAllowingStateLoss();
      }
    } catch (IllegalArgumentException e) {
      Log.d(TAG, "error", e);
    }
  }


  @SuppressLint("StringFormatInvalid")
  @Override
  public void showErrorMessage(String[] messages, ErrorMeta.DisplayTypeEnum displayType){
    // No messages, or the HIDDEN display type, shows the general error text formatted with its two
    // arguments instead.
    if(messages == null || displayType == ErrorMeta.DisplayTypeEnum.HIDDEN){
      OemToast.showError(this, String.format(getString(R.string.app_message_error_general),"Acme Security Inc.", Integer.valueOf(6000)));
      return;
    }
    String dialogMessage = "";
    // One message is shown as it is; several become lines, so "a" and "b" give "- a\n- b\n".
    if(messages.length == 1){
      dialogMessage = messages[0];
    }else{
      for(String string : messages){
        dialogMessage += "- "+string+"\n";
      }
    }
    switch(displayType){
      case POPUP:
      case DIALOG:
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_message_caption_error)
                .setMessage(dialogMessage);

        builder.setPositiveButton(R.string.app_btn_close, null);

        builder.show();
        break;
      default:
        // The duration grows with the message count: 3500 per message, so two messages give 7000.
        OemToast.showError(this, dialogMessage, 3500 * messages.length);
        break;
    }
  }

  @Override
  public List<String> getFormPresetPermission() {
    return formPresetPermission;
  }

  @Override
  public void setFormPresetPermission(List<String> formAllowedPermission){
    // Overwrites the value taken from the last list response.
    this.formPresetPermission = formAllowedPermission;
  }

}
