/*
 * Encrypts byte payloads with one fixed key before writing them to a KeyValueStore under a file
 * name, and decrypts them with the same key through Crypto on load. A missing key, store or name,
 * or any thrown error, gives null or false rather than an exception.
 */
package net.youmi.push.android.cache.cipher;

import android.content.Context;

import net.youmi.push.android.cache.crypto.Crypto;
import net.youmi.push.android.cache.crypto.KeyValueStore;
import net.youmi.push.android.util.text.Base64Helper;

class CipherStore {

    private String key = null;
    private KeyValueStore store = null;

    CipherStore(String key, KeyValueStore store) {
        this.key = key;
        this.store = store;
    }

    /**
     * Returns null when the key or store is unset, the name is empty by Base64Helper.isEmpty,
     * nothing is stored under the name, or decryption throws.
     */
    protected byte[] load(Context context, String filename) {
        byte[] b = null;
        try {
            if (store == null || key == null) {
                return b;
            }

            if (Base64Helper.isEmpty(filename)) {
                return b;
            }

            byte[] data = store.get(filename);
            if (data == null) {
                return b;
            }

            b = Crypto.decrypt(data, key);

        } catch (Throwable e) {

        }

        return b;
    }

    protected boolean save(Context context, String filename, byte[] data, long expires) {
        boolean saved = false;
        try {
            if (data == null || key == null || store == null) {
                return saved;
            }

            if (Base64Helper.isEmpty(filename)) {
                return saved;
            }

            // The store's own put result becomes the return value, and the expiry is passed
            // through unchanged.
            saved = store.put(filename, Crypto.encrypt(data, key), expires);
            return saved;
        } catch (Throwable e) {

        }
        return saved;
    }
}
