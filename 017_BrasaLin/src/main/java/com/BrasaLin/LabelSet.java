/*
 * Holds a name, path, unit and description for its LabelSetOwner.
 */
package com.BrasaLin;

public class LabelSet
{
    protected LabelSet(LabelSetOwner owner_)
    {
        owner = owner_;
    }

    final LabelSetOwner owner;

    String name;
    String path;
    String unit;
    String description;
}
