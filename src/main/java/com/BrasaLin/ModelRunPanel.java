/*
 * Panel with a row holding a number field and a run button, placed above a ChannelPanel plot.
 * Pressing the button reads the number and fills every cell of the application's BinGeometry grid
 * with either a velocity or a time from the TimeSource, depending on the VelocityMode. It then
 * rebuilds the plot from that grid and two marker overlays. Any exception, whether while building
 * the panel or during a run, goes to ExceptionMonitor and leaves the panel as far as it got.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ModelRunPanel extends LinearLayoutWidget implements ActionListener
{
	public ModelRunPanel(TimeSource model, VelocityMode mode)
	{
		super(Direction.Vertical, 0,  null);

		try
		{
			this.model = model;
			this.mode = mode;

			LinearLayoutWidget horizontal = createLinearLayoutWidget(Direction.Horizontal, 3, null,0);

			horizontal.addComponent(new JLabel(strings[3]), 0);
			valueField.setMinimumSize(new Dimension(200, 20));
			valueField.setPreferredSize(new Dimension(200, 20));
			horizontal.addComponent(valueField, 0);

			// The panel itself listens to the button, so each press calls actionPerformed.
			runButton = horizontal.createButton(strings[4],this,0);
			
			horizontal.addStretch(10);

			// view and valueField already exist here because field initializers run right after
			// the super call, before this body.
			addComponent(view, 10);
			view.getPlot().refresh();
		}
		catch (Exception e)
		{
            ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns the AppContext database, or null when getting it throws, in which case the exception
	 * is logged first.
	 */
	protected DataSource2 findSettings()
	{
		try
		{
			AppContext projectSession = AppContext.getInstance();

			DataSource2 settings = projectSession.database();

			return settings;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			final double range = Tools_Widget.extractDouble(valueField, 1000.0, 1.0, 30000.0);

			AppContext projectSession = AppContext.getInstance();

			BinGeometry calibrationCurve = projectSession.binGeometry();

			// The loops write into the array returned by getValues, addressed as values[inline
			// index][crossline index] to match numInline and numCrossline; the same range is used
			// for every cell.
			float[][]values = calibrationCurve.getValues();

			for (int i=0; i<calibrationCurve.numInline(); ++i)
			{
				for (int j=0; j<calibrationCurve.numCrossline(); ++j)
				{
					double inline = calibrationCurve.getX(i,j);
					double crossline = calibrationCurve.getY(i,j);

					// Only VelocityMode.Velocity asks for velocities; every other mode asks for
					// times.
					if (mode == VelocityMode.Velocity)
					{
						values[i][j] = model.getVelocity(inline, crossline, (float)range);
					}
					else
					{
						values[i][j] = model.getTime(inline, crossline, (float)range, true);
					}
				}
			}

			// Clearing first drops the layers of any earlier run before the new grid and overlays
			// are added.
			view.getPlot().clear();
			view.getPlot().addLayer(calibrationCurve, -9999);

			view.getPlot().addLayer(new MarkerOverlay(strings[0]), -9999);
			view.getPlot().addLayer(new MarkerOverlay(strings[1]), -9999);

			view.getPlot().setOrientation(AxisOrientation.Basemap);

			view.getPlot().refresh();
		}
		catch (Exception ex)
		{
            ExceptionMonitor.add(ex);
		}

	}

	protected VelocityMode mode = VelocityMode.Velocity;

	protected TimeSource model = new TimeSource();

	protected ChannelPanel view = new ChannelPanel(false);
	protected JTextField valueField = new JTextField(strings[2]);
	protected JButton runButton;

    private static final String[] strings;
    
    static
    {
    	final String[] strings_array = new String[5];
    	int string_index = -1;

    	// string_index starts at -1, so the switch enters at case -1 and falls through every later
    	// case, filling each of the five slots once, in order.
    	switch (string_index)
    	{
    	case -1: strings_array[0] = "".             intern();                                               ++string_index;
    	case  0: strings_array[1] = "".             intern();                                               ++string_index;
    	case  1: strings_array[2] = "".             intern();                                               ++string_index;
    	case  2: strings_array[3] = "".             intern();                                               ++string_index;
    	case  3: strings_array[4] = "".             intern();                                               ++string_index;
    	}
        strings = strings_array;
    }	

}
