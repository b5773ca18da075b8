/*
 * Lists Impression entries, each holding a person's uid, names and avatar plus a list of ItemsBean
 * impressions.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MyImpression extends SerialBase {


    public List<Impression> items;

    /**
     * Inside MyImpression this nested Impression hides the package-level Impression class, so the
     * name here refers to this nested type.
     */
    public static class Impression extends SerialBase {

        public String uid;
        public String company_name;
        public String real_name;
        public String avatar;
        public List<ItemsBean> items;

        public static class ItemsBean extends SerialBase {

            public String id;
            public String uid;
            public String fuid;
            public String impress;
            public String flag;
        }
    }
}
