package com.BrasaLin;

/**
 * Result tab built on the application's data source in {@link Mode#Geometry} mode.
 */
public class GeometryPlugin extends ResultTabs implements LabelSource {
	/** Always available. */
	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Constructs a geometry-driven result tab.
	 */
	public GeometryPlugin() {
		super(AppContext.getInstance().getDataSource(), titles[1], Mode.Geometry);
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
