/*
 * Keeps a named list of SeismicTraceIo items under a fixed EnsembleState owner, and each new group
 * starts with an empty name and an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////
// GROUP
//



public class Group
{
    public String name;
    public ArrayList<SeismicTraceIo> items;



    protected Group(final EnsembleState owner)
    {
        this.owner = owner;

        name = "";
        items = new ArrayList<SeismicTraceIo>();
    }



    final EnsembleState owner;
}
