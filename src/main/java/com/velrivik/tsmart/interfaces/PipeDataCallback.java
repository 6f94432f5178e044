/*
 * Receives pipe pass-through data along with the local device that sent it.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

/**
 * pipe透传数据回调
 */
public interface PipeDataCallback {
    void onPipeData(TBLocalDevice device, String data);
}
