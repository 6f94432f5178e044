/*
 * Registers two activity routes under the "message_center" group: when the router passes loadInto
 * its route table, each path key is mapped to a RouteMeta naming the activity class to start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrivik.messagecenter.ui.MessageCenterActivity;
import com.velrivik.messagecenter.ui.MessageListActivity;

import java.util.Map;

public class ARouter$$Group$$message_center implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps mixed case while the stored path is lower-cased; a lookup must use the key's
    // exact spelling, since String map keys are case-sensitive.
    atlas.put("/message_center/MessageCenterActivity", RouteMeta.build(RouteType.ACTIVITY, MessageCenterActivity.class, "/message_center/messagecenteractivity", "message_center", null, -1, -2147483648));
    atlas.put("/message_center/MessageListActivity", RouteMeta.build(RouteType.ACTIVITY, MessageListActivity.class, "/message_center/messagelistactivity", "message_center", null, -1, -2147483648));
  }
}
