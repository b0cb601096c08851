package xxin.symeDor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String yyyyMM = "yyyyMM";
    public static String yyyyMMdd = "yyyyMMdd";
    public static String yyyyMMdd_HHmmss = "yyyyMMdd HHmmss";
    public static String d = "d";
    private static Date date;


    public static void init() {
        Calendar calendar = Calendar.getInstance();
        date = calendar.getTime();
    }

    /**
     * get Date
     * @return date
     */
    public static Date getDate() {
        return date;
    }

    /**
     * get now time
     * @param pattern pattern
     * @return time
     */
    public static String getNowTime(String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * get time stamp
     * @return time stamp
     */
    public static long getTimeStamp(){
        return date.getTime();
    }
}
