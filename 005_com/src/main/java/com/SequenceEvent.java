/*
 * Describes one change in a Sequence: its kind, an optional value and state flags. Kind defaults
 * to SequenceModified and value to null.
 */
package com;

public class SequenceEvent
{
    public EventKind kind;

    public Object value;

    public boolean changed;

    public boolean removed;

    public boolean enabled;

    public boolean visible;

    final Sequence owner;

    public SequenceEvent( Sequence owner )
    {
        kind = EventKind.SequenceModified;
        value = null;
        this.owner = owner;
    }
}
