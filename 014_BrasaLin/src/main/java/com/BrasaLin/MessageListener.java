/*
 * Callback that receives a text message together with a menu builder.
 */
package com.BrasaLin;

public interface MessageListener {
    public void onMessage(MenuBuilder menuBuilder, String text);
}
