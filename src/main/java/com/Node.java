/*
 * Named, weighted node whose PageRange links list starts empty.
 */
package com;

import java.util.ArrayList;

public class Node {
    public String name;
    public double weight;
    public ArrayList<PageRange> links;

    public Node() {
        links = new ArrayList<>();
    }
}
