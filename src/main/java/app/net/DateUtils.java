/*
 * Formats epoch-millisecond timestamps as strings and turns a date string into a Chinese weekday
 * name. Both use a pattern with a literal 月 between month and day. Because parse reads only as
 * much of the string as the pattern needs, the output of formatTimestamp can be fed to
 * getWeekdayName, and its time part is ignored.
 */
package app.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 定义 Java 版本的时间工具类
public class DateUtils {
    /**
     * Uses the default time zone and locale. A new formatter per call avoids sharing
     * SimpleDateFormat, which is not thread-safe, across threads.
     */
    public static String formatTimestamp(long timestamp) {
        // 将时间戳转换为 Date 对象
        Date date = new Date(timestamp);

        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM月dd HH:mm:ss");

        // 格式化日期并返回结果
        return sdf.format(date);
    }

    public static String getWeekdayName(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM月dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so the result is today's
            // weekday.
            calendar.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String week = "周";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch appends a
        // character.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1){
            week += "日";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2){
            week += "一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3){
            week += "二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4){
            week += "三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5){
            week += "四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6){
            week += "五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7){
            week += "六";
        }
        return week;
    }
}
