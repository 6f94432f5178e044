/*
 * Orders history entries by their "yyyy-MM-dd HH:mm:ss" date strings. A real comparison needs both
 * arguments to be HistoryTempEntity or both to be HistoryStatusEntity.
 */
package com.velrivik.devicedetail.utils;

import com.velrivik.tsmart.cloud.entity.HistoryStatusEntity;
import com.velrivik.tsmart.cloud.entity.HistoryTempEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class SortByHistoryData implements Comparator{

    @Override
    public int compare(Object o1, Object o2) {
        // A new formatter is built on every compare call and uses the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            if(o1 instanceof HistoryTempEntity && o2 instanceof HistoryTempEntity){
                date1 =format.parse(((HistoryTempEntity)o1).getDate());
                date2 = format.parse(((HistoryTempEntity)o2).getDate());
            }else if(o1 instanceof HistoryStatusEntity && o2 instanceof HistoryStatusEntity){
                date1 =format.parse(((HistoryStatusEntity)o1).getDate());
                date2 = format.parse(((HistoryStatusEntity)o2).getDate());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This orders the two dates from earliest to latest. It returns -1 when parsing fails
        // or the two types differ.
        if(date1 != null && date2 != null){
            return date1.compareTo(date2);
        }
        return -1;
    }

}
