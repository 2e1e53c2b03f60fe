/*
 * MongoDB Block callback that writes each string passed to apply to standard output, one line per
 * call.
 */
package com.BrasaLin;

import com.mongodb.Block;

class PrintBlock implements Block<String>
{
    PrintBlock(TraceMenuController parent) {
        owner = parent;
    }

    @Override
    public void apply(final String s)
    {
        System.out.println(s);
    }

    final TraceMenuController owner;
}

// end of file
