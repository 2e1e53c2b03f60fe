package com;

import java.util.ArrayList;

/**
 * A collection of Item entries.
 */
public class ItemGroup {

    public ArrayList<Item> items = new ArrayList<>();

    public void reset() {
    }
}
