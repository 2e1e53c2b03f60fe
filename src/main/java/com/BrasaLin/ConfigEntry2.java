/*
 * Holder for a parameter's name, type, key and description, tied to its owning ParameterSet; the
 * text fields start null.
 */
package com.BrasaLin;

public class ConfigEntry2 {
    String name;
    String type;
    String key;
    String description;
    final ParameterSet owner;

    protected ConfigEntry2(ParameterSet aOwner) {
        super();
        owner = aOwner;
    }
}
