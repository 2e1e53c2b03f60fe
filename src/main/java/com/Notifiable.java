/*
 * Callback interface with one method, onNotify, which receives the object that raised the
 * notification.
 */
package com;

public interface Notifiable {
    public void onNotify(Object source);
}
