package com;

/** Told by an AbstractWidget when it changes, with the event it passes on. */
public interface WidgetListener {
    void widgetChanged(AbstractWidget widget, Object event);
}
