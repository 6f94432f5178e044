/*
 * Fills the map given to loadInto with the seven ACTIVITY routes of the "device_list" group, one
 * put per screen. Each key is the group prefix plus a mixed-case name, while the path stored
 * inside the RouteMeta is the same string lower-cased. Every entry passes null and the same two
 * trailing ints. Because Map.put overwrites, a later put with an equal key would replace an
 * earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.devicelist.ui.DynamicDeviceActivity;
import com.velrivik.devicelist.ui.more.ActivityMore;
import com.velrivik.devicelist.ui.scan.ActivityScanQr;
import com.velrivik.devicelist.ui.sharedevice.ActivityShareDevice;
import com.velrivik.devicelist.ui.timing.TimingActivity;
import com.velrivik.devicelist.ui.timing.TimingListActivity;
import com.velrivik.devicelist.ui.virtual.VirtualDeviceActivity;

import java.util.Map;

public class ARouter$$Group$$device_list implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/device_list/ActivityMore", RouteMeta.build(RouteType.ACTIVITY, ActivityMore.class, "/device_list/activitymore", "device_list", null, -1, -2147483648));
    atlas.put("/device_list/ActivityScanQr", RouteMeta.build(RouteType.ACTIVITY, ActivityScanQr.class, "/device_list/activityscanqr", "device_list", null, -1, -2147483648));
    // The key ends in ActivityShareDeviceList while the class is ActivityShareDevice, so callers
    // must navigate with the key as written here, not with the class name.
    atlas.put("/device_list/ActivityShareDeviceList", RouteMeta.build(RouteType.ACTIVITY, ActivityShareDevice.class, "/device_list/activitysharedevicelist", "device_list", null, -1, -2147483648));
    atlas.put("/device_list/DynamicDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, DynamicDeviceActivity.class, "/device_list/dynamicdeviceactivity", "device_list", null, -1, -2147483648));
    atlas.put("/device_list/TimingActivity", RouteMeta.build(RouteType.ACTIVITY, TimingActivity.class, "/device_list/timingactivity", "device_list", null, -1, -2147483648));
    atlas.put("/device_list/TimingListActivity", RouteMeta.build(RouteType.ACTIVITY, TimingListActivity.class, "/device_list/timinglistactivity", "device_list", null, -1, -2147483648));
    atlas.put("/device_list/VirtualDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, VirtualDeviceActivity.class, "/device_list/virtualdeviceactivity", "device_list", null, -1, -2147483648));
  }
}
