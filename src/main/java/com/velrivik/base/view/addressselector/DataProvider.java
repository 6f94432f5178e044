package com.velrivik.base.view.addressselector;

import java.util.List;

/**
 * Supplies the choices of a level: currentDeep is the level (0 first), preId the id chosen on the
 * level above (0 for the first level). The answer goes to receiver.send, at once or later.
 */
public interface DataProvider {
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
