/*
 * Persists CacheRequest objects as JSON text through StringCache under each request's own cache
 * key, and restores them by feeding the stored text back into fromJson. Every failure, including
 * an exception, is reported as false.
 */
package net.youmi.push.android.cache.cipher;

import android.content.Context;

import net.youmi.push.android.cache.CacheRequest;
import net.youmi.push.android.cache.crypto.KeyValueStore;

public class InfoCache {
    StringCache store = null;

    public InfoCache(String key, KeyValueStore store) {
        this.store = new StringCache(key, store);
    }

    public boolean save(Context context, CacheRequest item) {
        boolean work = false;
        try {
            if (item == null) {
                return work;
            }

            if (context == null) {
                return work;
            }

            String key = item.getCacheKey();
            if (key == null) {
                return work;
            }

            // The item's expiry in milliseconds travels down with the encrypted entry.
            work = this.store.save(context, key, item.toJson(), item.getExpireMillis());
        } catch (Throwable e) {
        }

        return work;
    }

    public boolean load(Context context, CacheRequest item) {
        boolean work = false;
        try {
            if (item == null) {
                return work;
            }

            // Unlike save, load does not check the context or the key here; both are passed on to
            // StringCache as they are.
            String key = item.getCacheKey();

            String data = this.store.load(context, key);

            if (data == null) {
                return work;
            }

            // True only when stored text was found and fromJson accepted it.
            work = item.fromJson(data);
        } catch (Throwable e) {
        }

        return work;
    }
}
