package com;

/** Told by a ParamControl when it changes, with the value it passes on. */
public interface ParamControlListener {
    void onChange(ParamControl source, Object value);
}
