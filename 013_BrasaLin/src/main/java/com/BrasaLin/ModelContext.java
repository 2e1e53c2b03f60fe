/*
 * Groups the model objects that belong to one workspace: a choice box, a journal, a tracker and
 * two click handlers built with 1 and 2. The dataset listener starts as null.
 */
package com.BrasaLin;

public class ModelContext {
	public ChoiceBox store;
	public com.Dataset listener;
	public Journal journal;
	public Tracker tracker;
	public ClickHandler handler;
	public ClickHandler handler2;

	final Workspace workspace;

	protected ModelContext(final Workspace workspace) {
		this.workspace = workspace;
		store = new ChoiceBox();
		listener = null;
		journal = new Journal();
		tracker = new Tracker();
		handler = new ClickHandler(1);
		handler2 = new ClickHandler(2);
	}
}
