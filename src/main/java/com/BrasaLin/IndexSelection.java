/*
 * Holds an index that starts at -1, below any zero-based position, and a boxed enabled flag that
 * starts true.
 */
package com.BrasaLin;

public class IndexSelection
{
    public int index;

    public Boolean enabled;

    public IndexSelection() {
        index = -1;
        enabled = true;
    }
}
// end of file
