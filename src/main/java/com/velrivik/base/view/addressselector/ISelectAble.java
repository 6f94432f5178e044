package com.velrivik.base.view.addressselector;

/**
 * One choice of the address selector.
 */
public interface ISelectAble {
    int getId();

    String getName();

    Object getArg();
}
