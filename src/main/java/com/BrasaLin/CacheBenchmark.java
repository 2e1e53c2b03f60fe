/*
 * Plugin that spends CPU time: execute sums natural and base-10 logarithms over an n by m grid
 * whose sizes it reads from the parameters. initCacheFile saves a new CellItem in a temporary
 * directory and records its path in the parameters. getParameters writes both loop sizes on every
 * call, so those keys always end up holding 2000 and 1000000.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class CacheBenchmark extends Plugin {

	@Override
	public void reset() {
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
			String path = (WorkspaceManager.getInstance().createTempDirectory() + File.separator + CacheBenchmark.strings[2]);
			CellItem.save(path, new CellItem());
			cr.getParameters().string_put(CacheBenchmark.strings[3], path);
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	@Override
	public ParameterTree getParameters() {
		try {
			parameters.int_put(CacheBenchmark.strings[0], 2000);
			parameters.int_put(CacheBenchmark.strings[1], 1000000);
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
		return parameters;
	}

	@Override
	public String getTaskKey() {
		return CacheBenchmark.strings[4];
	}

	@Override
	public void execute() throws Exception {
		double answer = 0.0;
		double disguise = 0.0;
		final int n = parameters.int_get(CacheBenchmark.strings[0], 2000);
		final int m = parameters.int_get(CacheBenchmark.strings[1], 1000000);
		// Runs n × (m − 1) inner steps; with the defaults 2000 and 1000000 that is 1,999,998,000
		// pairs of logarithms. Cancellation is checked only between outer iterations.
		for (int i = 1; i <= n; ++i) {
			if (this.cancelled)
				break; // stop once the worker has been told to terminate
			for (int j = 1; j < m; ++j) {
				final double v = Math.log(1.0 + i + j);
				final double w = Math.log10(1.0 + i + j);
				answer += v;
				disguise += w;
				// Dividing by ten keeps both sums at or below 1.0E10, so they never grow without
				// bound.
				while (answer > 1.0E10)
					answer /= 10.0;
				while (disguise > 1.0E10)
					disguise /= 10.0;
			}
		}
	}
}
