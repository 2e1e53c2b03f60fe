/*
 * Callback that receives a text message together with the MessageSender that sent it.
 */
package com.BrasaLin;

public interface MessageListener2 {
    void onMessage(MessageSender sender, String message);
}
