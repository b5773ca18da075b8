/*
 * Holds a list of GroupsBean groups, each with its own TopicsBean topics, plus a separate
 * top-level topics list of the same TopicsBean type and one ServiceInfo of usage counters.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class GroupInfo extends SerialBase {

    public int is_leader;
    public int is_manager;
    public String topic_h5_url;
    public ServiceInfo service_info;
    public String circles_h5_url;
    public List<GroupsBean> groups;
    public List<GroupsBean.TopicsBean> topics;
    public boolean whetherToOpen;

    public static class ServiceInfo extends SerialBase {
        public int level_id;
        public int today_num;
        public int total_num;
        public int total_used_num;
        public int duo_gold_num;
    }

    public static class GroupsBean extends SerialBase {
        /**
         * isCheck on GroupsBean and isCheck on TopicsBean are independent flags; setting a group's
         * flag does not change its topics' flags.
         */
        public boolean isCheck;
        public String group_id;
        public String no;
        public String title;
        public String image;
        public List<TopicsBean> topics;

        public static class TopicsBean extends SerialBase {
            public boolean isCheck;
            public String title;
            public String topic_id;
            public String blog_num;
        }
    }
}
