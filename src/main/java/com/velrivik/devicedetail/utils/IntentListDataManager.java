/*
 * Keeps one shared Zone list in a lazily built singleton; double-checked locking on the volatile
 * field builds a single instance across threads.
 */
package com.velrivik.devicedetail.utils;

import com.velrivik.devicedetail.entity.Zone;

import java.util.ArrayList;

public class IntentListDataManager {

    private static volatile IntentListDataManager dataManager;
    private ArrayList<Zone> zoneList = new ArrayList<>();

    public static IntentListDataManager getInstance(){
        if(dataManager == null){
            synchronized (IntentListDataManager.class){
                if(dataManager == null){
                    dataManager = new IntentListDataManager();
                }
            }
        }
        return dataManager;
    }

    public void releaseAll(){
        zoneList.clear();
    }

    public ArrayList<Zone> getZoneList() {
        return zoneList;
    }

    /**
     * Copies the contents into the owned list instead of swapping references, so earlier
     * getZoneList results stay current. The same-list check stops clear() from emptying the
     * source, and null just clears.
     */
    public void setZoneList(ArrayList<Zone> zoneList) {
        if(zoneList == this.zoneList){
            return;
        }
        this.zoneList.clear();
        if(zoneList == null){
            zoneList = new ArrayList<>();
        }
        this.zoneList.addAll(zoneList);
    }

}
