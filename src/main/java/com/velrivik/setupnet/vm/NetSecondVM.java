/*
 * Runs the first half of device setup: loading setup info for a product, scanning for the device's
 * access point and joining it as an open network. The scan callback keeps only SSIDs that contain
 * one of two string-resource prefixes. When none match or the scan fails, it schedules another
 * scan 3 s later, up to retryTime times, and then posts the list or null. startConnectWifi joins
 * the chosen access point once and posts a timeout after 15 s unless cancelCountdown stops it
 * first.
 */
package com.velrivik.setupnet.vm;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.HttpUICallback;
import com.velrivik.tsmart.cloud.entity.SetupNetEntity;
import com.velrivik.tsmart.interfaces.ScanWifiListCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartTcp;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class NetSecondVM extends BaseNetViewModel {

    private MutableLiveData<SetupNetEntity> mSetupNetInfoResult = new MutableLiveData<>();
    private MutableLiveData<List<String>> mScanWifiResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> mTimeOutLiveData = new MutableLiveData<>();
    private CountDownTimer mTimer;
    private float timeOut = 15;
    //重试次数
    private int retryTime = 4;
    private Handler mRetryHandler;

    public MutableLiveData<Boolean> getTimeOutLiveData() {
        return mTimeOutLiveData;
    }

    public MutableLiveData<SetupNetEntity> getSetupNetInfoResult() {
        return mSetupNetInfoResult;
    }

    public MutableLiveData<List<String>> getScanWifiResult() {
        return mScanWifiResult;
    }

    public void getSetupNetInfo(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            showLoading(true);
            // The response is delivered through HttpUICallback bound to mSetupNetInfoResult, so
            // observers of that LiveData receive it.
            TSmartApi.TSmartUser().setupNetInfo(productId, 1, new HttpUICallback<SetupNetEntity>(mSetupNetInfoResult) {
            });
        } else {
            showToast(R.string.net_productid_empty);
            // An empty or null product id shows a toast and posts null instead of sending a
            // request.
            mSetupNetInfoResult.postValue(null);
        }
    }

    public void stopWifiScan() {
        TSmartTcp.getTSmartAP().stopScanWifi2();
    }

    public void startScanWifiList(Activity context) {
        onDialogCancel(context);
        TSmartTcp.getTSmartAP().startScanWifiList2(new ScanWifiListCallback() {
            @Override
            public void scanWifiResult(List<ApWifiInfo> results) {
                // retryTime reaches zero only on the last allowed scan, so the loading dialog is
                // hidden here before that scan's result is posted.
                if (retryTime <= 0) {
                    showLoading(false);
                }
                List<String> filterResult = new ArrayList<>();
                if (results != null) {
                    // The loop runs from the last result to the first, so matching SSIDs are
                    // posted in reverse scan order.
                    for (int i = results.size() - 1; i >= 0; i--) {
                        String ssid = results.get(i).getSsid();
                        if (ssid.contains(context.getString(R.string.net_wifi_pre_cloudwarm)) || ssid.contains(context.getString(R.string.net_wifi_pre_tsmart))) {
                            filterResult.add(ssid);
                        }
                    }
                }
                // Starting from 4, an empty scan leads to at most four more scans, 3 s apart,
                // before an empty list is posted. The counter goes back to 4 after each posted
                // result.
                if (!(filterResult.size() > 0) && retryTime > 0) {
                    retryScanWifi(context);
                } else {
                    retryTime = 4;
                    showLoading(false);
                    MyLogger.debugLog().d("results size:" + filterResult.size());
                    mScanWifiResult.postValue(filterResult);
                }
            }

            @Override
            public void scanWifiFailed(int code, String msg) {
                if (retryTime > 0) {
                    retryScanWifi(context);
                } else {
                    retryTime = 4;
                    showLoading(false);
                    MyLogger.debugLog().d("code=" + code + "----msg=" + msg);
                    mScanWifiResult.postValue(null);
                }
            }
        });
    }

    private void retryScanWifi(Activity context) {
        // A new Handler is made on the calling thread for every retry, and only the latest one is
        // kept for release to clear.
        mRetryHandler = new Handler();
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryTime--;
                startScanWifiList(context);
            }
        }, 3000);
    }

    public void startConnectWifi(Context context, String apName) {
        cancelCountdown();
        mTimer = new CountDownTimer((int) timeOut * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished /= 1000;
                // As in the 15 s timer, only the first tick gives 14 >= 14, so connectWifi is
                // called once with an empty password on an open network.
                if (millisUntilFinished >= timeOut - 1) {
                    connectWifi(context, apName, "", "OPEN", true);
                }
            }

            @Override
            public void onFinish() {
                // The timeout is posted whether or not the join worked; callers must call
                // cancelCountdown after success to avoid it.
                showLoading(false);
                mTimeOutLiveData.postValue(true);
            }
        };
        mTimer.start();
    }

    public void cancelCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void release() {
        cancelCountdown();
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mRetryHandler = null;
        }
        // Resetting the counter lets the next scan cycle start again with the full number of
        // retries.
        retryTime = 4;
    }
}
