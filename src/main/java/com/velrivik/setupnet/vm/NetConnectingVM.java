/*
 * Drives the second half of device setup: finding the device on the local network, sending it
 * Wi-Fi details and binding it to the current family on the server. startConnectDevice starts a 90
 * s timer whose first tick calls connectDevice and whose ticks post percent progress. Failed
 * connection attempts and some failed bind requests are resent through one main-looper Handler
 * after 5 s. The device found by connectDevice is kept in mDevice and used by startSetupNet and
 * bindDevice, so those need a successful connection first. release stops the timer and drops the
 * Handler, after which no retries are scheduled.
 */
package com.velrivik.setupnet.vm;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.NetWorkUtil;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.DeviceLocalConnectCallback;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.interfaces.TSmartTcp;
import com.velrivik.tsmart.tcp.LocalProtocol;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;
import com.velrivik.tsmart.utils.MyLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class NetConnectingVM extends BaseNetViewModel {

    private MutableLiveData<Boolean> mConnectTimeOutLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> mConnectProgress = new MutableLiveData<>();
    private MutableLiveData<String> mConnectState = new MutableLiveData<>();

    private TBLocalDevice mDevice;
    private CountDownTimer mTimer;
    /**
     * Length of the whole connect-and-bind window in seconds; it sets both the timer length and
     * the progress scale.
     */
    private float timeOut = 90;
    private boolean isTimeOut = false;

    private Double mLatitude = null;
    private Double mLongitude = null;
    private int retryTimes = 20;

    private MutableLiveData<Boolean> mBindDeviceResult = new MutableLiveData<>();

    public TBLocalDevice getDevice() {
        return mDevice;
    }

    public MutableLiveData<Boolean> getConnectTimeOutLiveData() {
        return mConnectTimeOutLiveData;
    }

    public MutableLiveData<Float> getConnectProgress() {
        return mConnectProgress;
    }

    public MutableLiveData<String> getConnectState() {
        return mConnectState;
    }

    public MutableLiveData<Boolean> getSetupNetState() {
        return mSetupNetState;
    }

    public MutableLiveData<Boolean> getBindDeviceResult() {
        return mBindDeviceResult;
    }

    public void startConnectDevice(Context context) {
        cancelCountdown();
        retryTimes = 20;
        isTimeOut = false;
        // With 90 s and a 1 s interval there are about 90 ticks; after onFinish, isTimeOut also
        // stops pending bind retries.
        mTimer = new CountDownTimer((int) timeOut * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished /= 1000;
                // Integer division gives 89 on the first tick, since about 89999 ms remain, and 89
                // >= 89 holds. Later ticks give 88 or less, so a single connectDevice call starts
                // the retry chain.
                if (millisUntilFinished >= timeOut - 1) {
                    connectDevice(NetWorkUtil.getHostIP(context), LocalProtocol.DEFAULT_PORT);
                }
                // Math.round turns the elapsed share into a whole percent. For example, with 45 s
                // left, (90 - 45) / 90 * 100 gives 50.
                float progress = Math.round((timeOut - millisUntilFinished) / timeOut * 100);
                MyLogger.debugLog().d("progress:" + progress);
                mConnectProgress.postValue(progress);
            }

            @Override
            public void onFinish() {
                mConnectProgress.postValue(100f);
                isTimeOut = true;
                mConnectTimeOutLiveData.postValue(true);
            }
        };
        mTimer.start();
    }

    public void connectDevice(String ip, int port) {
        MyLogger.debugLog().d("connectDevice:(ip:" + ip + " port:" + port + ")" + retryTimes);
        TSmartTcp.getTSmartAP().connectLocalDevice(ip, port, new DeviceLocalConnectCallback() {
            @Override
            public void onStatusChanged(TBLocalDevice device) {
                // mDevice is overwritten on every status report, even with null or a device that
                // is not connected.
                mDevice = device;
                // Success means connected with a non-empty uid, and the uid is posted; any other
                // report goes to the retry path, which posts null once the retries run out.
                if (device != null && device.isConnect() && !TextUtils.isEmpty(device.getUid())) {
                    mConnectState.postValue(device.getUid());
                } else {
                    retryConnectDevice(ip, port);
                }
            }
        });
    }

    private void retryConnectDevice(String ip, int port) {
        // retryTimes starts at 20 and is checked with >= 0, so up to 21 retries run, 5 s apart,
        // before giving up. The counter is reset by startConnectDevice.
        if (mHandler == null) {
            return;
        }
        if (retryTimes >= 0) {
            retryTimes--;
            Message dd = mHandler.obtainMessage(RECONNECT);
            dd.obj = ip;
            dd.arg1 = port;
            mHandler.sendMessageDelayed(dd, 5000);
        } else {
            mConnectState.postValue(null);
        }
    }

    public void startSetupNet(ApWifiInfo info) {
        // The extra parameter map is passed empty. Every progress message posts true for RESULT_OK
        // and false for any other result, so observers may receive several values.
        HashMap<String, Object> ss = new HashMap<>();
        TSmartTcp.getTSmartAP().startSetupNet(mDevice, info, new CommandCallback() {
            @Override
            public void onProgressMessage(ICommandReceive msg) {
                showLoading(false);
                if (msg.getResult() == LocalProtocol.RESULT_OK) {
                    mSetupNetState.postValue(true);
                } else {
                    mSetupNetState.postValue(false);
                }
            }
        }, ss);
    }

    private MutableLiveData<Boolean> mSetupNetState = new MutableLiveData<>();
    private String mRoomId = "";
    private static final int RECONNECT = 0;
    private static final int REBIND = 1;

    /**
     * Runs on the main looper. RECONNECT carries the ip in obj and the port in arg1; REBIND reuses
     * the room and coordinates saved by the last bindDevice call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECONNECT:
                    connectDevice(msg.obj.toString(), msg.arg1);
                    break;
                case REBIND:
                    // Rebinding stops once the connect timer has finished or when the current
                    // family has no id.
                    if (!isTimeOut && !TextUtils.isEmpty(TSmartApi.TSmartFamily().getCurrentFamily().getId())) {
                        bindDevice(mRoomId, mLatitude, mLongitude);
                    }
                    break;
            }
        }
    };

    /**
     * mDevice must already be set by connectDevice, since its uid is read here and again on
     * success.
     */
    public void bindDevice(String roomId, Double latitude, Double longitude) {
        mRoomId = roomId;
        mLatitude = latitude;
        mLongitude = longitude;
        // Outside the release host type, stored simulated coordinates replace the given ones, but
        // only when both are nonzero. A stored non-numeric string makes parseDouble throw.
        if (TSmartEnvironment.getHostType() != TSmartEnvironment.HOST_RELEASE) {
            double simulateLongitude = Double.parseDouble(SPHelper.getString("SIMULATION_LONGITUDE", "0.0"));
            double simulateLatitude = Double.parseDouble(SPHelper.getString("SIMULATION_LATITUDE", "0.0"));
            if (simulateLongitude != 0 && simulateLatitude != 0) {
                mLongitude = simulateLongitude;
                mLatitude = simulateLatitude;
            }
        }
        // The current family id is read again on every attempt, including retries sent from the
        // Handler.
        TSmartApi.TSmartDevice().familyDeviceBind(TSmartApi.TSmartFamily().getCurrentFamily().getId(),
                roomId, null, mDevice.getUid(), mLatitude, mLongitude, 1, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask task, JsonObject result) {
                        saveDeviceUid(mDevice.getUid());
                        MyLogger.debugLog().d("device bind success");
                        mBindDeviceResult.postValue(true);
                    }

                    @Override
                    public void onFailure(IHttpBaseTask task, int code, String msg) {
                        // A device that is not online yet, HTTP 404 or 405, a timeout, a network
                        // exception or a generic request failure each schedule another bind after
                        // 5 s. There is no retry counter; only isTimeOut, the family id check or
                        // release stop the loop.
                        if (code == 200221) {
                            MyLogger.debugLog().d("bindDevice ====== device not online");
                            retryBindDevice();
                        } else if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_BAD_METHOD) {
                            MyLogger.debugLog().d("bindDevice ====== request fail/" + code);
                            retryBindDevice();
                        } else if (code == HttpCallback.ERROR_TIMEOUT) {
                            MyLogger.debugLog().d("bindDevice ====== timeout");
                            retryBindDevice();
                        } else if (code == HttpCallback.ERROR_NET_EXCEPTION) {
                            MyLogger.debugLog().d("bindDevice ====== net exception");
                            retryBindDevice();
                        } else if (code == HttpCallback.ERROR_REQUEST_FAILED) {
                            MyLogger.debugLog().d("bindDevice ====== request fail/" + code);
                            retryBindDevice();
                        } else if (code == 200215) {
                            mBindDeviceResult.postValue(true);
                            DialogUtil.dismissLoading();
                            showToast(msg);
                        } else if (code == 500302){
                        } else {
                            mBindDeviceResult.postValue(false);
                            DialogUtil.dismissLoading();
                            showToast(msg);
                        }
                    }
                });
    }


    public void setTimeZone(String roomId, String gmt8, Double longitude, Double latitude) {
        TSmartApi.TSmartDevice().setTimeZone(roomId, gmt8, longitude, latitude, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {

            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {

            }
        });
    }

    public void saveDeviceUid(String uid) {
        //记录本地对哪些设备进行了添加
        String uids = SPHelper.getDeviceUid();
        if (!TextUtils.isEmpty(uids)) {
            // Uids are kept as one comma-separated string, so adding b to a gives a,b. No
            // duplicate check is made, so a device bound twice is stored twice.
            StringBuffer sb = new StringBuffer();
            sb.append(uids).append(",").append(uid);
            SPHelper.setDeviceUid(sb.toString());
        } else {
            SPHelper.setDeviceUid(uid);
        }
    }

    private void retryBindDevice() {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(REBIND, 5000);
    }

    public void cancelCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Clearing mHandler makes retryConnectDevice and retryBindDevice return early for any callback
     * that arrives later.
     */
    public void release() {
        cancelCountdown();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
