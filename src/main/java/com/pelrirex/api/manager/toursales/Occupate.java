package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

/**
 * Occupation or industry list, shown in a one-column picker.
 */
public class Occupate extends SerialBase {
    public List<OccupateItem> items;

    public static class OccupateItem extends SerialBase {
        private String no;
        private String name;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The picker shows an item by its text.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
