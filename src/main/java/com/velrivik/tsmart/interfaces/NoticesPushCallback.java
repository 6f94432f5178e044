package com.velrivik.tsmart.interfaces;

/**
 * 消息推送回调
 */
public interface NoticesPushCallback {
    /**
     * @param notice the notice as received (JSON text)
     */
    void onNoticesPush(String notice);
}
