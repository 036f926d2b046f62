/*
 * Static helpers that cache network responses, keyed by request URL, in the shared CommonDao
 * table. Responses can be saved, read back directly or through a listener, and removed. Saving is
 * skipped whenever IsNetworkAvailable reports no connection. The read and remove helpers return
 * early when the context is null or the URL is empty.
 */
package cache;

import android.content.Context;
import android.text.TextUtils;

import net.IsNetworkAvailable;

/**
 *
 * 功能 数据缓存中心
 */
public class CacheManager {

    /**
     * 保存数据缓存
     */
    public static void saveCacheInfo(Context context, String requestUrl,
                                     String responseMsg) {
        // Responses are stored only while a connection is reported; offline calls leave the
        // existing cache entry untouched.
        if (!new IsNetworkAvailable().isNetworkConnected(context)) {
            return;
        }
        CommonDao.getInstance(context).saveData(requestUrl, responseMsg);
    }

    /**
     * 获取数据缓存
     */
    public static void getCacheInfo(Context context, String requestUrl,
                                    int requestCode, DataCacheListener cacheListener) {
        if (null == context || TextUtils.isEmpty(requestUrl)
                || null == cacheListener) {
            return;
        }
        String responseMsg = CommonDao.getInstance(context)
                .get(requestUrl);
        // The listener is called only on a non-empty hit. A miss produces no callback at all, so
        // callers must not wait for one.
        if (!TextUtils.isEmpty(responseMsg)) {
            cacheListener.responseCacheSuccess(requestCode, responseMsg);
        }
    }

    /**
     * 获取数据缓存
     */
    public static String getCacheInfo(Context context, String requestUrl) {
        if (null == context || TextUtils.isEmpty(requestUrl)) {
            // Returns null for invalid input; CommonDao.get also returns null on a miss.
            return null;
        }
        return CommonDao.getInstance(context).get(
                requestUrl);
    }

    /**
     * 删除缓存信息
     */
    public static void removeCacheInfo(Context context, String requestUrl) {
        if (null == context || TextUtils.isEmpty(requestUrl)) {
            return;
        }
        CommonDao.getInstance(context).removeCache(
                requestUrl);
    }

    /**
     * requestCode is passed back unchanged, so one listener can tell several cached requests
     * apart.
     */
    public interface DataCacheListener {

        /**
         * 请求缓存成功
         *
         * @param responseJson
         *            缓存中读取到的数据
         */
        void responseCacheSuccess(int requestCode, String responseJson);

    }
}
