/*
 * Completion callback for an asynchronous MongoDB operation that prints one fixed message to
 * standard output. onResult ignores both the result and the error, so the same message appears on
 * success and on failure. The message is decoded once in the static block by XORing each character
 * with a key that repeats every five positions.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class PrintingResultCallback implements SingleResultCallback<Void> {
  private static final String msg;
  final TraceExporter2 owner;

  PrintingResultCallback(TraceExporter2 invoker) {
    owner = invoker;
  }

  public void onResult(Void result, Throwable error) {
    System.out.println(msg);
  }

  // Decodes the XOR-masked message.
  static {
    char[] source = "".toCharArray();
    int length = source.length;
    char[] chars = source;

    for(int pos = 0; length > pos; ++pos) {
      char current = chars[pos];
      byte key;
      switch(pos % 5) {
      case 0:
        key = 78;
        break;
      case 1:
        key = 44;
        break;
      case 2:
        key = 118;
        break;
      case 3:
        key = 122;
        break;
      default:
        key = 98;
      }

      chars[pos] = (char)(current ^ key);
    }

    msg = (new String(chars)).intern();
  }
}
