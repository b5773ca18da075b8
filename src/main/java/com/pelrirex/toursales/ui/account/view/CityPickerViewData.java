/*
 * One province for a picker. Its name is the picker text, and its cities hang below it, each with
 * a code and a list of areas. The fields have only getters.
 */
package com.pelrirex.toursales.ui.account.view;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * assets/BRCity.json 中的一个省：name、cityList[]（name、code、areaList[]（name））
 */
public class CityPickerViewData implements IPickerViewData {
    private String name;
    private List<CityJson> cityList;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityJson> getCityList() {
        return cityList;
    }

    /**
     * A city row holding a name, a code and the city's areas.
     */
    public static class CityJson {
        private String name;
        private String code;
        private List<City> areaList;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public List<City> getAreaList() {
            return areaList;
        }
    }

    /**
     * An area row, which carries only a name.
     */
    public static class City {
        private String name;

        public String getName() {
            return name;
        }
    }
}
