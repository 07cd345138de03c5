/*
 * Process-wide store that writes each key to its own file in a private app directory. Each file
 * holds an 8-byte expiry time, a 4-byte length and then the data. get and put are synchronized on
 * the single instance, so reads and writes within one process do not interleave.
 */
package net.youmi.push.android.cache.crypto;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.youmi.push.android.util.hash.Encoder;

/**
 * 应用私有目录下的键值存储，一个键一个文件：过期时间点（0为不过期）和数据；过期的项读作不存在
 */
public class KeyValueStore {

	private static KeyValueStore instance = null;

	private File dir;

	private KeyValueStore(File dir) {
		this.dir = dir;
	}

	public static synchronized KeyValueStore getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so the singleton never holds on to an activity.
			instance = new KeyValueStore(context.getApplicationContext().getDir("ymkv", Context.MODE_PRIVATE));
		}
		return instance;
	}

	private File fileFor(String key) {
		return new File(dir, Encoder.encode(key));
	}

	public synchronized byte[] get(String key) {
		File file = fileFor(key);
		DataInputStream in = null;
		try {
			if (!file.exists()) {
				return null;
			}
			in = new DataInputStream(new FileInputStream(file));
			long expiresAt = in.readLong();
			// An expiry of 0 never expires. E.g. an entry stored at 1000 with expires 500 is
			// deleted on the first read after 1500.
			if (expiresAt > 0 && expiresAt < System.currentTimeMillis()) {
				// The stream is closed before the delete, and in is cleared so the finally block
				// does not close it a second time.
				in.close();
				in = null;
				file.delete();
				return null;
			}
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return data;
		} catch (Throwable e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
				}
			}
		}
		return null;
	}

	/**
	 * @param expires 有效时长（毫秒），小于等于0表示不过期
	 */
	public synchronized boolean put(String key, byte[] data, long expires) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(fileFor(key)));
			// Converts the lifetime to an absolute time so get can compare it with the clock.
			out.writeLong(expires > 0 ? System.currentTimeMillis() + expires : 0);
			out.writeInt(data.length);
			out.write(data);
			// Returns true only after all bytes are written; the finally block closes the stream
			// either way.
			return true;
		} catch (Throwable e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
				}
			}
		}
		return false;
	}
}
