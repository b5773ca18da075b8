/*
 * Holds contact search results grouped by type, and each group's NameBean entries plug into the
 * indexable list library through IndexableEntity. The static orderBy chooses, for all NameBean
 * objects at once, whether the index key is real_name (3) or company_name (4). getFieldIndexBy and
 * setFieldIndexBy read orderBy on each call, so it has to be set before the list builds its index.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class SearchResult extends SerialBase {
    public List<ItemsBean> items;
    // 3 按姓名索引，4 按公司名索引
    public static int orderBy = 3;
    public static class ItemsBean extends SerialBase {
        public String type;
        public List<NameBean> name;

        public static class NameBean extends SerialBase implements IndexableEntity {

            public String no; //用户no
            public String avatar; //用户头像地址
            public String real_name; //用户真实性名称
            public String company_name; //用户公司名称
            public String jobs; //用户职务
            public String fuid;
            public String jobs_intro; //职务简介
            /**
             * real_name_letter and company_name_letter are plain fields that the index methods
             * below never touch.
             */
            public String real_name_letter;
            public String company_name_letter;
            public String personal;
            public String phone;
            public String addtime;
            public String adddate;
            public String visit_num; //用户点击量

            @Override
            public String getFieldIndexBy() {
                // Any value other than 3 or 4 falls back to real_name; for example, orderBy 5
                // indexes by name.
                if (orderBy == 3)
                    return real_name;
                else if (orderBy == 4)
                    return company_name;
                return real_name;
            }

            @Override
            public void setFieldIndexBy(String indexByField) {
                // Writes the field that getFieldIndexBy returns for the current orderBy.
                if (orderBy == 4)
                    this.company_name = indexByField;
                else
                    this.real_name = indexByField;
            }

            @Override
            public void setFieldPinyinIndexBy(String pinyin) {

            }
        }

    }
}
