/*
 * Wraps the business_type list, where each QuoTeType pairs a numeric type with a name, icon and
 * remark.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class QuoTeTypeList extends SerialBase {
    public List<QuoTeType> business_type;

    public static class QuoTeType extends SerialBase {
        public int type;
        public String name;
        public String icon;
        public String remark;
        /**
         * isCheck defaults to false for every entry until code sets it.
         */
        public boolean isCheck;
    }
}
