package com.velrivik.viewlib.pickerview.listener;

/**
 * Told the index a WheelView settles on after the user moved it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
