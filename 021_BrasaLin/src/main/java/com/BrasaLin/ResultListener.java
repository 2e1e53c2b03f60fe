/*
 * Callback that receives a Notice along with a message string.
 */
package com.BrasaLin;

public interface ResultListener {

    void onReport(Notice notice, String message);
    
}
