/*
 * Keeps one lazily created local manager for the whole process; release shuts it down and clears
 * it, so the next get builds a new one.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.TSmartLocalManager;

/**
 * 本地(AP模式)业务入口
 */
public class TSmartTcp {
    private static ITSmartLocalManager ap;

    public static synchronized ITSmartLocalManager getTSmartAP() {
        if (ap == null) {
            ap = new TSmartLocalManager();
        }
        return ap;
    }

    public static synchronized void release() {
        if (ap != null) {
            ap.release();
            ap = null;
        }
    }
}
