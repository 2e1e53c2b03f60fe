/*
 * Geometry tab pane built on the shared column manager, exposing fixed entries of one label array
 * through the named-item accessors, always visible.
 */
package com.BrasaLin;

@SuppressWarnings("serial")
public class GeometryElement extends ConflictTabbedPane implements NamedItem {

	private final static String[] labels=new String[] {
			"",
			"",
			""
	};

	@Override
	public String getTitle() {
		return labels[2];
	}

	@Override
	public String getUnit() {
		return labels[1];
	}

	@Override
	public String getDescription() {
		return labels[0];
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Create the panel.
	 */
	public GeometryElement() {
		// The unit label, the same entry getUnit returns, is also handed to the superclass with
		// the geometry data kind.
		super(AppContext2.getInstance().columnManager(), labels[1], DataKind.Geometry);
	}

}
