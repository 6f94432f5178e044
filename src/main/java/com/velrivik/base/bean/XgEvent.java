/*
 * Plain holder with two constructors; one sets only the action. No argument is checked or copied.
 */
package com.velrivik.base.bean;

/**
 * EventBus message between screens: an action name and optional int, string and object
 * arguments.
 */
public class XgEvent {
    private String action;
    /**
     * Primitive, so it reads 0 when never set; a receiver cannot tell an unset argument from an
     * explicit 0.
     */
    private int intArg;
    private String strArg;
    private Object objArg;

    public XgEvent() {
    }

    public XgEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIntArg() {
        return intArg;
    }

    public void setIntArg(int intArg) {
        this.intArg = intArg;
    }

    public String getStrArg() {
        return strArg;
    }

    public void setStrArg(String strArg) {
        this.strArg = strArg;
    }

    public Object getObjArg() {
        return objArg;
    }

    public void setObjArg(Object objArg) {
        this.objArg = objArg;
    }
}
