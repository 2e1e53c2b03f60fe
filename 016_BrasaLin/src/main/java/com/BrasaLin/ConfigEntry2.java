package com.BrasaLin;

public class ConfigEntry2 {
    String name;
    String type;
    String key;
    String description;
    final Registry owner;

    protected ConfigEntry2(Registry aOwner) {
        super();
        owner = aOwner;
    }
}
