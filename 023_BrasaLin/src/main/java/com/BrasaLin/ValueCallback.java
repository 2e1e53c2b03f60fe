/*
 * Callback that receives a diagnostic string and two FileInfo values.
 */
package com.BrasaLin;

public interface ValueCallback {
    void handle(String diagnostic, FileInfo fileInfo, FileInfo otherFileInfo);
}
