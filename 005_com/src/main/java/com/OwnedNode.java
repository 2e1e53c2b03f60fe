/*
 * Node subclass that keeps its NodeContainer owner, passing 0 and null to Node.
 */
package com;

public class OwnedNode extends Node {
    final NodeContainer owner;

    public OwnedNode(final NodeContainer owner) {
        super(0, null);
        this.owner = owner;
    }
}
