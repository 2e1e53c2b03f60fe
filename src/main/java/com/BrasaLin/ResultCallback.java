/*
 * Completion callback for an asynchronous MongoDB operation with no result value. When called, it
 * prints one fixed message to standard output without inspecting the result or the Throwable. The
 * message is built once in the static block.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class ResultCallback implements SingleResultCallback<Void> {
  final TraceExportMenu owner;
  ResultCallback(TraceExportMenu owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Void ignored, Throwable t) {
    System.out.println(strings);
  } // onResult
  private static final String strings;
  static {
    // Decodes the XOR-masked message
    char[] encryptedChars = "".toCharArray();
    int encryptedLength = encryptedChars.length;
    // Each character is XORed with one of five keys chosen by its index modulo 5.
    for (int i = 0; encryptedLength > i; i++) {
      switch (i % 5) {
        case 0: encryptedChars[i] ^= 66; break;
        case 1: encryptedChars[i] ^= 99; break;
        case 2: encryptedChars[i] ^= 97; break;
        case 3: encryptedChars[i] ^= 92; break;
        default: encryptedChars[i] ^= 50; break;
      }
    }
    strings = new String(encryptedChars).intern();
  }
} // ResultCallback
