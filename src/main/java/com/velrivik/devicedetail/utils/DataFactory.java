/*
 * Static helpers that build the string lists fed to time, date and period pickers, plus default
 * period entities and small weekday and time-of-day conversions. Hour, minute and time labels are
 * padded to two digits. Holiday date lists are built year by year from getHolidayYearList and
 * month by month through getMonthDateList. Each of those labels takes its weekday from getWeeks,
 * which reads localized strings through the Context's resources. getTodayIndex and
 * getWeekIndexByWeekName both index Monday as 0 and Sunday as 6, while the getWeeks array itself
 * starts at Sunday.
 */
package com.velrivik.devicedetail.utils;

import android.content.Context;

import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.entity.PeriodEntity;
import com.velrivik.devicedetail.entity.Th711PeriodEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DataFactory {

    public static int errorCode = -1;

    public static ArrayList<String> getNameList(){
        ArrayList<String> mNames = new ArrayList<>();
        mNames.add("WakeUp");
        mNames.add("Leave");
        mNames.add("Return");
        mNames.add("Sleep");
        return mNames;
    }

    /**
     * Returns 24 labels, "00" to "23"; values below 10 get a leading zero.
     */
    public static ArrayList<String> getHour24List(){
        ArrayList<String> mDayList = new ArrayList<>();
        for(int i=0 ;i < 24; i++){
            mDayList.add((i < 10 ?"0":"") +i);
        }
        return mDayList;
    }

    /**
     * Returns 12 labels, "00" to "11", padded the same way as the 24-hour list.
     */
    public static ArrayList<String> getHour12List(){
        ArrayList<String> mHourLists = new ArrayList<>();
        for(int i=0 ;i < 12; i++){
            mHourLists.add((i < 10 ?"0":"") +i);
        }
        return mHourLists;
    }

    /**
     * Six labels "00", "10" up to "50"; only the first needs padding, since i*10 is below 10 only
     * when i is 0.
     */
    public static ArrayList<String> getStep10MinuteList(){
        ArrayList<String> mMinuteLists = new ArrayList<>();
        for(int i=0 ;i < 6; i++){
            mMinuteLists.add((i*10 < 10 ?"0":"") + (i*10));
        }
        return mMinuteLists;
    }

    public static ArrayList<String> getAmPmList(){
        ArrayList<String> mAmPmLists = new ArrayList<>();
        mAmPmLists.add("am");
        mAmPmLists.add("pm");
        return mAmPmLists;
    }

    public static ArrayList<String> getStep1MinuteList(){
        ArrayList<String> mMinuteLists = new ArrayList<>();
        for(int i=0 ;i < 60; i++){
            mMinuteLists.add((i < 10 ?"0":"") +i);
        }
        return mMinuteLists;
    }

    /**
     * Returns 144 labels, one for every 10 minutes of the day; hour 7 with j = 3 gives "07 : 30",
     * with spaces around the colon.
     */
    public static ArrayList<String> getStep10TimeList(){
        ArrayList<String> mTimeLists = new ArrayList<>();
        for(int i=0 ;i < 24; i++){
            String str1 = "";
            if(i < 10){
                str1 += "0";
            }
            str1   += i ;
            for (int j = 0; j < 6; j++) {
                String str2 = str1;
                if((j*10) < 10){
                    str2 += " : 0";
                }else{
                    str2 += " : ";
                }
                str2 += j*10;
                mTimeLists.add(str2);
            }
        }
        return mTimeLists;
    }

    /**
     * Returns the current year and the next one as strings, so always two entries.
     */
    public static ArrayList<String> getHolidayYearList(){
        ArrayList<String> yearLists = new ArrayList<>();
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        for(int i = nowYear; i < (nowYear + 2); i++){
            yearLists.add(i+"");
        }
        return yearLists;
    }

    /**
     * Maps each year string to a label for every day of that year, such as "<weekday> Jan 5", with
     * the current date written as "Today".
     */
    public static HashMap<String, ArrayList<String>> getHolidayDateList(Context mContext){
        HashMap<String, ArrayList<String>> mDayStrLists = new HashMap<>();
        List<String> yearLists = getHolidayYearList();

        ArrayList<String> dayStrList;
        // The same Calendar is passed down and moved with set() for each day, so today's year,
        // month and day are read here before any of that mutation.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        boolean isRunYear = false;
        for(String year : yearLists){
            int intYear = Integer.valueOf(year);
            // Gregorian leap-year rule: divisible by 400, or by 4 but not by 100; a year divisible
            // by 100 but not by 400 gets a 28-day February.
            if ((intYear % 400 == 0) || ((intYear % 100 != 0) && (intYear % 4 == 0))) {
                isRunYear = true;
            }else{
                isRunYear = false;
            }
            dayStrList = new ArrayList<>();
            // Months are 0-based, matching Calendar.MONTH, so i = 0 is January and i = 11 is
            // December.
            for(int i = 0; i < 12; i++){
                dayStrList.addAll(getMonthDateList(mContext,calendar,intYear,isRunYear,i,nowYear,nowMonth,nowDay));
            }
            mDayStrLists.put(year,dayStrList);
        }
        return mDayStrLists;
    }

    /**
     * Indexed by the 0-based Calendar.MONTH value.
     */
    public static String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * Builds a new array of seven localized labels on every call, Sunday first, so
     * Calendar.DAY_OF_WEEK - 1 indexes it directly.
     */
    public static String[] getWeeks(Context mContext){
        String[] week= {getStr(mContext, R.string.thermostat_sun),getStr(mContext, R.string.thermostat_mon),getStr(mContext, R.string.thermostat_tues),getStr(mContext, R.string.thermostat_wed)
                ,getStr(mContext, R.string.thermostat_thur),getStr(mContext, R.string.thermostat_fri),getStr(mContext, R.string.thermostat_sta)};
        return week;
    }

    private static String getStr(Context context,int strId){
       return context.getResources().getString(strId);
    }

    /**
     * Returns one label per day of the given 0-based month; the switch supplies the day count, and
     * the weekday comes from setting the shared Calendar to each date.
     */
    private static ArrayList<String> getMonthDateList(Context mContext,Calendar calendar,int year,boolean isRunYear,int monthOfThisYear,int nowYear,int nowMonth,int nowDay){
        ArrayList<String> monthDateList = new ArrayList<>();
        int dayNumOfMonth = 0;
        // Case 1 is February; 3, 5, 8 and 10 are April, June, September and November; every other
        // month gets 31 days.
        switch (monthOfThisYear){
            case 1:
                if(isRunYear){
                    dayNumOfMonth = 29;
                }else{
                    dayNumOfMonth = 28;
                }
                break;
            case 3:
            case 5:
            case 8:
            case 10:
                dayNumOfMonth = 30;
                break;
            default:
                dayNumOfMonth = 31;
                break;
        }
        for(int day = 1; day <= dayNumOfMonth; day++){
            if((year == nowYear) && (monthOfThisYear == nowMonth) && (day == nowDay)){
                monthDateList.add("Today");
            }else{
                String month =  months[monthOfThisYear];
                calendar.set(year, monthOfThisYear,day);
                // Calendar.SUNDAY is 1, so subtracting 1 puts Sunday at index 0; getWeeks reloads
                // its resources for every label built here.
                String week = getWeeks(mContext)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                monthDateList.add(week + " " + month + " " + day);
            }

        }

        return monthDateList;
    }

    /**
     * Returns six new entries named P1 to P6, each with time and temperature set to -1.
     */
    public static ArrayList<PeriodEntity> getInitV2PeriodData(){
        ArrayList<PeriodEntity> initPeriodData = new ArrayList<>();
        PeriodEntity periodEntity_1 = new PeriodEntity();
        periodEntity_1.setPmName("P1");
        periodEntity_1.setTime(-1);
        periodEntity_1.setTemperature(-1);
        initPeriodData.add(periodEntity_1);

        PeriodEntity periodEntity_2 = new PeriodEntity();
        periodEntity_2.setPmName("P2");
        periodEntity_2.setTime(-1);
        periodEntity_2.setTemperature(-1);
        initPeriodData.add(periodEntity_2);

        PeriodEntity periodEntity_3 = new PeriodEntity();
        periodEntity_3.setPmName("P3");
        periodEntity_3.setTime(-1);
        periodEntity_3.setTemperature(-1);
        initPeriodData.add(periodEntity_3);

        PeriodEntity periodEntity_4 = new PeriodEntity();
        periodEntity_4.setPmName("P4");
        periodEntity_4.setTime(-1);
        periodEntity_4.setTemperature(-1);
        initPeriodData.add(periodEntity_4);

        PeriodEntity periodEntity_5 = new PeriodEntity();
        periodEntity_5.setPmName("P5");
        periodEntity_5.setTime(-1);
        periodEntity_5.setTemperature(-1);
        initPeriodData.add(periodEntity_5);

        PeriodEntity periodEntity_6 = new PeriodEntity();
        periodEntity_6.setPmName("P6");
        periodEntity_6.setTime(-1);
        periodEntity_6.setTemperature(-1);
        initPeriodData.add(periodEntity_6);

        return initPeriodData;
    }

    /**
     * Builds the period to append after pList, which must not be null; its name follows from the
     * list size and its time from the last entry's time.
     */
    public static Th711PeriodEntity getNextPeriodData(ArrayList<Th711PeriodEntity> pList, boolean isUnitF){
        int listSize = 0;
        Th711PeriodEntity lastP = null;
        if(!pList.isEmpty()){
            listSize = pList.size();
            lastP = pList.get(listSize -1);
        }

        Th711PeriodEntity period = new Th711PeriodEntity();
        // Sizes 0 to 3 give WakeUp, Leave, Return and Sleep in turn; any longer list gets Leave
        // again.
        if(0 == listSize) {
            period.setPmName("WakeUp");
        }else if(1 == listSize) {
            period.setPmName("Leave");
        }else if(2 == listSize) {
            period.setPmName("Return");
        }else if(3 == listSize) {
            period.setPmName("Sleep");
        }else {
            period.setPmName("Leave");
        }

        // With an empty list no time is set, so the entity keeps its own default. Otherwise the
        // last digit picks the step: 45 ends in 5 and becomes 50, while 42 becomes 43.
        if(lastP != null){
            int oldTime = lastP.getTime();
            int newMType = oldTime % 10;
            int newTime = 0;
            if(newMType >= 5){
                newTime = oldTime + 5;
            }else{
                newTime = oldTime + 1;
            }
            period.setTime(newTime);
        }
        // Defaults are 68 heat and 77 cool when isUnitF is true, otherwise 20 and 25.
        period.setHeatTemp(isUnitF ?68:20);
        period.setCoolTemp(isUnitF ?77:25);
        return period;
    }

    /**
     * Converts today's weekday to an index with Monday as 0 and Sunday as 6.
     */
    public static int getTodayIndex(){
        int todayIndex = 0;
        int dayForWeek = 0;
        Calendar c = Calendar.getInstance();
        // 7 is the value of Calendar.DAY_OF_WEEK.
        dayForWeek = c.get(7);
        /*
        1表示星期日，2表示星期一 …… 按照这个类推，7表示星期六
        */
        switch (dayForWeek){
            case 1:
                todayIndex = 6;
                break;
            case 2:
                todayIndex = 0;
                break;
            case 3:
                todayIndex = 1;
                break;
            case 4:
                todayIndex = 2;
                break;
            case 5:
                todayIndex = 3;
                break;
            case 6:
                todayIndex = 4;
                break;
            case 7:
                todayIndex = 5;
                break;
        }

        return todayIndex;
    }

    /**
     * Matches the name against getWeeks and returns the same Monday-first index as getTodayIndex;
     * a name matching no label returns 0, the same as Monday. Each branch reloads the labels.
     */
    public static int getWeekIndexByWeekName(Context mContext,String nameWeek){
        int weekIndex = 0;
        if(getWeeks(mContext)[0].equals(nameWeek)){
            weekIndex = 6;
        }else if(getWeeks(mContext)[1].equals(nameWeek)){
            weekIndex = 0;
        }else if(getWeeks(mContext)[2].equals(nameWeek)){
            weekIndex = 1;
        }else if(getWeeks(mContext)[3].equals(nameWeek)){
            weekIndex = 2;
        }else if(getWeeks(mContext)[4].equals(nameWeek)){
            weekIndex = 3;
        }else if(getWeeks(mContext)[5].equals(nameWeek)){
            weekIndex = 4;
        }else if(getWeeks(mContext)[6].equals(nameWeek)){
            weekIndex = 5;
        }

        return weekIndex;
    }

    /**
     * Parses "HH:mm" and reformats it as "hh:mm a" in the US locale, lowercased, so "13:05"
     * becomes "01:05 pm"; unparseable input is logged and yields an empty string.
     */
    public static String convert24HourTo12Hour(String oldStr){
        String newstr = "";
        try{
            SimpleDateFormat fmt24 = new SimpleDateFormat("HH:mm", Locale.US);
            Date date = fmt24.parse(oldStr);
            SimpleDateFormat fmt12 = new SimpleDateFormat("hh:mm a", Locale.US);
            newstr = fmt12.format(date).toLowerCase(Locale.US);
        } catch(Exception e){
            e.printStackTrace();
        }
        return newstr;
    }

    /**
     * Reads the hour before the first colon: "09:30" gives "am" and "13:05" gives "pm"; a null or
     * non-numeric hour is logged and yields an empty string.
     */
    public static String checkAmPm(String oldStr){
        String amPmStr = "";
        try{
            String hourStr = oldStr.split(":")[0];
            int intHourStr = Integer.parseInt(hourStr);
            if(intHourStr < 12){
                amPmStr = "am";
            }else{
                amPmStr = "pm";
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return amPmStr;
    }

}
