/*
 * Holds one user's monthly-ticket quota: the no string identifies the user, and the nested
 * PollService reached through scrvice carries the code, level and usage counters.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

/**
 * 月票(轮询)对象
 */
public class Poll extends SerialBase {
    public String no; // 用户no
    public PollService scrvice;

    public static class PollService extends SerialBase {
        public int code; //⽉票编号
        public String msg; //⽉票描述信息
        public int level_id; //对应会员等级
        public int total_num; //总⽉票数（总已使⽤+总未使⽤）
        public int total_used_num; //总已使⽤
        /**
         * today_num is already net of today_used_num, so adding the two gives the full daily
         * allowance; for example, 3 remaining and 2 used means 5 for the day.
         */
        public int today_num; //今⽇剩余月票数（今日总月票 - 今日已用月票）
        public int today_used_num; //今日已使用月票数
    }
}
