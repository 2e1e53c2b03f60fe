/*
 * Completion callback that prints one fixed message to standard output, whatever the result or
 * error.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class ResultPrinter implements SingleResultCallback<Void> {
	final BenchmarkMenu owner;

	ResultPrinter(BenchmarkMenu r) {
		owner = r;
	}

	@Override
	public void onResult(Void result, Throwable t) {
		System.out.println(ResultPrinter.message);
	}

	private final static String message;
	static {
		// decode the obfuscated message
		final char[] key = { 49, 120, 126, 104, 1 };
		final char[] chars = "".toCharArray();
		for (int j = 0; j < chars.length; ++j)
			chars[j] ^= key[j % 5];
		message = new String(chars).intern();
	}
}
