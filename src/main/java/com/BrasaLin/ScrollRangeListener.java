package com.BrasaLin;

/**
 * Receives the segment of values a ListenedScrollBar shows, each time the bar is scrolled.
 */
public interface ScrollRangeListener {
	void rangeChanged(ListenedScrollBar bar, int orientation, double start, double end);
}
