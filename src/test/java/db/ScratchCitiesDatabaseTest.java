package db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCitiesDatabaseTest {
    @Test
    public void zonesFromAsset() {
        Cursor c = CitiesDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .rawQuery("SELECT zone_cn FROM t_zone WHERE parent_id = ? ORDER BY zone_id", new String[]{"3"});
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(c.getString(0)).append(',');
        c.close();
        assertEquals("广州,深圳,", s.toString());
    }
}
