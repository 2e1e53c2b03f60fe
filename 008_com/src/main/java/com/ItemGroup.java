/*
 * A named, weighted group whose list of ZoomLevel entries starts empty on construction.
 */
package com;

import java.util.ArrayList;

public class ItemGroup {

    //~: Public Instance Variables

    public String name;

    public double weight;

    public ArrayList<ZoomLevel> entries;

    //:

    //~: Instance Constructors

    public ItemGroup() {
        entries = new ArrayList<>();
    }

    //:

}
