/*
 * Shows a panel with a text field, a run button and a chart, and pressing the button fills the
 * application's grid from the ramp and redraws the chart. The constructor builds a horizontal row
 * above the chart and makes this panel the button's listener. actionPerformed reads a number from
 * the field, evaluates the ramp at every grid node in the chosen mode, then rebuilds the chart
 * from the grid and two loaded layers.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.BoxPanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.InputParser;

public class GridRunPanel extends BoxPanel implements ActionListener
{
	protected Ramp ramp = new Ramp();
	protected GridMode mode = GridMode.Velocity;

	protected ChartPanel chartPanel = new ChartPanel(false);
	/**
	 * The static block fills strings when the class loads, before any instance field initializer
	 * runs, so strings[2] is already set here.
	 */
	protected JTextField valueField = new JTextField(strings[2]);
	protected JButton runButton;

	private static final String[] strings;

	// The texts are kept XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded =
		{ "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
			{
				int key;
				switch (c % 5)
				{
				case 0:
					key = 101;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 32;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public GridRunPanel(Ramp theRamp, GridMode displayMode)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		// A failure while building the layout is only logged, so the panel can be left with only
		// some of its components.
		try
		{
			ramp = theRamp;
			mode = displayMode;

			BoxPanel panel = addPanel(LinearLayoutWidget.Direction.Horizontal, 3,
					null, 0);
			panel.addComponent(new JLabel(strings[0]), 0); 

			valueField.setMinimumSize(new Dimension(200, 20));
			valueField.setPreferredSize(new Dimension(200, 20));

			panel.addComponent(valueField, 0);
			runButton = panel.addButton(strings[1], this, 0);

			panel.addSpace(10);

			addComponent(chartPanel, 10);
			chartPanel.getChart().initialize();

		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
		}
	}

	protected ProjectModel getTargetModel()
	{
		try
		{
			return AppContext.getInstance().getProjectModel();
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			// Callers get null when the lookup throws and must check for it.
			return null;
		}
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try
		{
			double value = InputParser.readDouble(
					valueField, 1000.0, 1.0, 30000.0);

			Encoder grid = AppContext.getInstance().getGrid();
			float[][] data = grid.getValues();

			// Node (i, j) is written to data[i][j], so the array returned by getValues must span
			// getXCount by getYCount.
			for (int i = 0; i < grid.getXCount(); i++)
			{
				for (int j = 0; j < grid.getYCount(); j++)
				{
					double x = grid.getX(i, j);
					double y = grid.getY(i, j);

					// Velocity mode uses velocityAt, and any other mode uses valueAt with its last
					// argument set to true.
					if (mode == GridMode.Velocity)
						data[i][j] = ramp.velocityAt(x, y, (float)value);
					else
						data[i][j] = ramp.valueAt(x, y, (float)value, true);
				}
			}

			// Clearing first keeps grids and layers from earlier runs from piling up, and refresh
			// comes last so it draws the finished set.
			chartPanel.getChart().clear();
			chartPanel.getChart().addGrid(grid, -9999);
			chartPanel.getChart().addLayer(Config4.load(strings[4]), -9999);
			chartPanel.getChart().addLayer(Config4.load(strings[3]), -9999);
			chartPanel.getChart().getSettings().setBackground(BackgroundType.Basemap);
			chartPanel.getChart().refresh();
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
		}

	}

}
