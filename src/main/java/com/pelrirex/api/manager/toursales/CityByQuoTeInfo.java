/*
 * City and country lists, each split into recommended CityName entries and City groups by type.
 * CityName implements IndexableEntity so that lists index on its CN field.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityByQuoTeInfo extends SerialBase {

    public List<CityName> city_rec;
    public List<City> city;
    public List<CityName> country_rec;
    public List<City> country;

    public static class City extends SerialBase{
        public String type;
        public List<CityName> name;

    }

    public static class CityName extends SerialBase implements IndexableEntity {

        public String letter;
        public String zone_id;
        public String EN;
        public String CN;

        @Override
        public String getFieldIndexBy() {
            return CN;
        }

        @Override
        public void setFieldIndexBy(String s) {
            CN = s;
        }

        @Override
        public void setFieldPinyinIndexBy(String s) {

        }

    }
}
