/*
 * Completion callback for a MongoDB async operation with no result: onResult prints a fixed
 * message and ignores both arguments, including any error.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class VoidResultCallback
  implements SingleResultCallback<Void>
{
  private static final String message;
  final MongoDataMenu owner;

  VoidResultCallback(MongoDataMenu owner)
  {
    this.owner = owner;
  }

  @Override
  public void onResult(Void result, Throwable throwable)
  {
    System.out.println(message);
  }

  static
  {
    // The message is built once at class load by XOR-ing each character with a key chosen by its
    // position mod 5.
    char[] data = "".toCharArray();
    int length = data.length;
    for (int n = 0; length > n; n++) {
      int key;
      switch (n % 5) {
      case 0:
        key = 84;
        break;
      case 1:
        key = 73;
        break;
      case 2:
        key = 68;
        break;
      case 3:
        key = 8;
        break;
      default:
        key = 52;
      }
      data[n] = (char)(data[n] ^ key);
    }
    message = new String(data).intern();
  }
}
