/*
 * Registers both ACTIVITY routes of the "setupnet" group, ActivityAddDevice and ActivityNetFirst,
 * into the map given to loadInto. ARouter$$Root$$SetupNetLib names this class under the key
 * "setupnet", so that key matches the group string stored in each RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.setupnet.ui.ActivityAddDevice;
import com.velrivik.setupnet.ui.ActivityNetFirst;

import java.util.Map;

public class ARouter$$Group$$setupnet implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/setupnet/ActivityAddDevice", RouteMeta.build(RouteType.ACTIVITY, ActivityAddDevice.class, "/setupnet/activityadddevice", "setupnet", null, -1, -2147483648));
    atlas.put("/setupnet/ActivityNetFirst", RouteMeta.build(RouteType.ACTIVITY, ActivityNetFirst.class, "/setupnet/activitynetfirst", "setupnet", null, -1, -2147483648));
  }
}
