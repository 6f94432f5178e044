// Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils), which is not served on
// Maven Central: the app-extend payload of a WeChat message, called members only.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
    public String filePath;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo, String filePath) {
        this.extInfo = extInfo;
        this.filePath = filePath;
    }
}
