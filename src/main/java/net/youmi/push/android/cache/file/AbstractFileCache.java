/*
 * Supplies the naming scheme that file caches share. An item's URL is hashed through Encoder into
 * its cache key, and the temporary name adds a .tmp suffix to that key. getStorage hands the
 * temporary name and the item's expected size to the subclass's createStorage.
 */
package net.youmi.push.android.cache.file;

import android.content.Context;

import net.youmi.push.android.api.FileCacheApi;
import net.youmi.push.android.cache.CacheItem;
import net.youmi.push.android.cache.CacheResult;
import net.youmi.push.android.util.hash.Encoder;

public abstract class AbstractFileCache implements FileCacheApi {

    public String encodeKey(String url) {
        if (url != null) {
            try {
                return Encoder.encode(url);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    @Override
    public String getKey(CacheItem item) {
        String key = null;
        try {
            // A null item or URL, or an error while encoding, leaves the key null.
            key = encodeKey(item.getUrl());
        } catch (Throwable e) {
        }
        return key;
    }

    @Override
    public CacheResult getStorage(Context context, CacheItem item) {
        String filename = getTempName(item);
        return createStorage(context, filename, item.getFileSize());
    }

    public String getCacheKey(CacheItem item) {
        return getKey(item);
    }

    public String getTempName(CacheItem item) {
        // A null key gives the literal name "null.tmp", because String.format prints null as that
        // text.
        return String.format("%s.tmp", getKey(item));
    }
}
