/*
 * Formats Unix timestamps given in seconds as date strings, checks whether the device is at UTC+8,
 * shifts a Date between time zones and builds a Chinese relative-time label. Each formatter makes
 * its own SimpleDateFormat per call, formats in the default time zone and returns "" if formatting
 * throws. The class holds no state.
 */
package com.app.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {


    public static String getFormatTime(long time) {
        String dayValue = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The input is in seconds; e.g. 86400 becomes 86,400,000 ms, one day after the epoch.
            Date dateTime = new Date(time * 1000L);
            dayValue = format.format(dateTime);
        } catch (Exception e) {
        }


        return dayValue;

    }

    public static String getFormatTime2(long time) {
        String dayValue = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            Date dateTime = new Date(time * 1000L);

            dayValue = format.format(dateTime);
        } catch (Exception e) {
        }
        return dayValue;

    }

    public static String getFormatDateTime2(long time) {
        String dayValue = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            Date dateTime = new Date(time * 1000L);

            dayValue = format.format(dateTime);
        } catch (Exception e) {
        }
        return dayValue;

    }

    public static String getFormatDateTime(long time) {
        String dayValue = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateTime = new Date(time * 1000L);

            dayValue = format.format(dateTime);
        } catch (Exception e) {
        }
        return dayValue;

    }

    public static boolean isInEasternEightZones() {
        boolean defaultVaule = true;

        // Only raw offsets are compared, so daylight saving in the default zone is ignored.
        if (TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("GMT+08").getRawOffset())
            defaultVaule = true;
        else
            defaultVaule = false;

        return defaultVaule;

    }

    /**
     * 时间转化：把 oldZone 下的时间换算为 newZone 下的时间。
     *
     * @param date    需要转换的时间
     * @param oldZone timezone info needed to transfer.
     * @param newZone timezone info last be transfer into.
     * @return 转换的时间
     */
    public static Date transformTime(Date date, TimeZone oldZone, TimeZone newZone) {
        Date finalDate = null;
        if (date != null) {
            // Offsets are taken at the date's own instant, so daylight saving is included. E.g.
            // GMT+8 to GMT: 28,800,000 - 0 = 28,800,000, so the result is eight hours earlier; a
            // null date gives null.
            int timeOffset = oldZone.getOffset(date.getTime()) - newZone.getOffset(date.getTime());
            finalDate = new Date(date.getTime() - timeOffset);
        }

        return finalDate;
    }

    public static String getDateDistance(Date mStartTime) {
        String limit = null;
        long mEndTime = System.currentTimeMillis();

        if (mStartTime != null && mEndTime != 0) {

            long diff = mEndTime - mStartTime.getTime();

            // A start time in the future gives a negative diff, which takes this first branch.
            if (diff < 1000 * 60) {
                limit = diff / 1000 + "秒前";
            } else if (diff < 1000 * 60 * 60) {
                // Each branch truncates by integer division, e.g. 90,000 ms gives 1 minute.
                limit = diff / 1000 / 60 + "分钟前";
            } else if (diff < 1000 * 60 * 60 * 24) {
                limit = diff / 60 / 60 / 1000 + "小时前";
            } else if (diff < 1000 * 60 * 60 * 24 * 7) {
                limit = diff / 60 / 60 / 1000 / 24 + "天前";
            } else if (diff < 1000L * 60 * 60 * 24 * 28) {
                limit = diff / 60 / 60 / 1000 / 24 / 7 + "周前";
            } else {
                // Past four weeks the label is an absolute time, always shown in GMT+08:00
                // whatever the device zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                limit = sdf.format(mStartTime);
            }
        }

        return limit;
    }
}
