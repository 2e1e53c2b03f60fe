package com.BrasaLin;

/**
 * Callback invoked with a flags object, a pane index and a selection state.
 */
public interface RenderCallback
{
	/**
	 * Called to render pane-specific content.
	 *
	 * @param renderLayout  the flags object
	 * @param paneIndex     index of the pane being processed
	 * @param selected      the selection state
	 */
	public abstract void onRender(RuntimeFlags renderLayout, int paneIndex, boolean selected);
}
