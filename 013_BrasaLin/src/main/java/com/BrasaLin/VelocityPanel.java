/*
 * Lets the user enter a velocity, converts every sample of the application's current curve through
 * the checker with it, and redraws the preview plot with the curve and two loaded layers. The
 * constructor builds a row holding a label, the text field and an apply button whose listener is
 * this panel, then adds the preview tab below it. Pressing the button runs actionPerformed.
 * Exceptions in either path go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IntParser;
import com.Orientation;

/**
 * Panel that fills the current curve's values from a velocity entered by the
 * user and shows the result in a preview tab.
 */
public class VelocityPanel extends BasePanel implements ActionListener {
	/**
	 * Constructs the panel with the given converter and conversion mode.
	 */
	public VelocityPanel(StringChecker checker, ConversionMode mode) {
		super(Orientation.Vertical, 0, null);
		
		try {
			this.checker = checker;
			this.mode = mode;
			
			BasePanel buttons = addPanel(Orientation.Horizontal, 3, null, 0);
			JLabel dialogLabel = new JLabel(labels[4]);

			buttons.addComponent(dialogLabel, 0);

			valueField.setMinimumSize(new Dimension(200, 20));
			valueField.setPreferredSize(new Dimension(200, 20));

			buttons.addComponent(valueField, 0);

			applyButton = buttons.addButton(labels[2], this, 0);

			buttons.addGap(10);
			addComponent(tab, 10);

			tab.getPlot().setup();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	protected DataSource getMap() {
		try {
			return AppContext.getInstance().getDataSource();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// Callers get null instead of an exception when the data source cannot be obtained.
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean debug = ScanFlags.debug;
		
		try {
			double velocity = IntParser.parse(valueField, 1000.0, 1.0, 30000.0);
			AppContext owner = AppContext.getInstance();
			Curve curve = owner.getCurve();
			float[][] samples = curve.getValues();
			
			for (int c = 0; c < curve.getRowCount(); c++) {
				// A set debug flag ends the action before anything is shown.
				if (debug) {
					// With the flag set, this returns on the first row before any sample is
					// written. With zero rows the check never runs and the plot is still redrawn.
					return;
				}
				
				for (int i = 0; i < curve.getColumnCount(); i++) {
					double y = curve.getY(c, i);
					double x = curve.getX(c, i);

					// Modes other than Velocity use the four-argument conversion with true as its
					// last argument.
					if (mode == ConversionMode.Velocity) {
						samples[c][i] = checker.convert(y, x, (float) velocity);
					}
					else {
						samples[c][i] = checker.convert(y, x, (float) velocity, true);
					}
				}
			}
			
			// Clearing first keeps repeated applies from stacking duplicate layers.
			tab.getPlot().clear();
			tab.getPlot().addLayer(curve, -9999);
			tab.getPlot().addLayer(FileUtil.load(labels[0]), -9999);
			tab.getPlot().addLayer(FileUtil.load(labels[1]), -9999);
			tab.getPlot().getOptions().setMode(MapMode.Basemap);
			tab.getPlot().refresh();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Field initializers run after super and before the constructor body, so valueField and tab
	 * already exist when the constructor uses them. The constructor then overwrites the checker
	 * and mode defaults.
	 */
	protected JTextField valueField = new JTextField(labels[3]);
	protected JButton applyButton;
	
	protected PreviewTab tab = new PreviewTab(false);
	protected StringChecker checker = new StringChecker();
	protected ConversionMode mode = ConversionMode.Velocity;
	
	private static final String[] labels = new String[]{"", "", "", "", ""};
}
