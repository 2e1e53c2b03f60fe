/*
 * Callback that receives an error string together with a Result object.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.Result;

public interface ResultListener {
    public void onResult(String error, Result object);
}
