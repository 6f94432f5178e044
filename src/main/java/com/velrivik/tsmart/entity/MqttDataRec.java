package com.velrivik.tsmart.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data points one device (given by its mac) reports: command maps a data-point name to
 * {i, t, v}.
 */
public class MqttDataRec {
    private String mac;
    private Map<String, TBAttribute> command = new LinkedHashMap<>();

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Map<String, TBAttribute> getCommand() {
        return command;
    }

    public void setCommand(Map<String, TBAttribute> command) {
        this.command = command;
    }
}
