/*
 * Async MongoDB callback that prints one fixed decoded message to standard output when an
 * operation completes. It ignores both the Void result and the Throwable, so a failed operation
 * prints the same line as a successful one. The TraceDbMenu passed in is kept but never read.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class PrintingCallback implements SingleResultCallback<Void>
{
    final TraceDbMenu owner;
    
    PrintingCallback(final TraceDbMenu owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResult(final Void result, final Throwable t) {
        System.out.println(PrintingCallback.message);
    }
    
    private static final String message;
    
    // Decodes the obfuscated string constant.
    static {
        // The single message is decoded once at class initialization by XORing each character with
        // a key picked by its index modulo 5, so index 6 uses 85.
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 23;
                    break;
            }
            charArray[i] = (char)(charArray[i] ^ key);
        }
        message = new String(charArray).intern();
    }
}
