package com.BrasaLin;

public interface ResultListener {
    public void onResult(String error, Result object);
}
