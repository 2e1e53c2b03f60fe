package com.BrasaLin;

/**
 * What sends an EventHandler its events (the handler is told the source, the kind of event and
 * whether the right button was used); no member of the source is called.
 */
public interface EventSource
{
}
