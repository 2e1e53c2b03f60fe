/*
 * Callback that receives an item record together with its selection state.
 */
package com.BrasaLin;

public interface ItemChangeListener
{
    void onItemChanged(final ItemRecord item, final boolean selected);
}
