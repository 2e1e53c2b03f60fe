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
	public PecosMenu(JMenuBar parentMenu)
	{	try {
		final JMenu menu = this.menu;
		parentMenu.add(menu);

		viewItem = createItem(menu, strings[1]);

		menu.addSeparator();

		fillItem = createItem(menu, strings[8]);
		reportItem = createItem(menu, strings[4]);
		statsItem = createItem(menu, strings[7]);
		shareItem = createItem(menu, strings[3]);

		menu.addSeparator();

		exportItem = createItem(menu, strings[9]);
		toggleItem = createItem(menu, strings[5]);

		menu.addSeparator();

		configItem = createItem(menu, strings[2]);
		runItem = createItem(menu, strings[0]);

		menu.addSeparator();
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 	}	protected JMenuItem createItem(JMenu menu, String label)
	{
		final JMenuItem item;
		try {
		item = new JMenuItem(label);
		menu.add(item);
		item.addActionListener(this);
		return(item);
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 		return(null);
	}
	@Override
	public void actionPerformed(ActionEvent event)
	{	try {
		boolean rerun = false;

		ProjectSession project = ProjectSession.current();

		if (event.getSource() == viewItem)
		{	OpenHandler.getInstance().open();
			return;
		}

		SharedApplicationData.singleton().getComponentManager();

		int nShots = ProjectSession.controller().model().getColumnCount();

		if (nShots < 1)
		{	JOptionPane.showMessageDialog(null, strings[22], strings[25], JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (event.getSource() == shareItem)
		{	new VelocityDialog();
			return;
		}

		ObjectRegistry workspace = project.workspace();

		// clear earlier workspace:
		workspace.clearItems();

		if (this.runItem == event.getSource())
		{	ProjectSession.controller().runAll();
			return;
		}

		if (event.getSource() == fillItem)
		{	ColumnTask fill_fit;

			for (int xx = 1; xx <= nShots; ++xx)
			{	fill_fit = new ColumnTask();
				fill_fit.params.int_put(strings[20], xx);
				fill_fit.params.string_put(strings[21], strings[19]);
				workspace.addItem(fill_fit);
			}
		}

		else
		{
		   for (int xx = 1; xx <= nShots; ++xx)
			{	     // Check if column exists
	              String colName = Pecos.getColNameVel(xx);
	              boolean vExists = project.shotTable().column_exists(colName);
	              
	              if (vExists == false)
	              {
	                  ColumnTask column_fit = new ColumnTask();
                   column_fit.params.int_put(strings[20], xx);
                   column_fit.params.string_put(strings[21], strings[19]);
	        		     workspace.addItem(column_fit);
	              }
			}
		}

		if (event.getSource() == this.configItem)
		{	if (this.sliderDialog == null)
			{	this.sliderDialog = new FitDialog(null,
								strings[18], strings[24], strings[13]);
				this.sliderDialog.setLabel(0, strings[16]);
				this.sliderDialog.setLabel(1, strings[23]);
			}

			this.sliderDialog.showDialog(strings[14]);

			if (!this.sliderDialog.accepted)
				return;

			double lead_start = this.sliderDialog.getValue(0, 12., 0., 100.);
			double lead_range = this.sliderDialog.getValue(1, 600., 100., 100000.);

			for (int xx = 1; xx <= nShots; ++xx)
			{	FilterBank filter = new FilterBank();
				filter.params.double_put(strings[12], lead_start);
				filter.params.double_put(strings[11], lead_range);
				filter.params.int_put(strings[20], xx);
				filter.params.string_put(strings[21], strings[19]);
				filter.params.int_put(strings[26], 12);
				filter.params.bool_put(strings[17], false);
				workspace.addItem(filter);
			}

			rerun = true;
		}

		TaskOptionsDialog fit_params;

		boolean batch_export = (event.getSource() == this.exportItem);

		boolean time_zeros = (event.getSource() == this.toggleItem);

		if (batch_export || time_zeros)
		{	this.optionsDialog = new TaskOptionsDialog(true, false, false);
			fit_params = optionsDialog;
			fit_params.showDialog();

			if (!this.optionsDialog.confirmed)
				return;

			boolean export_refine = this.optionsDialog.isRefine();
			boolean export_min_noise = this.optionsDialog.isMinNoise();
	            boolean cdfSnapFlag = this.optionsDialog.isSnap();
	            double cdfSearchRadius = this.optionsDialog.getSearchRadius();

		        CalibrationControl ctl = new CalibrationControl(time_zeros, export_refine);
			ctl.params.string_put(strings[21], strings[19]);

			ctl.params.int_put(strings[26], 12);
			ctl.params.bool_put(strings[17], false);

			ctl.params.bool_put(strings[15], time_zeros);
			ctl.params.bool_put(strings[10], export_refine);

			ctl.minNoise = export_min_noise;
			ctl.snap = cdfSnapFlag;
			ctl.searchRadius = cdfSearchRadius;
			workspace.addItem(ctl);

			rerun = true;
		}

		if (event.getSource() == this.statsItem)
		{	this.confirmDialog = new TaskOptionsDialog(false, true, false);
			fit_params = confirmDialog;
			fit_params.showDialog();

			if (!this.confirmDialog.confirmed)
				return;

			TravelTimeInversionTask fit = new TravelTimeInversionTask();
			fit.params.string_put(strings[21], strings[19]);
			workspace.addItem(fit);

			fit.useAltWeights = false;
			fit.scale = this.confirmDialog.getScale();
			rerun = true;
		}

		if (event.getSource() == this.reportItem)
		{	this.confirmDialog = new TaskOptionsDialog(false, true, false);
			fit_params = confirmDialog;
			fit_params.showDialog();

			if (!this.confirmDialog.confirmed)
				return;

			IterativeFitTask fit = new IterativeFitTask();
			fit.params.string_put(strings[21], strings[19]);
			fit.noiseLevel = (float)this.confirmDialog.getNoiseLevel();
			fit.iterateEnabled = false;
			fit.searchRadius = this.confirmDialog.getScale();
			workspace.addItem(fit);

			rerun = true;
		}

		if (rerun || workspace.itemCount() >= 1)
		{	if (rerun)
			{	TrajectoryAdjuster adjust = new TrajectoryAdjuster();
				workspace.addItem(adjust);
			}

			project.process();
		}
	} catch (Exception ex) { ExceptionMonitor.add(ex); } 	}

	protected JMenu menu = new JMenu(strings[6]);

	protected JMenuItem viewItem;
	protected JMenuItem exportItem;
	protected JMenuItem toggleItem;
	protected JMenuItem configItem;
	protected JMenuItem runItem;
	protected JMenuItem spareItem;
	protected JMenuItem fillItem;
	protected JMenuItem reportItem;
	protected JMenuItem statsItem;
	protected JMenuItem shareItem;

	protected TaskOptionsDialog optionsDialog;
	protected TaskOptionsDialog confirmDialog;

	protected FitDialog sliderDialog;

	static final String[] strings;

	// Labels and parameter keys are stored XOR-encoded and decoded when the class loads.
	static
	{	final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};

		strings = new String[encoded.length];

		for (int n = 0; n < encoded.length; ++n)
			strings[n] = decode(encoded[n]);
	}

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

		return(new String(chars).intern());
	}
}
