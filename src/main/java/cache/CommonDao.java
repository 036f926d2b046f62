/*
 * Provides a process-wide SQLite key-value cache in the common_data table. Each key is the MD5 of
 * a URL, each value is encrypted by Utilities before storage and decrypted on read, and each row
 * records its write time in milliseconds. saveData hashes the URL and either updates an existing
 * row or inserts one, depending on isExist. get and removeCache hash the raw URL the same way, so
 * callers always pass the plain URL. cleanDuration deletes rows older than 72 hours on a new
 * thread. Database errors are caught and logged, and reads then return null or false.
 */
package cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import util.LogUtils;
import util.MD5;
import util.Utilities;

/**
 * 功能描述:通用的缓存
 */
public class CommonDao {
    /**
     * Built by getInstance from the first Context given, and shared by every caller after that.
     */
    private static CommonDao mInstance = null;
    private SQLiteDatabase mDb;
    private static final String TABLE_NAME = "common_data";
    private static final String COMMON_KEY = "common_key";
    private static final String COMMON_VALUE = "common_value";
    /**
     * Declared as a text column, but written as epoch milliseconds and read back with getLong in
     * findAll.
     */
    private static final String RECORD_TIME = "record_time";

    private static final String TAG = CommonDao.class.getSimpleName();

    private CommonDao(Context ctx) {
        mDb = new DatabaseHelper(ctx).getReadableDatabase();
        // With "if not exists", this statement does nothing when the table is already present, so
        // building the singleton again is harmless.
        String sql = "create table if not exists " + TABLE_NAME + " "
                + "(_id integer primary key autoincrement, " + COMMON_KEY
                + " text, " + COMMON_VALUE + " text, " + RECORD_TIME + " text" + ");";
        LogUtils.debug(TAG, sql);
        mDb.execSQL(sql);
    }

    /**
     * Synchronized, so concurrent first calls cannot open two database helpers.
     */
    public static synchronized CommonDao getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CommonDao(ctx);
        }
        return mInstance;
    }

    /**
     * 功能：以key-value的形式保存数据至sqllite数据库
     *
     * @param url   为key值(MD5算法加密处理)
     * @param data  value值(加密后保存)
     */
    public synchronized void saveData(String url, String data) {
        // Empty URLs and empty responses are never stored, which also means get never has to
        // decrypt an empty value written here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
            return;
        }
        String key = MD5.toMD5(url);
        String value = Utilities.encryptionCache(data);
        // isExist receives the hashed key, matching what is stored in COMMON_KEY.
        if (isExist(key)) {//存在更新
            updateCache(key, value);
        } else {//保存数据
            saveCache(key, value);
        }
    }

    /**
     * 检查数据库中该key是否已存在
     *
     * @param url MD5处理后的key
     */
    public boolean isExist(String url) {
        try {
            String sql = "select count(*) from " + TABLE_NAME + " where " + COMMON_KEY + "=?;";
            String[] selectionArgs = {url};
            Cursor cursor = mDb.rawQuery(sql, selectionArgs);
            if (null != cursor) {
                try {
                    if (cursor.moveToNext()) {
                        // The count query always returns one row; any count above zero means the
                        // key is present.
                        return cursor.getLong(0) != 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "select count(*) from common data erry...", e);
        }
        return false;
    }

    /**
     * 保存数据格式为[key，加密过的value,当前时间]的数据
     *
     * @param url       key
     * @param data      加密过的value
     */
    private void saveCache(String url, String data) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COMMON_KEY, url);
            cv.put(COMMON_VALUE, data);
            // Stamps the write time that cleanDuration later compares against the 72-hour limit.
            cv.put(RECORD_TIME, System.currentTimeMillis());

            mDb.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            LogUtils.error(TAG, "Save common data erry...", e);
        }
    }

    /**
     * 更新数据格式为[key，加密过的value,当前时间]的数据
     *
     * @param url       key
     * @param data      加密过的value
     */
    private void updateCache(String url, String data) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COMMON_KEY, url);
            cv.put(COMMON_VALUE, data);
            cv.put(RECORD_TIME, System.currentTimeMillis());

            // Updates every row whose key matches and refreshes the timestamp, so an updated entry
            // starts a new 72-hour period.
            mDb.update(TABLE_NAME, cv, COMMON_KEY + "=?", new String[]{url});
        } catch (Exception e) {
            LogUtils.error(TAG, "update common data erry...", e);
        }
    }

    /**
     * 删除该条数据
     *
     * @param url 原始key(未经MD5处理)
     */
    public synchronized void removeCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String key = MD5.toMD5(url);
        String whereClause = COMMON_KEY + "=?";
        String[] selectionArgs = {key};
        // Deletes only after confirming the key exists; a missing key is a no-op.
        if (isExist(key)) {
            try {
                mDb.delete(TABLE_NAME, whereClause, selectionArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能:查询数据库中的这条数据获取value
     *
     * @param url    key
     * @return 解密后的value，不存在时为null
     */
    public String get(String url) {
        String key = MD5.toMD5(url);
        String sql = "select * from  " + TABLE_NAME + " where " + COMMON_KEY + "=?";
        String[] selectionArgs = {key};
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(sql, selectionArgs);
            if (null != cursor) {
                try {
                    // Only the first matching row is used. A stored empty value, a decryption
                    // exception or no match all lead to null.
                    if (cursor.moveToNext()) {
                        String retData = cursor.getString(cursor.getColumnIndex(COMMON_VALUE));
                        if (!TextUtils.isEmpty(retData)) {
                            return Utilities.decryptionCache(retData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询数据库所有的数据
     */
    private List<Common> findAll() {
        List<Common> list = new ArrayList<Common>();
        try {
            // Column indexes 0, 1 and 2 below follow this projection order: key, value, time.
            Cursor cursor = mDb.query(TABLE_NAME, new String[]{COMMON_KEY, COMMON_VALUE, RECORD_TIME}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Common cm = new Common();
                cm.key = cursor.getString(0);
                cm.value = cursor.getString(1);
                cm.time = cursor.getLong(2);
                list.add(cm);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            LogUtils.error(TAG, "select all from common data erry...", e);
        }
        return list;
    }

    /**
     * 通过key删除数据
     *
     * @param key MD5处理后的key
     */
    private void delete(String key) {
        // Takes the hashed key as stored, which is what findAll returns in Common.key.
        try {
            mDb.delete(TABLE_NAME, COMMON_KEY + "=?", new String[]{key});
        } catch (Exception e) {
            LogUtils.error(TAG, "delete from common data by key erry...", e);
        }
    }

    /**
     * 清除数据
     */
    public synchronized void cleanAll() {
        try {
            mDb.execSQL("delete from "+ TABLE_NAME);
        } catch (Exception e) {
            LogUtils.error(TAG, "delete from common all data erro...", e);
        }
    }

    /**
     * 清除大于72小时的数据
     */
    private static final long duration_hours = 72 * 60 * 60 * 1000L;

    public void cleanDuration() {
        new Thread(new Runnable() { //在后台线程中清理，避免阻塞调用线程

            @Override
            public void run() {
                try {
                    List<Common> list = findAll();
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    for (Common comm : list) {
                        long curTime = System.currentTimeMillis();
                        // A row written 73 hours ago has an age of 262,800,000 ms, which is
                        // greater than 259,200,000, so it is deleted; a row written 71 hours ago
                        // is kept.
                        if (curTime - comm.time > duration_hours) {
                            delete(comm.key);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * 缓存数据项
     */
    class Common {
        public String key;
        public String value;
        public long time;
    }
}
