package com;

/** Told by a WatchedTextField when its text is edited (onDeactivated) and when it is entered (onActivated), with its changed flag. */
public interface SelectionListener
{
	void onDeactivated(WatchedTextField field, boolean changed);

	void onActivated(WatchedTextField field, boolean changed);
}
