package com.BrasaLin;

import com.mongodb.Block;

/** Prints each database name the MongoDB server lists for MongoBenchmarkMenu. */
class PrintingBlock implements Block<String>
{
    final MongoBenchmarkMenu owner;

    PrintingBlock(MongoBenchmarkMenu owner)
    {
        this.owner = owner;
    }

    public void apply(String name)
    {
        System.out.println(name);
    }
}
