package com.velrivik.base.view.addressselector;

import java.util.ArrayList;

/**
 * Told the choice of every level once the last level is chosen (or a level has no choices; its
 * entry and those below are null).
 */
public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
