/*
 * Runs one global countdown. startCountDown splits a total number of seconds into days, hours,
 * minutes and seconds. Each tick call removes one second, borrowing from the next larger unit when
 * the smaller one is zero, and returns a snapshot. All state is static, so every caller shares it,
 * and starting a new countdown replaces the running one. Nothing here schedules ticks: the caller
 * sets the pace, calling tick once per second for real time.
 */
package com.pelrirex.toursales.util;

import api.base.SerialBase;
import lib.common.util.log.Logger;

public class CountDownUtil {
    private static long days;
    private static long hours;
    private static long minutes;
    private static long seconds;
    /**
     * Each has-flag marks that a unit can still be borrowed from; tick clears it once that unit
     * and every larger one have run out.
     */
    private static boolean hasDays;
    private static boolean hasHours;
    private static boolean hasMinutes;
    /**
     * False before the first start, after a start with zero or negative seconds, and once the
     * countdown reaches zero; tick then leaves the values unchanged.
     */
    private static boolean active;

    public static void startCountDown(long seconds) {
        reset();
        // Example: 3725 seconds gives 62 minutes and 5 seconds, and then 1 hour, 2 minutes and 5
        // seconds.
        if (seconds > 0) {
            active = true;
            CountDownUtil.seconds = seconds;
            if (seconds >= 60) {
                hasMinutes = true;
                minutes = seconds / 60;
                CountDownUtil.seconds = seconds % 60;
                if (minutes >= 60) {
                    hasHours = true;
                    hours = minutes / 60;
                    minutes = minutes % 60;
                    if (hours > 24) {
                        hasDays = true;
                        days = hours / 24;
                        hours = hours % 24;
                    }
                }
            }
        }
    }

    private static void reset() {
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
        hasDays = false;
        hasHours = false;
        hasMinutes = false;
        active = false;
    }

    /**
     * Trace: after startCountDown(60) the state is 1 minute 0 seconds. The first tick borrows to 0
     * minutes 59 seconds and clears hasMinutes, and 59 more ticks reach zero and clear active.
     */
    public static CountDownInfo tick() {
        if (active) {
            if (seconds > 0) {
                seconds--;
                // While minutes can still be borrowed, the countdown stays active at zero seconds
                // so that the next tick can borrow.
                if (seconds == 0 && !hasMinutes) {
                    active = false;
                }
            } else if (hasMinutes) {
                if (minutes > 0) {
                    minutes--;
                    seconds = 59;
                    if (minutes == 0 && !hasHours) {
                        hasMinutes = false;
                    }
                } else if (hasHours) {
                    if (hours > 0) {
                        hours--;
                        minutes = 59;
                        seconds = 59;
                        if (hours == 0 && !hasDays) {
                            hasHours = false;
                        }
                    } else if (hasDays) {
                        days--;
                        hours = 23;
                        minutes = 59;
                        seconds = 59;
                        if (days == 0) {
                            hasDays = false;
                        }
                    }
                }
            }
        }

        // A new snapshot object is built on every call, holding the values after this tick's
        // decrement.
        CountDownInfo info = new CountDownInfo();
        info.day = days;
        info.hour = hours;
        info.minute = minutes;
        info.second = seconds;

        Logger.log("距离截止日期还有\u2015\u2015>", days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒");

        return info;
    }

    public static class CountDownInfo extends SerialBase {
        public long day;
        public long hour;
        public long minute;
        public long second;
    }
}
