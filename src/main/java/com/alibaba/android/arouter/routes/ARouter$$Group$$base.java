/*
 * Registers the route of the "base" group into the map given to loadInto: the key
 * "/base/CommonWebPageActivity" maps to RouteMeta for CommonWebPageActivity as an ACTIVITY, with
 * its stored path lower-cased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.base.CommonWebPageActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/CommonWebPageActivity", RouteMeta.build(RouteType.ACTIVITY, CommonWebPageActivity.class, "/base/commonwebpageactivity", "base", null, -1, -2147483648));
  }
}
