/*
 * Callback for an asynchronous MongoDB operation that returns no value. Whatever the outcome, it
 * prints one fixed message to standard output and ignores both the result and any Throwable. The
 * SessionManager given at construction is stored, but onResult does not use it.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class ExportSetup implements SingleResultCallback<Void> {
    final SessionManager session;
    private static final String message;

    // decodes the stored message text
    static {
        // Builds the message by XORing each character of a literal with a key of five values that
        // cycles by position.
        char[] charArray = "".toCharArray();
        int i = charArray.length;
        char[] ca2 = charArray;
        for (int i2 = 0; (i = i) > i2; i2++) {
            char[] ca1 = ca2;
            int n = i2;
            char c = charArray[i2];
            int n2;
            switch (i2 % 5) {
                case 0: {
                    n2 = 57;
                    break;
                }
                case 1: {
                    n2 = 99;
                    break;
                }
                case 2: {
                    n2 = 12;
                    break;
                }
                case 3: {
                    n2 = 31;
                    break;
                }
                default: {
                    n2 = 30;
                    break;
                }
            }
            ca1[n] = (char) (c ^ n2);
        }
        String string = new String(ca2).intern();
        int n = i;
        message = string;
    }

    ExportSetup(SessionManager session) {
        this.session = session;
    }

    @Override
    public void onResult(Void result, Throwable t) {
        System.out.println(message);
    }
}
