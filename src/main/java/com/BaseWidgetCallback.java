package com;

/** Told by a BaseWidget when it changes, with the value it passes on. */
public interface BaseWidgetCallback
    {
    void handle(BaseWidget source, Object param);
    }
