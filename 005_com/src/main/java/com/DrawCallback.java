package com;

public interface DrawCallback
{
    void onDrag( Config aBuffer, double aWidth, double aHeight, int divisionIndex, DrawMode drawMode ) throws Exception;

    void onPaint( Config aBuffer, int outWidth, int outHeight, int divisionIndex, int divisionCount, DrawMode drawMode ) throws Exception;

    void onMessage( String text );
}
