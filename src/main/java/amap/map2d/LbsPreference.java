/*
 * Keeps the device's last located position (latitude, longitude, province, city, district), an
 * update flag, a long time value, and the previously located and user-selected cities in one
 * private SharedPreferences file. Each key has its own save and get method. Every save opens the
 * file and writes at once with commit. The single instance is built by getInstance from the first
 * Context it receives. Saving the city also runs checkIfNotifyCityChange: it compares the new city
 * with the stored last and selected cities, may send one city-changed broadcast, and then stores
 * the new city as the last city.
 */
package amap.map2d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendato.bjzshospital.R;

public class LbsPreference {

    /**
     * Created once by getInstance and then reused; later calls with another Context still return
     * this object bound to the first Context.
     */
    public static LbsPreference mInstance = null;
    private Context mContext;
    /**
     * Every getter and setter here, and getSp, uses this one file name in MODE_PRIVATE, so they
     * all read and write the same store.
     */
    public static final String FILE_PREFERENCE_LOCAION = "pref_location";

    public static final String KEY_PLACE_LATITUDE = "latitude";
    public static final String KEY_PLACE_LONGITUDE = "longitude";
    public static final String KEY_PLACE_PROVINCE = "province";
    public static final String KEY_PLACE_CITY = "city";
    public static final String KEY_PLACE_DISTRICT = "district";
    public static final String KEY_LOCATE_UPDATE = "update";
    public static final String KEY_TIME_TMP = "tmp";
    public static final String KEY_CITY_LAST = "city_last";
    public static final String KEY_PROVINCE_LAST = "province_last";
    public static final String KEY_SELECT_CITY = "select_city";

    /**
     * Shared across all callers for the process lifetime. checkIfNotifyCityChange only ever sets
     * it to true, so it sends at most one broadcast until other code clears the flag.
     */
    public static boolean CITY_CHANGE_NOTIFIED = false;

    private LbsPreference(Context context) {
        this.mContext = context;
    }

    /**
     * The first Context passed is kept for every later preference access.
     */
    public static LbsPreference getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LbsPreference.class) {
                mInstance = new LbsPreference(context);
            }
        }
        return mInstance;
    }

    public synchronized void saveLatitude(String latitude) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLACE_LATITUDE, latitude);
        // commit writes to disk before returning, so a getter called right after sees the new
        // value.
        editor.commit();
    }

    public synchronized void saveLongitude(String longitude) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLACE_LONGITUDE, longitude);
        editor.commit();
    }

    public synchronized void saveProvince(String province) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLACE_PROVINCE, province);
        editor.commit();
    }

    public synchronized void saveCity(String city) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLACE_CITY, city);
        editor.commit();

        // Runs after the new city has been committed. It reads city_last before overwriting it, so
        // the comparison uses the city stored by the previous save.
        checkIfNotifyCityChange(city);
    }

    public synchronized void saveDistrict(String district) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLACE_DISTRICT, district);
        editor.commit();
    }

    public synchronized void saveUpdate(boolean update) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_LOCATE_UPDATE, update);
        editor.commit();
    }

    /**
     * Stored as a long; getTimeTmp returns 0 until this has been called once.
     */
    public synchronized void saveTimeTmp(long tmp) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_TIME_TMP, tmp);
        editor.commit();

    }

    /**
     * Also called at the end of checkIfNotifyCityChange, so each saveCity replaces this value.
     */
    public void saveCityLast(String city) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_CITY_LAST, city);
        editor.commit();
    }

    public synchronized void saveProvinceLast(String province) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PROVINCE_LAST, province);
        editor.commit();
    }
    
    public synchronized void saveSelectCity(String selectCity) {
        SharedPreferences sp = mContext.getSharedPreferences(
                FILE_PREFERENCE_LOCAION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_SELECT_CITY, selectCity);
        editor.commit();
    }
    
    public String getLatitude() {
        // Returns an empty string when no latitude has been saved, never null.
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PLACE_LATITUDE, "");
    }

    public String getLongitude() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PLACE_LONGITUDE, "");
    }

    public String getProvince() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PLACE_PROVINCE, "");
    }

    public String getCity() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PLACE_CITY, "");
    }

    public String getDistrict() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PLACE_DISTRICT, "");
    }

    /**
     * Returns false when the flag has never been saved.
     */
    public boolean isUpdate() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getBoolean(KEY_LOCATE_UPDATE, false);
    }

    public long getTimeTmp() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getLong(KEY_TIME_TMP, 0L);
    }

    public String getCityLast() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_CITY_LAST, "");
    }

    public String getProvinceLast() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_PROVINCE_LAST, "");
    }
    
    /**
     * 获得selectCity
     */
    public String getSelectCity() {
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE).getString(KEY_SELECT_CITY, "");
    }

    /**
     * @Description 使用LBS数据，需要使用SharedPreferences，请使用此方法获取
     */
    public SharedPreferences getSp() {
        // Gives direct access to the same file, so callers can read entries with the KEY_
        // constants declared above.
        return mContext.getSharedPreferences(FILE_PREFERENCE_LOCAION,
                Context.MODE_PRIVATE);
    }

    /**
     * 检查城市是否已切换，发送通知，若已经发送过通知，则不用再发送
     * 
     * @param currentLocationcity 当前定位的城市
     */
    private void checkIfNotifyCityChange(String currentLocationcity) {
        // Once a broadcast has gone out, the comparison is skipped, but the city is still recorded
        // as the last city at the end.
        if (!CITY_CHANGE_NOTIFIED) {
            String lastLocationCity = getCityLast();
            String selectCity = getSelectCity();
            // All three values must be present. On a first run there is no city_last yet, so no
            // broadcast is sent, and the current city becomes the baseline.
            if (!TextUtils.isEmpty(currentLocationcity)
                    && !TextUtils.isEmpty(lastLocationCity)
                    && !TextUtils.isEmpty(selectCity)) {
                // Appends the city suffix string resource when it is missing, so a name with the
                // suffix and the same name without it compare equal.
                if (!currentLocationcity.endsWith(mContext
                        .getString(R.string.city))) {
                    currentLocationcity = currentLocationcity
                            + mContext.getString(R.string.city);
                }
                if (!lastLocationCity.endsWith(mContext
                        .getString(R.string.city))) {
                    lastLocationCity = lastLocationCity
                            + mContext.getString(R.string.city);
                }
                if (!selectCity.endsWith(mContext.getString(R.string.city))) {
                    selectCity = selectCity + mContext.getString(R.string.city);
                }
                // 若切换了城市，就发送广播
                if (!currentLocationcity.equals(lastLocationCity)
                        && !currentLocationcity.equals(selectCity)) {
                    CITY_CHANGE_NOTIFIED = true;
                    Intent intent = new Intent("com.lehuo.action.citychanged");
                    mContext.sendBroadcast(intent);
                }

            }
        }
        // Runs on every saveCity. If the comparison branch ran, the suffix-normalized name is
        // stored; otherwise the value is stored exactly as passed.
        saveCityLast(currentLocationcity);
    }

}
