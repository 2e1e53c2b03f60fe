package com.BrasaLin;

import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Options frame owned by a {@link DataTab}; its layout depends on whether the
 * application runs in advanced mode.
 */
public class ProjectSettings extends RootFrame {
	/**
	 * Builds the frame and shows it relative to the parent's frame.
	 *
	 * @param parent the owning tab
	 */
	public ProjectSettings(DataTab parent) {
		super(1);
		int debugLevel = DataTab.debugLevel;

		this.owner = parent;

		try {
			boolean advanced = AppContext.getInstance().isAdvancedMode();

			// The layout is only chosen when the debug level is not set.
			if (debugLevel == 0) {
				if (advanced) {
					layoutMode = 0;
					setGrid(0, 1);
				}
				else {
					layoutMode = 1;
					setGrid(0, 0);
				}
			}
			
			addSection(0, 0, defaultNames[0], defaultNames[1]);

			modal = true;
			resizable = false;

			this.showRelativeTo(parent.frame);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] defaultNames = new String[]{"", ""};

	public Dataset xBounds = new Dataset();
	public Dataset yBounds = new Dataset();
	public Dataset zBounds = new Dataset();
	public OptionSet extraOptions = new OptionSet();
	public String defaultLabel = defaultNames[1];
	public int resolution = 1;

	final DataTab owner;
}
