package com.velrivik.tsmart.interfaces;

/**
 * 本地指令回调
 */
public interface CommandCallback {
    /**
     * An answer of the device to the command (several may come for one command).
     */
    void onProgressMessage(ICommandReceive msg);
}
