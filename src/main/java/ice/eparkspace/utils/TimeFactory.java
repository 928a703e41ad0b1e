/*
 * Converts between millisecond times, Date objects and formatted strings using SimpleDateFormat
 * patterns. The pattern constants are meant to be passed as gs, src or dst. Every method catches
 * its exceptions, prints the stack trace and returns null.
 */
package ice.eparkspace.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理的工厂，可用来处理转换格式，取当前时间，等时间操作
 */
@SuppressLint("SimpleDateFormat")
public class TimeFactory {
    /**
     * Compact pattern with no separators. It pairs with ALL_FORMAT when format() converts between
     * the two layouts.
     */
    public final static String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
    public final static String ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String YYYY_MM_DD = "yyyy-MM-dd";
    public final static String MM_DDHHMM = "MM-dd HH:mm";
    public final static String HHMM="HH:mm";
    private static TimeFactory ins;

    public TimeFactory() {
    }

    public static TimeFactory instance() {
        if (ins == null) {
            ins = new TimeFactory();
        }
        return ins;
    }

    /**
     * 取当前时间
     * @param gs 格式化String
     * @return  时间串String
     */
    public  String getCurTime(String gs) {
        // Takes the current system time in milliseconds and formats it in the device's default
        // time zone.
        return long2Str(new Date().getTime(), gs);
    }



    /**
     * 将毫秒时间转换为时间Str
     * @param t 毫秒时间
     * @param gs 格式化String
     * @return 结构串
     */
    public String long2Str(long t, String gs) {

        try {
            // A new SimpleDateFormat is built on each call, so no formatter is shared between
            // threads. An invalid pattern throws here and is turned into a null return.
            SimpleDateFormat sdf=new SimpleDateFormat(gs);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            return sdf.format(c.getTime());

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Str转换为时间Date对象
     * @param t 时间串
     * @param gs 格式化String
     * @return 时间对象，解析失败时为null
     */
    public Date str2Date(String t,String gs) {
        try {
            SimpleDateFormat sdf=new SimpleDateFormat(gs);
            // Parses with the default lenient setting, so out-of-range fields roll over instead of
            // failing. Text that does not match makes the method return null.
            return sdf.parse(t);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化时间串
     * @param t 时间串
     * @param src 源格式
     * @param dst 目标格式
     * @return 目标格式的时间串，失败时为null
     */
    public String format(String t,String src,String dst){
        try {
           // If parsing fails, date is null and sdf.format throws. The catch below then turns that
           // into a null result.
           Date date = str2Date(t,src);
            SimpleDateFormat sdf=new SimpleDateFormat(dst);
           return sdf.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
