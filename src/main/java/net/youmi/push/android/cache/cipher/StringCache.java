/*
 * Wraps CipherStore to store and fetch Strings, converting them to and from UTF-8 bytes. Null
 * values or keys, missing entries and any exception give false or null.
 */
package net.youmi.push.android.cache.cipher;

import android.content.Context;

import net.youmi.push.android.cache.crypto.KeyValueStore;

public class StringCache {

    CipherStore entry = null;

    public StringCache(String key, KeyValueStore store) {
        this.entry = new CipherStore(key, store);
    }

    public String load(Context context, String key) {
        try {
            byte[] b = entry.load(context, key);
            if (b == null) {
                return null;
            }

            // The decrypted bytes are read as UTF-8, the same encoding save uses.
            return new String(b, "UTF-8");

        } catch (Throwable e) {

        }
        return null;
    }

    public boolean save(Context context, String key, String value, long expires) {
        boolean work = false;
        try {
            if (value == null) {
                return work;
            }

            if (key == null) {
                return work;
            }

            return entry.save(context, key, value.getBytes("UTF-8"), expires);
        } catch (Throwable e) {

        }
        return work;
    }
}
