/*
 * Registers the route of the "main" group: "/main/HomePageActivity" maps to RouteMeta for
 * HomePageActivity as an ACTIVITY. ARouter$$Root$$app points the group name "main" at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.tsmart.app.ui.HomePageActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/HomePageActivity", RouteMeta.build(RouteType.ACTIVITY, HomePageActivity.class, "/main/homepageactivity", "main", null, -1, -2147483648));
  }
}
