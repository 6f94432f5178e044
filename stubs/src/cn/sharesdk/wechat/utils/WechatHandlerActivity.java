// Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils), which is not served on
// Maven Central. WeChat itself cannot be reached here, so the request arrives as intent extras:
// EXTRA_REQ_TYPE ("get" or "show") and EXTRA_EXT_INFO (the app-extend payload, optional).
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQ_TYPE = "wx_req_type";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_REQ_TYPE) == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            msg.mediaObject = new WXAppExtendObject(extInfo, null);
        }
        if ("show".equals(intent.getStringExtra(EXTRA_REQ_TYPE))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
