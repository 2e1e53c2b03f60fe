/*
 * An async MongoDB driver callback that prints one fixed, XOR-unmasked message to standard output
 * when the operation completes, whatever the result or error passed in.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class ResultPrinter implements SingleResultCallback<Void> {

	final MongoExportMenu owner;
	private static final String message;

	static {
		final char[] bytes = "".toCharArray();
		for (int j = 0, len = bytes.length; j < len; j++) {
			bytes[j] ^= j % 5 == 0 ? 72 : j % 5 == 1 ? 121 : j % 5 == 2 ? 39 : j % 5 == 3 ? 101 : 41;
		}
		message = new String(bytes).intern();
	}

	ResultPrinter(final MongoExportMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(final Void result,  final Throwable t) {
		System.out.println(message);
	}
}
