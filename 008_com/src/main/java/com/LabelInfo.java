/*
 * Plain holder for a label's name, description and hint, tied to the LabelCatalog that owns it.
 */
package com;

public class LabelInfo {
    public String name;
    public String description;
    public String hint;
    final LabelCatalog owner;

    protected LabelInfo(LabelCatalog owner) {
        this.owner = owner;
    }
}
