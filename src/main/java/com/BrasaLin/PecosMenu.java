/*
 * Builds a JMenu on a given menu bar and acts as the single listener for all of its items. Most
 * clicks become tasks placed in the current ProjectSession's workspace, after which the project is
 * asked to process them. Every action except open first needs the controller model to have at
 * least one column, and that column count is used as the layer count. Dialogs gather option values
 * before their tasks are queued, and cancelling one returns without processing. Menu labels,
 * dialog texts and task parameter keys all come from the strings table filled by the static
 * initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PecosMenu implements ActionListener
{
	/**
	 * Adds the menu to parentMenu and creates its items in display order, with separators between
	 * groups; the strings indexes do not follow that order. If an exception occurs it goes to
	 * ExceptionMonitor, and item fields not yet assigned stay null.
	 */
	public PecosMenu(JMenuBar parentMenu)
	{	try {
		final JMenu menu = this.menu;
		parentMenu.add(menu);

		openItem = createItem(menu, strings[1]);

		menu.addSeparator();

		fillItem = createItem(menu, strings[8]);
		iterativeFitItem = createItem(menu, strings[4]);
		inversionItem = createItem(menu, strings[7]);
		velocityInputItem = createItem(menu, strings[3]);

		menu.addSeparator();

		layerReportItem = createItem(menu, strings[9]);
		layerReportExportItem = createItem(menu, strings[5]);

		menu.addSeparator();

		configItem = createItem(menu, strings[2]);
		refreshItem = createItem(menu, strings[0]);

		menu.addSeparator();
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 	}	protected JMenuItem createItem(JMenu menu, String label)
	{
		// Registers this menu as the item's listener so actionPerformed receives its clicks; if
		// creation fails the exception is recorded and null ends up in the caller's field.
		final JMenuItem item;
		try {
		item = new JMenuItem(label);
		menu.add(item);
		item.addActionListener(this);
		return(item);
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 		return(null);
	}
	/**
	 * Dispatches on the identity of the event source, with checks that run in sequence. Open and
	 * velocity input return before the workspace is cleared, and refresh returns just after
	 * clearing it. Every other item queues column tasks before its own tasks.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{	try {
		boolean rerun = false;

		ProjectSession project = ProjectSession.current();

		if (event.getSource() == openItem)
		{	OpenHandler.getInstance().open();
			return;
		}

		SharedApplicationData.singleton().getComponentManager();

		// Layers are numbered from 1 to layerCount inclusive in every loop below.
		int layerCount = ProjectSession.controller().model().getColumnCount();

		if (layerCount < 1)
		{	JOptionPane.showMessageDialog(null, strings[22], strings[25], JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (event.getSource() == velocityInputItem)
		{	new VelocityDialog();
			return;
		}

		ObjectRegistry workspace = project.workspace();

		// clear earlier workspace:
		workspace.clearItems();

		// Refresh reruns everything through the controller and returns, so the workspace cleared
		// above stays empty.
		if (this.refreshItem == event.getSource())
		{	ProjectSession.controller().runAll();
			return;
		}

		// Fill queues one ColumnTask per layer whether or not the column exists. For example, 3
		// layers give three tasks, and because rerun stays false the final block processes them
		// without a TrajectoryAdjuster.
		if (event.getSource() == fillItem)
		{	ColumnTask fill_fit;

			for (int layer = 1; layer <= layerCount; ++layer)
			{	fill_fit = new ColumnTask();
				fill_fit.params.int_put(strings[20], layer);
				fill_fit.params.string_put(strings[21], strings[19]);
				workspace.addItem(fill_fit);
			}
		}

		else
		{
		   // For every other action, only layers whose velocity column is absent from the shot
		   // table get a ColumnTask, so those tasks sit ahead of the action's own tasks in the
		   // workspace.
		   for (int layer = 1; layer <= layerCount; ++layer)
			{	     // Check if column exists
	              String colName = Pecos.getColNameVel(layer);
	              boolean vExists = project.shotTable().column_exists(colName);
	              
	              if (vExists == false)
	              {
	                  ColumnTask column_fit = new ColumnTask();
                   column_fit.params.int_put(strings[20], layer);
                   column_fit.params.string_put(strings[21], strings[19]);
	        		     workspace.addItem(column_fit);
	              }
			}
		}

		// One FitDialog is built lazily and reused across clicks. Cancelling returns with any
		// ColumnTasks still queued but unprocessed until the next action clears the workspace.
		if (event.getSource() == this.configItem)
		{	if (this.parameterDialog == null)
			{	this.parameterDialog = new FitDialog(null,
								strings[18], strings[24], strings[13]);
				this.parameterDialog.setLabel(0, strings[16]);
				this.parameterDialog.setLabel(1, strings[23]);
			}

			this.parameterDialog.showDialog(strings[14]);

			if (!this.parameterDialog.accepted)
				return;

			double increase = this.parameterDialog.getValue(0, 12., 0., 100.);
			double firstVelocity = this.parameterDialog.getValue(1, 600., 100., 100000.);

			// The same two dialog values go into every layer's FilterBank.
			for (int layer = 1; layer <= layerCount; ++layer)
			{	FilterBank filter = new FilterBank();
				filter.params.double_put(strings[12], increase);
				filter.params.double_put(strings[11], firstVelocity);
				filter.params.int_put(strings[20], layer);
				filter.params.string_put(strings[21], strings[19]);
				filter.params.int_put(strings[26], 12);
				filter.params.bool_put(strings[17], false);
				workspace.addItem(filter);
			}

			rerun = true;
		}

		TaskOptionsDialog options;

		boolean showReport = (event.getSource() == this.layerReportItem);

		boolean exportReport = (event.getSource() == this.layerReportExportItem);

		if (showReport || exportReport)
		{	this.reportOptions = new TaskOptionsDialog(true, false, false);
			options = reportOptions;
			options.showDialog();

			if (!this.reportOptions.confirmed)
				return;

			boolean nonZeroOnly = this.reportOptions.isRefine();
			boolean reportShots = this.reportOptions.isMinNoise();
	            boolean reportReceivers = this.reportOptions.isSnap();
	            double decimals = this.reportOptions.getSearchRadius();

		        CalibrationControl ctl = new CalibrationControl(exportReport, nonZeroOnly);
			ctl.params.string_put(strings[21], strings[19]);

			ctl.params.int_put(strings[26], 12);
			ctl.params.bool_put(strings[17], false);

			// exportReport and nonZeroOnly are passed both to the constructor and into params
			// under their own keys.
			ctl.params.bool_put(strings[15], exportReport);
			ctl.params.bool_put(strings[10], nonZeroOnly);

			ctl.minNoise = reportShots;
			ctl.snap = reportReceivers;
			ctl.searchRadius = decimals;
			workspace.addItem(ctl);

			rerun = true;
		}

		if (event.getSource() == this.inversionItem)
		{	this.fitOptions = new TaskOptionsDialog(false, true, false);
			options = fitOptions;
			options.showDialog();

			if (!this.fitOptions.confirmed)
				return;

			TravelTimeInversionTask fit = new TravelTimeInversionTask();
			fit.params.string_put(strings[21], strings[19]);
			workspace.addItem(fit);

			fit.useAltWeights = false;
			fit.scale = this.fitOptions.getScale();
			rerun = true;
		}

		if (event.getSource() == this.iterativeFitItem)
		{	this.fitOptions = new TaskOptionsDialog(false, true, false);
			options = fitOptions;
			options.showDialog();

			if (!this.fitOptions.confirmed)
				return;

			IterativeFitTask fit = new IterativeFitTask();
			fit.params.string_put(strings[21], strings[19]);
			fit.noiseLevel = (float)this.fitOptions.getNoiseLevel();
			fit.iterateEnabled = false;
			fit.searchRadius = this.fitOptions.getScale();
			workspace.addItem(fit);

			rerun = true;
		}

		// Processing runs when rerun is set or the workspace holds anything. A TrajectoryAdjuster
		// is appended last only for rerun. For example, config with 2 layers and one missing
		// column gives one ColumnTask, two FilterBanks and then the adjuster.
		if (rerun || workspace.itemCount() >= 1)
		{	if (rerun)
			{	TrajectoryAdjuster adjust = new TrajectoryAdjuster();
				workspace.addItem(adjust);
			}

			project.process();
		}
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 	}

	/**
	 * The static block has already filled strings when the class loaded, so this per-instance
	 * initializer can index it.
	 */
	protected JMenu menu = new JMenu(strings[6]);

	protected JMenuItem openItem;
	protected JMenuItem layerReportItem;
	protected JMenuItem layerReportExportItem;
	protected JMenuItem configItem;
	protected JMenuItem refreshItem;
	protected JMenuItem spareItem;
	protected JMenuItem fillItem;
	protected JMenuItem iterativeFitItem;
	protected JMenuItem inversionItem;
	protected JMenuItem velocityInputItem;

	protected TaskOptionsDialog reportOptions;
	protected TaskOptionsDialog fitOptions;

	protected FitDialog parameterDialog;

	/**
	 * Entries are read by fixed index throughout, so adding or reordering entries shifts every
	 * label and parameter key that uses them.
	 */
	static final String[] strings;

	// Labels and parameter keys are stored XOR-encoded and decoded when the class loads.
	static
	{	final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};

		// One decoded slot is created per encoded entry, keeping the indexes aligned.
		strings = new String[encoded.length];

		for (int n = 0; n < encoded.length; ++n)
			strings[n] = decode(encoded[n]);
	}

	/**
	 * Each char is XORed with a key chosen by its position from a five-value cycle; for example,
	 * position 7 gives 7 % 5 = 2 and key 89. The length is unchanged.
	 */
	private static String decode(String text)
	{	final char[] chars = text.toCharArray();

		for (int pos = 0; pos < chars.length; ++pos)
		{	int key;

			switch (pos % 5)
			{	case 0:
					key = 16;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 28;
					break;
			}

			chars[pos] = (char)(chars[pos] ^ key);
		}

		// intern returns the pooled canonical instance, so equal decoded texts share one String
		// object.
		return(new String(chars).intern());
	}
}
