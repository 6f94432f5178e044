package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;
import java.util.Map;

/**
 * A device as the MQTT and local layers see it.
 */
public interface ITBDevice {

    void notifyDataPointUpdate(List<TBAttribute> tbAttribute);

    /**
     * @param tbAttribute data-point name to its index, type and value
     */
    void notifyDataPointUpdate(Map<String, TBAttribute> tbAttribute);

    void setOnline(boolean online);

    String getDeviceUid();

    String getDeviceId();

    String getExtAddr();

    int getDeviceType();

    String getDeviceName();

    String getProductId();

    boolean isOnline();

    String getDeviceKey();

    String getDeviceUuid();

    int getUnicastAddr();

    boolean isMeshOnline();

    String getCompanyId();
}
