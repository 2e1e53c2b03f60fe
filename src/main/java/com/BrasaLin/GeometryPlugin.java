package com.BrasaLin;

/**
 * Result tab built on the application's data source in {@link DataKind#Geometry} mode.
 */
public class GeometryPlugin extends ResultTabs implements LabelSource {
	/** Always available. */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Constructs a geometry-driven result tab.
	 */
	public GeometryPlugin() {
		super(AppContext2.getInstance().columnManager(), titles[1], DataKind.Geometry);
	}

	//  Description, unit and title.
	private static final String[] titles = new String[]{"", "", ""};

	@Override
	public String getTitle() {
		return titles[2];
	}

	@Override
	public String getUnit() {
		return titles[1];
	}

	@Override
	public String getDescription() {
		return titles[0];
	}
}
