package app.api.service;

import android.database.Cursor;

import common.util.AppConfig;
import db.CitiesDatabase;

/**
 * Looks up a city's code by its name in the t_zone table of the bundled cities database.
 */
public class CityCodeHelper {
    private static volatile CityCodeHelper instance;

    public static CityCodeHelper getInstance() {
        if (instance == null) {
            synchronized (CityCodeHelper.class) {
                if (instance == null)
                    instance = new CityCodeHelper();
            }
        }
        return instance;
    }

    /**
     * Returns the id of the zone with this name, or null when there is none.
     */
    public String getCityCode(String cityName) {
        Cursor cursor = CitiesDatabase.getInstance(AppConfig.getContext()).getWritableDatabase()
                .rawQuery("SELECT zone_id FROM t_zone WHERE zone_cn = ?", new String[]{cityName});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
