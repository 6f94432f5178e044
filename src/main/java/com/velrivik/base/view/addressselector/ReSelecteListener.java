package com.velrivik.base.view.addressselector;

/**
 * Told when the user taps a level tab to choose again.
 */
public interface ReSelecteListener {
    void onReSelect();
}
