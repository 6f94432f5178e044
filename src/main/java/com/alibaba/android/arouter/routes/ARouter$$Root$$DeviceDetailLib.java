/*
 * Maps the group name "thermostat" to the class holding its routes, so the router can load that
 * group's table by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$DeviceDetailLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("thermostat", ARouter$$Group$$thermostat.class);
  }
}
