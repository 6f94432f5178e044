/*
 * Fills the supplied route table with four activity routes in the "thermostat" group, one for a
 * gateway screen and three for thermostat screens. Each is keyed by a "/thermostat/..." path and
 * built as an ACTIVITY RouteMeta carrying its class, lower-cased path and group name. The root
 * class in this package maps the "thermostat" group name to this class, and that is how these
 * entries are reached.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.devicedetail.ui.ActivityGateway;
import com.velrivik.devicedetail.ui.ActivityThermostat602;
import com.velrivik.devicedetail.ui.ActivityThermostat623;
import com.velrivik.devicedetail.ui.ActivityThermostat711;

import java.util.Map;

public class ARouter$$Group$$thermostat implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/thermostat/ActivityGateway", RouteMeta.build(RouteType.ACTIVITY, ActivityGateway.class, "/thermostat/activitygateway", "thermostat", null, -1, -2147483648));
    atlas.put("/thermostat/ActivityThermostat602", RouteMeta.build(RouteType.ACTIVITY, ActivityThermostat602.class, "/thermostat/activitythermostat602", "thermostat", null, -1, -2147483648));
    // Map.put replaces any earlier entry with the same key, so every path in the group must be
    // unique for each activity to stay reachable.
    atlas.put("/thermostat/ActivityThermostat623", RouteMeta.build(RouteType.ACTIVITY, ActivityThermostat623.class, "/thermostat/activitythermostat623", "thermostat", null, -1, -2147483648));
    atlas.put("/thermostat/ActivityThermostat711", RouteMeta.build(RouteType.ACTIVITY, ActivityThermostat711.class, "/thermostat/activitythermostat711", "thermostat", null, -1, -2147483648));
  }
}
