package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Options frame owned by a {@link DataPanel}; its layout depends on whether the
 * application runs in advanced mode.
 */
public class ProjectSettings extends PanelHost {
	/**
	 * Builds the frame and shows the parent's session in it.
	 *
	 * @param parent the owning tab
	 */
	public ProjectSettings(DataPanel parent) {
		super(1);
		int debugLevel = ExceptionMonitor.a;

		this.owner = parent;

		try {
			boolean advanced = AppContext.getInstance().isAdvanced();

			// The layout is only chosen when the debug level is not set.
			if (debugLevel == 0) {
				if (advanced) {
					layoutMode = 0;
					configure(0, 1);
				}
				else {
					layoutMode = 1;
					configure(0, 0);
				}
			}
			
			addPanel(0, 0, defaultNames[0], defaultNames[1]);

			ready = true;
			dirty = false;

			this.apply(parent.session);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] defaultNames = new String[]{"", ""};

	public Ensemble xBounds = new Ensemble();
	public Ensemble yBounds = new Ensemble();
	public Ensemble zBounds = new Ensemble();
	public ParameterSet extraOptions = new ParameterSet();
	public String defaultLabel = defaultNames[1];
	public int resolution = 1;

	final DataPanel owner;
}
