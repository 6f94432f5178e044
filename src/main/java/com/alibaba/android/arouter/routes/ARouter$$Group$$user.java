/*
 * Loads eight activity routes for the "user" group into the given route table. Each entry pairs a
 * "/user/..." key with the activity class to start, its lower-cased path and the group name. All
 * entries share the same type and trailing arguments, so only the key, class and path differ from
 * line to line.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.tsmart.user.ui.family.FamilyLocationActivity;
import com.velrivik.tsmart.user.ui.family.FamilyManagementActivity;
import com.velrivik.tsmart.user.ui.family.RoomManagementActivity;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;
import com.velrivik.tsmart.user.ui.loginregister.SelectCountryRegionActivity;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityFeedback;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityUserGuide;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys are written in alphabetical order. Because Map.put overwrites, adding another route
    // with one of these keys would silently replace the earlier activity.
    atlas.put("/user/ActivityFeedback", RouteMeta.build(RouteType.ACTIVITY, ActivityFeedback.class, "/user/activityfeedback", "user", null, -1, -2147483648));
    // The key's last segment, ActivityForLogin, differs from the class it resolves to,
    // ActivityLogin. Callers must navigate by the key, and renaming the class leaves the route
    // string unchanged.
    atlas.put("/user/ActivityForLogin", RouteMeta.build(RouteType.ACTIVITY, ActivityLogin.class, "/user/activityforlogin", "user", null, -1, -2147483648));
    atlas.put("/user/ActivityMine", RouteMeta.build(RouteType.ACTIVITY, ActivityMine.class, "/user/activitymine", "user", null, -1, -2147483648));
    atlas.put("/user/ActivityUserGuide", RouteMeta.build(RouteType.ACTIVITY, ActivityUserGuide.class, "/user/activityuserguide", "user", null, -1, -2147483648));
    atlas.put("/user/FamilyLocationActivity", RouteMeta.build(RouteType.ACTIVITY, FamilyLocationActivity.class, "/user/familylocationactivity", "user", null, -1, -2147483648));
    atlas.put("/user/FamilyManagementActivity", RouteMeta.build(RouteType.ACTIVITY, FamilyManagementActivity.class, "/user/familymanagementactivity", "user", null, -1, -2147483648));
    atlas.put("/user/RoomManagementActivity", RouteMeta.build(RouteType.ACTIVITY, RoomManagementActivity.class, "/user/roommanagementactivity", "user", null, -1, -2147483648));
    atlas.put("/user/SelectCountryRegionActivity", RouteMeta.build(RouteType.ACTIVITY, SelectCountryRegionActivity.class, "/user/selectcountryregionactivity", "user", null, -1, -2147483648));
  }
}
