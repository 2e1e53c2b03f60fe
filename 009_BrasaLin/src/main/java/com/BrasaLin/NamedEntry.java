/*
 * Holds a name and value pair tied to the Container passed in at construction; the owner cannot be
 * reassigned, while name and value stay publicly writable.
 */
package com.BrasaLin;

public class NamedEntry {
    final Container owner;
    public String name;
    public String value;

    public NamedEntry(Container _owner, String _name, String _value) {
        owner = _owner;
        name = _name;
        value = _value;
    }
}
