package com.BrasaLin;

/**
 * Told by a ScrollModel when its counts (total, visible, offset) have changed, so that a scroll
 * bar beside it can follow (ScrollBarPanel).
 */
public interface Updatable {

	void updateScrollBar(ScrollModel callingElement);
}
