// Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils), which is not served on
// Maven Central: the message that WeChat hands to the app, called members only.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** The payload; WXEntryActivity looks for a WXAppExtendObject here. */
    public Object mediaObject;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
