/*
 * Nests filter tags three levels deep: items holds Tags, each Tags wraps one TagBean in name, and
 * each TagBean lists its TagList entries in tag_list.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class FilterTags extends SerialBase {


    public List<Tags> items;

    public static class Tags extends SerialBase {

        public TagBean name;

        public static class TagBean extends SerialBase {
            public String id;
            public String type;
            public List<TagList> tag_list;

            public static class TagList extends SerialBase {
                public String name;
                public String type;
                /**
                 * Defaults to false, so every tag starts unchecked until code sets it.
                 */
                public boolean isChecked;
            }

        }

    }
}
