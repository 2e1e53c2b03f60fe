/*
 * Lets the user enter a value, then fills a grid from a TimeSource at that value and shows it on a
 * basemap. The constructor builds a row of label, text field and apply button above a ChannelPanel
 * and registers this widget as the button's listener. Each press reads the field, computes either
 * a velocity or a time for every inline and crossline cell of the shared BinGeometry, and rebuilds
 * the panel's plot from that grid plus two MarkerOverlay layers.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TravelTimeWidget
extends LinearLayoutWidget
implements ActionListener
{
	protected TimeSource model;
	protected VelocityMode mode;

	protected ChannelPanel panel;
	protected JTextField valueField;
    protected JButton applyButton;

    public TravelTimeWidget (TimeSource _model, VelocityMode _mode)
    {
        super (LinearLayoutWidget.Direction.Vertical, 0, null);

        // Defaults are set before the try so the fields hold objects even if the layout below
        // fails; the arguments then replace model and mode.
        model = new TimeSource();
        mode = VelocityMode.Velocity;
        panel = new ChannelPanel(false);
        valueField = new JTextField(decodedStrings[4]);

        try
        {
            model = _model;
            mode = _mode;

            LinearLayoutWidget hEdit = createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);

		    hEdit.addComponent(new JLabel(decodedStrings[2]), 0);
		    valueField.setMinimumSize(new Dimension(200, 20));
		    valueField.setPreferredSize(new Dimension(200, 20));
		    hEdit.addComponent(valueField, 0);
		    applyButton = hEdit.createButton(decodedStrings[3], this, 0);
		    hEdit.addStretch(10);

		    addComponent(panel, 10);

	    	panel.getPlot().refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }  // constructor



    /**
     * Returns the application's shared database, or null after recording any exception.
     */
    protected DataSource2 getChart ()
    {
    	try
    	{
    		return AppContext.getInstance().database();
    	}
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return null;
        }
    	
    }  // getChart ()



    @Override
    public void actionPerformed (ActionEvent e)
    {
		int retVal = ExceptionMonitor.a;

    	try
        {
	    	// Reads the entered number through Tools_Widget with the arguments 1000, 1 and 30000;
	    	// it is cast to float for every grid cell.
	    	double z = Tools_Widget.extractDouble(valueField, 1000, 1, 30000);

			BinGeometry constants = AppContext.getInstance().binGeometry();
	    	// Results go into the array returned by getValues, indexed [inline][crossline], so its
	    	// shape has to cover numInline() by numCrossline().
	    	float[][] t = constants.getValues();
			for (int i = 0; i < constants.numInline(); i++)
			{
				if (retVal != 0)
					return;
				for (int j = 0; j < constants.numCrossline(); j++)
				{
					double x = constants.getX(i, j);
					double y = constants.getY(i, j);
					// mode is fixed at construction and picks velocity or time for all cells;
					// getTime always gets true as its last argument.
					if (mode == VelocityMode.Velocity)
						t[i][j] = model.getVelocity(x, y, (float)z);
					else
						t[i][j] = model.getTime(x, y, (float)z, true);
				}  // j
			}  // i

	    	// Clearing first means each press replaces the previous layers instead of stacking new
	    	// ones on top.
	    	panel.getPlot().clear();

	    	panel.getPlot().addLayer(constants, -9999);

	    	panel.getPlot().addLayer(new MarkerOverlay(decodedStrings[1]), -9999);

	    	panel.getPlot().addLayer(new MarkerOverlay(decodedStrings[0]), -9999);

	    	panel.getPlot().setOrientation(AxisOrientation.Basemap);

	    	panel.getPlot().refresh();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }  // actionPerformed () - from ActionListener



    // strings decoded once at class load
    
	private static final String[] decodedStrings;

	static
	{
		String[] encoded = { "", "", "", "", "" };
		decodedStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 46;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 94;
						break;
					default:
						key = 58;
						break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decodedStrings[n] = new String(chars).intern();
		}
	}
}  // class TravelTimeWidget
