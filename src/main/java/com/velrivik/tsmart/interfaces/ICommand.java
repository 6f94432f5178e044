package com.velrivik.tsmart.interfaces;

/**
 * A command sent to a local device.
 */
public interface ICommand {
    int getCommandId();

    int getCommandType();

    /**
     * Stops waiting for answers; the callback is not called any more.
     */
    void cancel();
}
