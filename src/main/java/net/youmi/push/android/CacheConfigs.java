/*
 * Holds static cache directory descriptors, each built from a relative path, a size cap in bytes
 * and a lifetime in milliseconds. Only the 10 MB entry has an accessor: it rebuilds the descriptor
 * if the field is null and calls ensureDir on it before every return.
 */
package net.youmi.push.android;

import net.youmi.push.android.cache.file.CacheDirectory;

public class CacheConfigs {
	// 缓存目录：路径、最大容量（字节）、有效时长（毫秒）

	private static CacheDirectory cache10Mb = new CacheDirectory("youmicache/CD1D37A4A08F465A97D040CCD0FF7D1F", 10 * 1024 * 1024, 5 * 24 * 60 * 60 * 1000);

	protected static CacheDirectory getCache10Mb() {
		if (cache10Mb == null) {
			cache10Mb = new CacheDirectory("youmicache/CD1D37A4A08F465A97D040CCD0FF7D1F", 10 * 1024 * 1024, 5 * 24 * 60 * 60 * 1000);
		}
		cache10Mb.ensureDir();
		return cache10Mb;
	}

	private static CacheDirectory cache50Mb = new CacheDirectory("youmicache/CBB27B6EF764459EAEEE877D9DA42B6D", 50 * 1024 * 1024, 15 * 24 * 60 * 60 * 1000);

	private static CacheDirectory cache200Mb = new CacheDirectory("youmicache/1BD3ACC63FA94E5B99B5479664B9CE69", 200 * 1024 * 1024, 10 * 24 * 60 * 60 * 1000);

	private static CacheDirectory cache200MbFifteenDays = new CacheDirectory("youmicache/02ECC682A05F4E72AD0DA4C4C2FFC6D9", 200 * 1024 * 1024, 15 * 24 * 60 * 60 * 1000);

	private static CacheDirectory cache300MbTwoDays = new CacheDirectory("youmicache/C8F62501155F41fbBBAA47A53C7F1A9B", 300 * 1024 * 1024, 2 * 24 * 60 * 60 * 1000);

	/**
	 * The 30L literal keeps the lifetime in long arithmetic. 30 * 24 * 60 * 60 * 1000 =
	 * 2,592,000,000, which is larger than the int maximum of 2,147,483,647. The 2-, 3-, 5- and
	 * 15-day values, up to 1,296,000,000, still fit in an int.
	 */
	private static CacheDirectory cache200MbThirtyDays = new CacheDirectory("youmicache/CC39825145FD4445ADD9860797CA5744", 200 * 1024 * 1024, 30L * 24 * 60 * 60 * 1000);

	private static CacheDirectory cache300MbThirtyDays = new CacheDirectory("youmicache/CDDA55C678C34d07957074BF6956862F", 300 * 1024 * 1024, 30L * 24 * 60 * 60 * 1000);

	private static CacheDirectory cache300MbThreeDays = new CacheDirectory("youmicache/D080F8A1E1134cabA1910B7129A75B44", 300 * 1024 * 1024, 3 * 24 * 60 * 60 * 1000);

}
