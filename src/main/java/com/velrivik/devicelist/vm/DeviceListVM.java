/*
 * Holds family, room and device-list state for the device list screen and publishes each result
 * through its own LiveData. Families are fetched, sorted by flag and cached in mFamilyList.
 * getCurrentFamily then picks the current family from the in-memory id, from the stored row for
 * the logged-in user, or from the first family, skipping any family whose flag is 2, and writes
 * its choice to the local database. Device lists are loaded per family id, and each device is
 * subscribed to its MQTT data topic and registered with this view model as an observer.
 * getCurrentFamily returns null until getFamilyList has filled the cache.
 */
package com.velrivik.devicelist.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.base.BaseViewModel;
import com.velrivik.base.HttpPageUICallback;
import com.velrivik.base.HttpUICallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.CurrentFamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceListVM extends BaseViewModel implements Observer {

  /**
   * Last device list received from getDeviceList; null before the first success.
   */
  private List<TBDevice> mTBDevices = null;
  private MutableLiveData<List<FamilyEntity>> familyListLiveData;
  private MutableLiveData<List<FamilyRoomEntity>> familyRoomLiveData;
  private MutableLiveData<List<TBDevice>> deviceListLiveData;
  private MutableLiveData<JsonObject> familyInviteAcceptLiveData;
  private MutableLiveData<Boolean> acceptSuccessLiveData;
  private List<FamilyEntity> mFamilyList = new ArrayList<>();
  /**
   * Family chosen during this session; getCurrentFamily checks it before the database.
   */
  private String mCurrentFamilyId;

  public DeviceListVM() {
    familyListLiveData = new MutableLiveData<>();
    familyRoomLiveData = new MutableLiveData<>();
    deviceListLiveData = new MutableLiveData<>();
    familyInviteAcceptLiveData = new MutableLiveData<>();
    acceptSuccessLiveData = new MutableLiveData<>();
  }

  public MutableLiveData<Boolean> getAcceptSuccessLiveData() {
    return acceptSuccessLiveData;
  }

  public MutableLiveData<List<FamilyRoomEntity>> getFamilyRoomLiveData() {
    return familyRoomLiveData;
  }

  public MutableLiveData<List<TBDevice>> getDeviceListLiveData() {
    return deviceListLiveData;
  }

  public MutableLiveData<List<FamilyEntity>> getFamilyListLiveData() {
    return familyListLiveData;
  }

  public MutableLiveData<JsonObject> getFamilyInviteAcceptLiveData() {
    return familyInviteAcceptLiveData;
  }

  /**
   * Only the in-memory id is set here; getCurrentFamily writes it to the database on its next call
   * if that family's flag is not 2.
   */
  public void setCurrentFamily(FamilyEntity familyEntity) {
    mCurrentFamilyId = familyEntity.getId();
    TSmartApi.TSmartFamily().setCurrentFamily(familyEntity);
  }

  public FamilyEntity getCurrentFamily() {
    if (null == mFamilyList || mFamilyList.isEmpty()) {
      return null;
    }
    // First choice: the in-memory id, accepted only if that family's flag is not 2, and then saved
    // for the logged-in user.
    if (!TextUtils.isEmpty(mCurrentFamilyId)) {
      for (FamilyEntity familyEntity : mFamilyList) {
        if (familyEntity.getId().equals(mCurrentFamilyId)) {
          if (familyEntity.getFlag() != 2) {
            saveLocalFamily(mCurrentFamilyId);
            return familyEntity;
          }
        }
      }
    }
    // Second choice: a stored row whose user id matches the logged-in user and whose family is in
    // the cache with a flag other than 2. It is already stored, so it is not saved again.
    List<CurrentFamilyEntity> familyEntities = DaoManager
        .getInstance()
        .getDaoSession()
        .getCurrentFamilyEntityDao()
        .loadAll();
    for (CurrentFamilyEntity currentFamilyEntity : familyEntities) {
      if (currentFamilyEntity.getUserId().equals(TSmartApi.TSmartUser().loginUser().getUserId())) {
        for (FamilyEntity familyEntity : mFamilyList) {
          if (familyEntity.getId().equals(currentFamilyEntity.getFamilyId())) {
            if (familyEntity.getFlag() != 2) {
              mCurrentFamilyId = currentFamilyEntity.getFamilyId();
              return familyEntity;
            }
          }
        }
      }
    }
    // Fallback: the first cached family, which after sorting has the smallest flag; if every
    // family has flag 2, this still returns one of them.
    mCurrentFamilyId = mFamilyList.get(0).getId();
    saveLocalFamily(mCurrentFamilyId);
    return mFamilyList.get(0);
  }

  private void saveLocalFamily(String familyId) {
    CurrentFamilyEntity currentFamilyEntity = new CurrentFamilyEntity();
    // insertOrReplace overwrites an existing row with the same key instead of failing.
    currentFamilyEntity.setUserId(TSmartApi.TSmartUser().loginUser().getUserId());
    currentFamilyEntity.setFamilyId(familyId);
    DaoManager
        .getInstance()
        .getDaoSession()
        .getCurrentFamilyEntityDao()
        .insertOrReplace(currentFamilyEntity);
  }

  public void getFamilyList() {
    TSmartApi.TSmartFamily().getFamilyList(new HttpUICallback<List<FamilyEntity>>(familyListLiveData) {
      @Override
      public void onSuccess(IHttpBaseTask task, List<FamilyEntity> response) {
        // Sorts ascending by flag through subtraction, so flags 2, 0, 1 become 0, 1, 2 and index 0
        // holds the lowest flag.
        Collections.sort(response, new Comparator<FamilyEntity>() {
          @Override
          public int compare(FamilyEntity o1, FamilyEntity o2) {
            return o1.getFlag() - o2.getFlag();
          }
        });
        mFamilyList.clear();
        mFamilyList.addAll(response);
        // The base callback runs after the cache is refilled, so anything it triggers sees the new
        // family list.
        super.onSuccess(task, response);
      }
    });
  }

  public void familyInviteAccept(String inviteId, int status) {
    showLoading(true);
    TSmartApi
        .TSmartFamily()
        .familyInviteAccept(inviteId, status, new HttpUICallback<JsonObject>(familyInviteAcceptLiveData) {
          @Override
          public void onSuccess(IHttpBaseTask task, JsonObject response) {
            super.onSuccess(task, response);
            // Only status 1 also posts to acceptSuccessLiveData; any other status publishes just
            // the raw response.
            if (1 == status)
              acceptSuccessLiveData.postValue(true);
          }
        });
  }

  public void getFamilyRoomList(Context context, String familyId) {
    // The room list holds only the fixed "all devices" entry, with its name taken from resources.
    List<FamilyRoomEntity> roomEntityList = new ArrayList<>();
    //添加固定的“全部设备”房间
    FamilyRoomEntity familyRoomEntity = new FamilyRoomEntity();
    familyRoomEntity.setRoomName(context.getString(R.string.device_list_room_tab_all_devices));
    roomEntityList.add(0, familyRoomEntity);
    familyRoomLiveData.postValue(roomEntityList);
  }

  public void getDeviceList(boolean showLoading, String familyId) {
    showLoading(showLoading);
    TSmartApi
        .TSmartDevice()
        .getFamilyDeviceList(familyId, null, null, new HttpPageUICallback<TBDevice>((MutableLiveData) deviceListLiveData) {
          @Override
          public void onSuccess(IHttpBaseTask task, int totalPage, List<TBDevice> response) {
            // Loading is hidden on both success and failure, so the indicator started above always
            // ends.
            showLoading(false);
            mTBDevices = response;
            // Each device in the response is subscribed to its data topic and gets this view model
            // as an observer, so its changes reach update.
            for (TBDevice tbDevice : mTBDevices) {
              AppMqtt.instance().subscribeDeviceDataTopic(tbDevice, 0);
              tbDevice.addObserver(DeviceListVM.this);
            }
            super.onSuccess(task, totalPage, response);
          }

          @Override
          public void onFailure(IHttpBaseTask task, int code, String msg) {
            super.onFailure(task, code, msg);
            showLoading(false);
          }
        });
  }


  @Override
  public void update(Observable o, Object arg) {

  }
}
