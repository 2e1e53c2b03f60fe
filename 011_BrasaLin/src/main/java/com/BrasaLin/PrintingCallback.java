/*
 * Completion callback for an asynchronous MongoDB operation that returns no value. When the
 * operation finishes, it prints one fixed string from its table to standard output, whether it
 * succeeded or failed.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class PrintingCallback implements SingleResultCallback<Void> {
  /**
   * This reference is kept only at construction, and onResult does not read it.
   */
  final MongoExportMenu this_;
  
  @Override
  public void onResult(final Void result, final Throwable t) {
    System.out.println(strings[0]);
  }

  private static final String[] strings;
  static {
    // the string table is stored XOR-encoded with a five-value rolling key
    String[] encoded = { "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char [] chars = encoded[n].toCharArray();
      for (int i = 0, l = chars.length; l > i; i++) {
        chars[i] ^= (i % 5 == 0) ? 97 : 
                    (i % 5 == 1) ? 108 :
                    (i % 5 == 2) ? 112 :
                    (i % 5 == 3) ? 24 : 
                    14;
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  PrintingCallback(MongoExportMenu this_) {
    this.this_ = this_;
  }
}
