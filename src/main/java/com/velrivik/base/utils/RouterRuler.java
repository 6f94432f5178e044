/*
 * Single entry point for page navigation through ARouter: a lazily created singleton holds the
 * route path strings and one start method per page. init must run once with the Application before
 * any navigation, because ARouter.init builds the route table that build(path) relies on. Each
 * start method packs its arguments into a Bundle under fixed keys and delegates to startActivity,
 * or to startActivityForResult when the caller needs a result; both attach a callback that can
 * finish the calling Activity once the target has been reached. getFragmentByUrl uses the same
 * table to produce Fragment instances instead of starting pages.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyLocation;
import com.velrivik.tsmart.cloud.entity.TBProduct;

public class RouterRuler {

    /**
     * Created on first use by getInstance; the instance carries no state of its own, so all
     * callers share one object purely for access to the methods.
     */
    private static RouterRuler sRouterRuler;

    /**
     * ARouter uses the first path segment as the route group, so each path must start with a
     * slash, have at least two segments, and equal the path declared by the target page for
     * navigation to find it.
     */
    public static final String ROUTER_PATH_WELCOME_ACTIVITY = "/app/WelcomeActivity";
    public static final String ROUTER_PATH_COUNTRY_REGION_ACTIVITY = "/user/SelectCountryRegionActivity";
    public static final String ROUTER_PATH_LOGIN_ACTIVITY = "/user/ActivityForLogin";
    public static final String ROUTER_PATH_FIRST_ACTIVITY = "/user/FirstEnterActivity";
    public static final String ROUTER_PATH_HOME_ACTIVITY = "/main/HomePageActivity";
    public static final String ROUTER_PATH_ADD_DEVICE_ACTIVITY = "/setupnet/ActivityAddDevice";
    public static final String ROUTER_PATH_NET_FIRST_ACTIVITY = "/setupnet/ActivityNetFirst";
    public static final String ROUTER_PATH_MORE_ACTIVITY = "/device_list/ActivityMore";
    public static final String ROUTER_PATH_FEEDBACK_ACTIVITY = "/user/ActivityFeedback";
    public static final String ROUTER_PATH_USER_GUIDE_ACTIVITY = "/user/ActivityUserGuide";
    public static final String ROUTER_PATH_SCAN_QR_ACTIVITY = "/device_list/ActivityScanQr";
    public static final String ROUTER_PATH_MINE_ACTIVITY = "/user/ActivityMine";
    public static final String ROUTER_PATH_ROOMBA_ACTIVITY = "/device/DeviceRoombaDetailActivity";
    public static final String ROUTER_PATH_COMMON_WEB_ACTIVITY = "/base/CommonWebPageActivity";
    public static final String ROUTER_PATH_SHARE_DEVICE_ACTIVITY = "/device_list/ActivityShareDeviceList";
    public static final String ROUTER_PATH_ACCEPT_DEVICE_ACTIVITY = "/device_list/ActivityAcceptDeviceList";
    public static final String ROUTER_PATH_MESSAGE_CENTER_ACTIVITY = "/message_center/MessageCenterActivity";
    public static final String ROUTER_PATH_MESSAGE_LIST_ACTIVITY = "/message_center/MessageListActivity";
    public static final String ROUTER_PATH_DEVICE_DETAIL_ACTIVITY = "/rn/RNPageActivity";
    public static final String ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY = "/user/FamilyManagementActivity";
    public static final String ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY = "/user/RoomManagementActivity";
    public static final String ROUTER_PATH_FAMILY_LOCATION_ACTIVITY = "/user/FamilyLocationActivity";
    public static final String ROUTER_PATH_EZ_DEVICE_ACTIVITY = "/ez/EZDeviceActivity";
    public static final String ROUTER_PATH_THERMOSTAT623_ACTIVITY = "/thermostat/ActivityThermostat623";
    public static final String ROUTER_PATH_THERMOSTAT615_ACTIVITY = "/thermostat/ActivityThermostat615";
    public static final String ROUTER_PATH_THERMOSTAT602_ACTIVITY = "/thermostat/ActivityThermostat602";
    public static final String ROUTER_PATH_THERMOSTAT_711_ACTIVITY = "/thermostat/ActivityThermostat711";
    public static final String ROUTER_PATH_GATEWAY_ACTIVITY = "/thermostat/ActivityGateway";
    public static final String ROUTER_PATH_DYNAMIC_DEVICE_ACTIVITY = "/device_list/DynamicDeviceActivity";
    public static final String ROUTER_PATH_TIMING_ACTIVITY = "/device_list/TimingActivity";
    public static final String ROUTER_PATH_TIMING_LIST_ACTIVITY = "/device_list/TimingListActivity";
    public static final String ROUTER_PATH_VIRTUAL_DEVICE_ACTIVITY = "/device_list/VirtualDeviceActivity";

    //the toilet pages
    public static final String ROUTER_PATH_SMART_TOILET = "/toilet_demo/ActivityForSmartToiletHomePage";
    /**
     * The smart-toilet home page sits in group toilet_demo while these three share group toilet;
     * ARouter loads routes group by group.
     */
    public static final String ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY = "/toilet/ActivityForPersonalInfo";
    public static final String ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY = "/toilet/ActivityForMeasureCountDown";
    public static final String ROUTER_PATH_HEALTH_DATA_ACTIVITY = "/toilet/ActivityForHealthData";

    /**
     * Private so that instances come only from getInstance.
     */
    private RouterRuler() {

    }

    //调试模式下开启ARouter调试模式与日志
    public void init(Application application, boolean isDebug) {
        // Debug and log switches are turned on before ARouter.init so they are already in effect
        // while it initialises.
        if (isDebug) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        // Must be called once at application startup, before any start method or getFragmentByUrl;
        // ARouter rejects navigation attempted before init.
        ARouter.init(application);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static RouterRuler getInstance() {
        if (sRouterRuler == null) {
            synchronized (RouterRuler.class) {
                if (sRouterRuler == null) {
                    sRouterRuler = new RouterRuler();
                }
            }
        }
        return sRouterRuler;
    }

    /**
     * 通过路由路径获取Fragment对象，屏蔽Fragment的实例化细节
     * @param routerRuberPath 路由路径
     * @return Fragment
     */
    public Fragment getFragmentByUrl(String routerRuberPath) {
        // navigation() without a context returns the object registered at the path instead of
        // starting a page; the cast assumes that route is an androidx Fragment, and an unknown
        // path makes navigation return null.
        return (Fragment) ARouter.getInstance().build(routerRuberPath).navigation();
    }


    /**
     * Welcome, login, first-enter and home pass finish as true, so the calling Activity closes
     * once the target arrives; the other start methods leave the caller on the back stack.
     */
    public void startWelcomeActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_WELCOME_ACTIVITY, null, true);
    }

    /**
     * The caller's bundle is forwarded as-is, and the result comes back to that activity's
     * onActivityResult under requestCode.
     */
    public void startSelectCountryRegionActivity(Activity activity, int requestCode, Bundle bundle) {
        this.startActivityForResult(activity, requestCode, ROUTER_PATH_COUNTRY_REGION_ACTIVITY, bundle, false);
    }

    public void startLoginActivity(Context context, Bundle bundle) {
        this.startActivity(context, ROUTER_PATH_LOGIN_ACTIVITY, bundle, true);
    }

    public void startFirstEnterActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_FIRST_ACTIVITY, null, true);
    }

    public void startHomeActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_HOME_ACTIVITY, null, true);
    }

    /**
     * The key strings used in these bundles are the contract with the target pages, which must
     * read back the same keys.
     */
    public void startAddDeviceActivity(Context context, boolean isUserGuide) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUserGuide", isUserGuide);
        this.startActivity(context, ROUTER_PATH_ADD_DEVICE_ACTIVITY, bundle, false);
    }

    public void startNetFirstActivity(Context context, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        this.startActivity(context, ROUTER_PATH_NET_FIRST_ACTIVITY, bundle, false);
    }

    public void startMoreActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_MORE_ACTIVITY, bundle, false);
    }

    public void startFeedbackActivity(Context context, boolean isDevice, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDevice", isDevice);
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_FEEDBACK_ACTIVITY, bundle, false);
    }

    /**
     * The product goes in as a Parcelable under key product, so TBProduct must be Parcelable to
     * travel through the bundle.
     */
    public void startUserGuideActivity(Context context, TBProduct product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        this.startActivity(context, ROUTER_PATH_USER_GUIDE_ACTIVITY, bundle, false);
    }

    /**
     * An empty Bundle is passed here where other argument-free methods pass null; neither carries
     * any extras.
     */
    public void startScanQRActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_SCAN_QR_ACTIVITY, new Bundle(), false);
    }

    public void startMineActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_MINE_ACTIVITY, new Bundle(), false);
    }

    public void startRoombaActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_ROOMBA_ACTIVITY, bundle, false);
    }

    public void startCommonWebPageActivity(Activity activity, int requestCode, Bundle bundle) {
        this.startActivityForResult(activity, requestCode, ROUTER_PATH_COMMON_WEB_ACTIVITY, bundle, false);
    }

    public void startShareDeviceListActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_SHARE_DEVICE_ACTIVITY, null, false);
    }

    public void startAcceptDeviceListActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_ACCEPT_DEVICE_ACTIVITY, null, false);
    }

    public void startMessageCenterActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_MESSAGE_CENTER_ACTIVITY, null, false);
    }

    public void startMessageListActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        // Besides deviceId, a fixed integer message_type of 1002 is always sent with this page.
        bundle.putInt("message_type", 1002);
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_MESSAGE_LIST_ACTIVITY, bundle, false);
    }

    /**
     * Convenience overload that opens the detail page with demo set to false.
     */
    public void startDeviceDetailActivity(Context context, String deviceId, String familyId) {
        this.startDeviceDetailActivity(context, deviceId, false, familyId);
    }

    public void startDeviceDetailActivity(Context context, String deviceId, Boolean demo, String familyId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        // demo is a boxed Boolean that putBoolean unboxes, so passing null throws
        // NullPointerException.
        bundle.putBoolean("demo", demo);
        bundle.putString("familyId", familyId);
        this.startActivity(context, ROUTER_PATH_DEVICE_DETAIL_ACTIVITY, bundle, false);
    }

    public void startFamilyManagementActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY, null, false);
    }

    public void startRoomManagementActivity(Context context, FamilyEntity familyEntity) {
        Bundle bundle = new Bundle();
        // The room page receives the family under key family; the location page below reuses that
        // key and adds location.
        bundle.putParcelable("family", familyEntity);
        this.startActivity(context, ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY, bundle, false);
    }

    public void startFamilyLocationActivity(Context context, FamilyEntity familyEntity, FamilyLocation familyLocation) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("family", familyEntity);
        bundle.putParcelable("location", familyLocation);
        this.startActivity(context, ROUTER_PATH_FAMILY_LOCATION_ACTIVITY, bundle, false);
    }

    public void startEZDeviceActivity(Context context, String deviceSerial) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceSerial", deviceSerial);
        this.startActivity(context, ROUTER_PATH_EZ_DEVICE_ACTIVITY, bundle, false);
    }

    /**
     * Bundle and requestCode come from the caller; the timing page opens for a result with the
     * caller kept open.
     */
    public void startTimingActivity(Activity activity, int requestCode, Bundle bundle) {
        this.startActivityForResult(activity, requestCode, ROUTER_PATH_TIMING_ACTIVITY, bundle, false);
    }

    /**
     * 跳转动态设备页
     */
    public void startDynamicDeviceActivity(Context context, String productId, String productName) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("productName", productName);
        this.startActivity(context, ROUTER_PATH_DYNAMIC_DEVICE_ACTIVITY, bundle, false);
    }

    /**
     * The 623 and 711 pages receive productId along with deviceId, while the 615, 602 and gateway
     * pages receive deviceId only.
     */
    public void startThermostat623Activity(Context context, String deviceId, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("productId", productId);
        this.startActivity(context, ROUTER_PATH_THERMOSTAT623_ACTIVITY, bundle, false);
    }

    public void startThermostat615Activity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_THERMOSTAT615_ACTIVITY, bundle, false);
    }

    public void startThermostat602Activity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_THERMOSTAT602_ACTIVITY, bundle, false);
    }

    public void startGatewayActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        this.startActivity(context, ROUTER_PATH_GATEWAY_ACTIVITY, bundle, false);
    }

    public void startThermostat711Activity(Context context, String deviceId, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("productId", productId);
        this.startActivity(context, ROUTER_PATH_THERMOSTAT_711_ACTIVITY, bundle, false);
    }

    public void startVirtualDeviceActivity(Context context) {
        this.startActivity(context, ROUTER_PATH_VIRTUAL_DEVICE_ACTIVITY, null, false);
    }

    /**
     * Builds a Postcard for path, attaches bundle as extras and starts the page from context; a
     * null bundle adds no extras.
     */
    public void startActivity(final Context context, String path, Bundle bundle, final boolean finish) {
        ARouter.getInstance().build(path).with(bundle).navigation(context, new NavigationCallback() {
            // onFound and onInterrupt are no-ops; only arrival has an effect on the caller.
            @Override
            public void onFound(Postcard postcard) {

            }

            // An empty onLost means an unregistered or mistyped path produces no page and no error
            // from this method.
            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                // onArrival fires after the target page has been started; the caller closes only
                // when finish is true and context is an Activity, so an Application or Service
                // context is never finished.
                if (finish && context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    /**
     * Works like startActivity but routes through the activity so requestCode reaches its
     * onActivityResult; every caller in this class passes finish as false, and with true the
     * caller would be finished before any result came back.
     */
    public void startActivityForResult(final Activity activity, int requestCode, String path, Bundle bundle, final boolean finish) {
        ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                if (finish && activity != null && activity instanceof Activity) {
                    activity.finish();
                }
            }

            // Nothing is done when an interceptor stops the navigation, so the caller stays open
            // with no page started.
            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }
}
