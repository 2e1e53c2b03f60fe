package com.BrasaLin;

public interface ChangeListener
{
	/**
	 * Signal range that changed
	 * 
	 * @param owner
	 *            Owning buffer
	 * @param startIndex
	 *            Start of range
	 * @param endIndex
	 *            End of range
	 */
	void onRangeChanged(Object owner, int startIndex, int endIndex);

	/**
	 * Signal that an item in the buffer has changed.
	 * 
	 * @param owner
	 *            Owning buffer
	 * @param itemIndex
	 *            Index of entry that changed
	 */
	void onItemChanged(Object owner, int itemIndex);

	/**
	 * Signal that the buffer has changed.
	 * 
	 * @param owner
	 *            Owning buffer
	 */
	void onChanged(Object owner);
}
