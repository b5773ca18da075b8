/*
 * Date helpers for formatting and for filling date pickers. Some format a Date or the current time
 * with fixed patterns; others build zero-padded string lists of years, months and the days of a
 * chosen month. Two compute a month's length and the seconds elapsed since an epoch timestamp.
 * formatDate reuses one formatter per thread, while the other formatting methods create a
 * formatter on each call.
 */
package com.pelrirex.toursales.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance.
     */
    private static final ThreadLocal<SimpleDateFormat> threadDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return threadDateFormat.get().format(date);
    }

    /**
     * Example: 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int n) {
        if (n < 10)
            return "0" + n;
        else
            return String.valueOf(n);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String currentYearMonth() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    /**
     * The argument must be a decimal count of epoch seconds, or parseLong throws
     * NumberFormatException. The result is negative when that time lies in the future.
     */
    public static long secondsSince(String seconds) {
        long mills = Long.parseLong(seconds) * 1000;
        return (System.currentTimeMillis() - mills) / 1000;
    }

    public static boolean isLeapYear(int year) {
        // Example: 1900 is divisible by 100 but not by 400, so false; 2000 is true; 2024 passes
        // the divisible-by-4 branch.
        return year % 100 == 0 && year % 400 == 0 || year % 100 != 0 && year % 4 == 0;
    }
    //计算这个月有多少天
    public static int daysInMonth(int year, int month) {
        // A month outside 1 to 12 matches no case and returns 0.
        int dayInMonths = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayInMonths = 31;
                break;
            case 2:
                dayInMonths = 28;
                if (isLeapYear(year)) {
                    dayInMonths = 29;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayInMonths = 30;
                break;
        }
        return dayInMonths;
    }

    /* 返回月对应的天数 */
    public static ArrayList<String> getDaysOfMonth(String year, String month) {
        ArrayList<String> days = new ArrayList<>();
        int leapDays;
        // Only two-digit strings such as those from getMonths match; any other month string
        // returns an empty list. The year is parsed only for "02".
        switch (month) {
            case "01":
            case "03":
            case "05":
            case "07":
            case "08":
            case "10":
            case "12":
                for (int i = 1; i < 32; i++) {
                    days.add(padTwoDigits(i));
                }
                break;
            case "02":
                int iYear = Integer.parseInt(year);
                if (((iYear % 4 == 0) && ! (iYear % 100 == 0)) || (iYear % 400 == 0)) {
                    //那一年是闰年
                    leapDays = 30;
                } else {
                    leapDays = 29;
                }
                // The bound is exclusive, so 30 yields days 01 through 29 and 29 yields 01 through
                // 28.
                for (int i = 1; i < leapDays; i++) {
                    days.add(padTwoDigits(i));
                }
                break;
            case "04":
            case "06":
            case "09":
            case "11":
                for (int i = 1; i < 31; i++) {
                    days.add(padTwoDigits(i));
                }
                break;
        }
        return days;
    }

    public static ArrayList<String> getMonths() {
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            months.add(padTwoDigits(i));
        }
        return months;
    }

    public static String currentDateCompact() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
    }

    public static List<String> getYears() {
        List<String> years = new ArrayList<>();
        // Yields 480 entries, 2020 through 2499.
        for (int i = 2020; i < 2500; i++) {
            years.add(String.valueOf(i));
        }
        return years;
    }
}
