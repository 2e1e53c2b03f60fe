package com;

public interface Listener {
    void accept(Property source, Object prev, Object next);
}
