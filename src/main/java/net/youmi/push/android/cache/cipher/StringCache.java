package net.youmi.push.android.cache.cipher;

import android.content.Context;

import net.youmi.push.android.cache.crypto.KeyValueStore;

public class StringCache {

    CipherStore entry = null;

    public StringCache(String key, KeyValueStore store) {
        this.entry = new CipherStore(key, store);
    }

    public String load(Context context, String url, String string) {
        try {
            byte[] b = entry.load(context, url);
            if (b == null) {
                return null;
            }

            return new String(b, "UTF-8");

        } catch (Throwable e) {

        }
        return null;
    }

    public boolean save(Context context, String url, String string, long expires) {
        boolean work = false;
        try {
            if (string == null) {
                return work;
            }

            if (url == null) {
                return work;
            }

            byte[] b = string.getBytes("UTF-8");
            return entry.save(context, url, b, expires);
        } catch (Throwable e) {

        }
        return work;
    }
}
