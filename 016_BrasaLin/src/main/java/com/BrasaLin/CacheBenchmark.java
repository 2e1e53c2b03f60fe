package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class CacheBenchmark extends Worker {

	@Override
	public void cleanup() {
	}

	private final static String[] strings;
	static {
		// decode the obfuscated string table
		final String[] encoded = { "", "", "", "", "" };
		final char[] key = { 67, 122, 61, 120, 119 };
		final String[] o = new String[encoded.length];
		for (int i = 0; i < encoded.length; ++i) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; ++j)
				chars[j] ^= key[j % 5];
			o[i] = new String(chars).intern();
		}
		strings = o;
	}

	public static void initCacheFile(CacheBenchmark cr) {
		try {
			String path = (CacheManager.getInstance().newUniqueName() + File.separator + CacheBenchmark.strings[2]);
			CacheEntry.save(path, new CacheEntry());
			cr.getConfig().setString(CacheBenchmark.strings[3], path);
		} catch (Exception error) {
			com.ExceptionMonitor.add(error);
		}
	}

	@Override
	public com.Settings getConfig() {
		try {
			config.setInt(CacheBenchmark.strings[0], 2000);
			config.setInt(CacheBenchmark.strings[1], 1000000);
		} catch (Exception error) {
			com.ExceptionMonitor.add(error);
		}
		return config;
	}

	@Override
	public String getName() {
		return CacheBenchmark.strings[4];
	}

	@Override
	public void runBenchmark() throws Exception {
		double answer = 0.0;
		double disguise = 0.0;
		final int n = config.getInt(CacheBenchmark.strings[0], 2000);
		final int m = config.getInt(CacheBenchmark.strings[1], 1000000);
		for (int i = 1; i <= n; ++i) {
			if (this.stopped)
				break; // stop once the worker has been told to terminate
			for (int j = 1; j < m; ++j) {
				final double v = Math.log(1.0 + i + j);
				final double w = Math.log10(1.0 + i + j);
				answer += v;
				disguise += w;
				while (answer > 1.0E10)
					answer /= 10.0;
				while (disguise > 1.0E10)
					disguise /= 10.0;
			}
		}
	}
}
