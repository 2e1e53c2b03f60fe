package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.NumberParser;

/**
 * Panel that fills the value table of the current curve with a renderer, using
 * the value entered in the text field, and shows the result in a progress view.
 *
 */
public class VelocityPanel extends LinearLayoutWidget implements ActionListener
{
	protected Renderer renderer;
	protected RenderMode mode;
	protected ProgressPanel progress;
	protected JButton runButton;
	protected JTextField speedField;
	

/**
 * Constructs a new velocity panel bound to the given renderer and render mode.
 * @param renderer the renderer used to compute table contents
 * @param mode the render mode
 */
public VelocityPanel(Renderer renderer, RenderMode mode)
{
	super(LinearLayoutWidget.Direction.Vertical, 0, null);
	
	this.renderer = new Renderer();
	this.mode = RenderMode.Velocity;
	progress = new ProgressPanel(false);
	speedField = new JTextField(strings[1]);
	
	try
	{
		this.renderer = renderer;
		this.mode = mode;
		
		LinearLayoutWidget row = addPanel(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
		row.add(new JLabel(strings[2]), 0);
		
		speedField.setMinimumSize(new Dimension(200, 20));
		speedField.setPreferredSize(new Dimension(200, 20));
		row.add(speedField, 0);
		
		runButton = row.addButton(strings[0], this, 0);
		row.addSpace(10);
		
		add(progress,10);
		progress.getPanel().clearAll();
	}
	catch (Exception e)
	{
		ExceptionMonitor.add(e);
	}
}


/**
 * Returns the current data store from the application context.
 * @return the active data store, or {@code null} if it could not be obtained
 */
protected DataStore currentMap()
{
	try
	{
		return AppContext.getInstance().getStore();
	}
	catch (Exception e)
	{
		ExceptionMonitor.add(e);
		return null;
	}
}


/** {@inheritDoc}
 */
@Override
public void actionPerformed(ActionEvent e)
{
	try
	{
		double speedValue = NumberParser.parse(speedField, 1000.0, 1.0, 30000.0);
		
		CurveFunction f = AppContext.getInstance().getCurrentCurve();
		
		float[][] table = f.getValues();
		
		for (int row=0; row<f.getRows(); row++)
		{
			for (int col=0; col<f.getColumns(); col++)
			{
				double offset = f.valueAt(row, col);
				double span = f.weightAt(row, col);
				if (mode == RenderMode.Velocity)
				{
					table[row][col] = renderer.sample(offset, span, (float)speedValue);
				}
				else 
					table[row][col] = renderer.sample(offset, span, (float)speedValue, true);
			}
		}
		
		progress.getPanel().clearLayers();
		progress.getPanel().addLayer(f, -9999);
		progress.getPanel().addLayer(MeshUtils.load(strings[4]), -9999);
		progress.getPanel().addLayer(MeshUtils.load(strings[3]), -9999);
		progress.getPanel().getSettings().setMapType(ChartMode.Basemap);
		progress.getPanel().redraw();
		
	}
	catch (Exception ex)
	{
		ExceptionMonitor.add(ex);
	}	
}


/**
 * Decodes an entry of the XOR-encoded string table.
 */
private static String decode(String text)
{
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0: key = 110; break;
			case 1: key = 70; break;
			case 2: key = 17; break;
			case 3: key = 124; break;
			default: key = 84; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = {
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode("")
};
}
