/*
 * Serves a city database that ships in the app's assets. The helper opens or creates cities.db.
 * The first getWritableDatabase call in a process then closes it, overwrites the file with the
 * asset copy and reopens it, and needsCopy stops further copies. copyStream moves the bytes, and
 * getInstance keeps one shared helper.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.common.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CitiesDatabase extends SQLiteOpenHelper {
    private Context context;
    private File databaseFile;
    /**
     * Starts true for each new instance, so every process start copies the asset again on first
     * open and discards local changes to the file.
     */
    private boolean needsCopy = true;

    public CitiesDatabase(Context context){
        super(context, "cities.db", null, 1);
        this.context = context;
        databaseFile = context.getDatabasePath("cities.db");
    }
    private int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        int size = 0;
        while (true) {
            // read returns -1 only at end of stream; each chunk of up to 4096 bytes is written
            // with its real count.
            count = input.read(buffer);
            if (-1 == count) {
                break;
            }
            output.write(buffer, 0, count);
            size += count;
        }
        return size;
    }
    // 用assets中的数据库文件覆盖本地数据库后重新打开
    private SQLiteDatabase copyDatabase(SQLiteDatabase theDb) throws IOException {
        // Closed before the file is overwritten so no open handle keeps using the replaced file.
        theDb.close();
        InputStream input = context.getAssets().open("cities.db");
        try {
            OutputStream output = new FileOutputStream(databaseFile);
            try {
                copyStream(input, output);
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
        needsCopy = false;
        return super.getWritableDatabase();
    }
    private static volatile CitiesDatabase instance = null;
    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static CitiesDatabase getInstance(Context context) {
        if (null == instance) {
            synchronized (CitiesDatabase.class) {
                if (null == instance) {
                    instance = new CitiesDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two threads cannot copy the asset at the same time. If the copy fails, the
     * error is logged and the database is reopened and returned, and needsCopy stays true so the next
     * call retries.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase tmpDB = super.getWritableDatabase();
        if (needsCopy) {
            try {
                tmpDB = copyDatabase(tmpDB);
            } catch (Exception e) {
                Logger.error("CitiesDB",""+e);
                tmpDB = super.getWritableDatabase();
            }
        }
        return tmpDB;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("CitiesDB","Create db success!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops t_zone and creates nothing in its place.
        db.execSQL("DROP TABLE IF EXISTS " + "t_zone");
    }
}
