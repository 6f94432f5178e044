package com.velrivik.tsmart.interfaces;

import org.json.JSONObject;

/**
 * An answer of a local device to a command.
 */
public interface ICommandReceive {
    /**
     * @return 0 on success, otherwise an error code
     */
    int getResult();

    /**
     * @return command type the answer belongs to
     */
    int getCommandType();

    /**
     * @return the whole answer
     */
    JSONObject getData();
}
