/*
 * Completion callback for an operation of the MongoDB async driver that returns no value. When the
 * operation finishes it prints a fixed message taken from the static block.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

//-------------------------------------------------------------------------------
class VoidResultPrinter implements SingleResultCallback<Void> {
    final TraceMenuController owner;
    private static final String message;
    static {
        // XOR-decodes the embedded message literal
        char[] chars = "".toCharArray();
        // The key repeats every five characters; for example, index 8 gives 8 % 5 = 3 and so key
        // 53.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 85; break;
                case 1:  key = 16; break;
                case 2:  key = 99; break;
                case 3:  key = 53; break;
                default: key = 39; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        message = new String(chars).intern();
    }
    //-------------------------------------------------------------------------------
    VoidResultPrinter(TraceMenuController owner) {
        this.owner = owner;
    }

    //-------------------------------------------------------------------------------
    @Override
    public void onResult(Void v, Throwable t) {
        // Both the result and the Throwable are ignored, so success and failure print the same
        // line.
        System.out.println(message);
    }
}
