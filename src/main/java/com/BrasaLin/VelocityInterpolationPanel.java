/*
 * Builds a vertical panel: an input row with a label, a fixed-size value field and a compute
 * button, and below it a ChannelPanel viewer. The panel itself is the button's listener. On a
 * click, actionPerformed reads the value and visits every inline and crossline cell of the
 * application's bin geometry. For each cell it writes either a velocity or a time from the
 * TimeSource at that cell's x and y, then puts the geometry and two marker overlays into the
 * viewer. The field initializers have already created valueField and viewer when the constructor
 * body runs.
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

/**
 * Extends LinearLayoutWidget to
 * let the user enter a value, evaluate the
 * interpolator over the bin geometry at that
 * value and display the result in a viewer.
 */
public class VelocityInterpolationPanel extends LinearLayoutWidget implements ActionListener
{
	/**
	 * Constructor.
	 *
	 * @param inInterpolator the interpolator
	 * @param inOutputMode velocity or time
	 */
	public VelocityInterpolationPanel(
			TimeSource inInterpolator,
			VelocityMode inOutputMode)
	{
		super(Direction.Vertical, 0, null);

		try
		{
			interpolator = inInterpolator;
			outputMode = inOutputMode;

			LinearLayoutWidget inputLine =
					createLinearLayoutWidget(Direction.Horizontal, 3, null, 0);

			inputLine.addComponent(new JLabel(strings[0]), 0);

			// Setting both the minimum and preferred size keeps the layout from shrinking the
			// field below 200 by 20.
			valueField.setMinimumSize(new Dimension(200, 20));
			valueField.setPreferredSize(new Dimension(200, 20));
			inputLine.addComponent(valueField, 0);

			// Passing this as the listener routes button clicks to actionPerformed.
			computeButton = inputLine.createButton(strings[1], this, 0);

			inputLine.addStretch(10);

			// The weight of 10 gives the viewer the panel's spare height.
			addComponent(viewer, 10);

			viewer.getView().refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Get model.
	 * @return the {@link DataSource2}
	 */
	protected DataSource2 getProjectModel()
	{
		try
		{
			// On failure the exception is recorded and null is returned, so callers must allow for
			// null.
			return(AppContext.getInstance().database());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return(null);
		}
	}

	/**
	 * Computes interpolated points.
	 *
	 * @param event the action event
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		int i;
		int j;

		float[][] dat;

		double x;
		double y;
		double time;

		BinGeometry geometry;

		int flag = RuntimeFlags.mode;
		try
		{
			// The field text becomes a double using the three constants passed, and is narrowed to
			// float at each interpolator call.
			time = Tools_Widget.extractDouble(valueField, 1000.0, 1.0, 30000.0);

			geometry = AppContext.getInstance().binGeometry();

			// The array is indexed [inline][crossline] to match the two loops.
			dat = geometry.getValues();
			for(i = 0; i < geometry.numInline(); i++)
			{
				// A nonzero flag returns before any viewer call, so the viewer keeps what it
				// showed before.
				if(flag != 0)
				{
					return;
				}

				for(j = 0; j < geometry.numCrossline(); j++)
				{
					x = geometry.getX(i, j);
					y = geometry.getY(i, j);

					// The mode is tested for each cell, and any mode other than Velocity takes the
					// time branch.
					if(outputMode == VelocityMode.Velocity)
					{
						dat[i][j] = interpolator.getVelocity(x, y, (float) time);
					}
					else
					{
						dat[i][j] = interpolator.getTime(x, y, (float) time, true);
					}
				}
			}

			// The view is cleared before the new layers go in, and refresh comes last so they are
			// drawn.
			viewer.getView().clear();
			viewer.getView().addLayer(geometry, -9999);
			viewer.getView().addLayer(new MarkerOverlay(strings[3]), -9999);
			viewer.getView().addLayer(new MarkerOverlay(strings[4]), -9999);
			viewer.getView().setOrientation(AxisOrientation.Basemap);

			viewer.getView().refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** The {@link TimeSource}. */
	protected TimeSource interpolator = new TimeSource();

	/** The {@link VelocityMode}. */
	protected VelocityMode outputMode = VelocityMode.Velocity;

	/** The result viewer. */
	protected ChannelPanel viewer = new ChannelPanel(false);

	/** The value text box. */
	protected JTextField valueField = new JTextField(strings[2]);

	/** The interpolate button. */
	protected JButton computeButton;

	private static final String[] strings;

	/**
	 * The default branch fills slot 0, and cases 0 to 2 fill slots 1 to 3 in turn. Case 3 fills
	 * slot 4 and ends the loop, and each character is XORed with a five-value cycle.
	 */
	static
	{
		String[] table = new String[5];
		int slot = 0;
		String encoded = "";
		int state = -1;
		while(true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for(int k = 0; k < length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key = 83;
						break;
					case 1:
						key = 16;
						break;
					case 2:
						key = 54;
						break;
					case 3:
						key = 13;
						break;
					default:
						key = 82;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decoded = new String(chars).intern();
			switch(current)
			{
				case 0:
					table[slot] = decoded;
					slot = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					table[slot] = decoded;
					slot = 3;
					encoded = "";
					state = 2;
					continue;
				case 2:
					table[slot] = decoded;
					slot = 4;
					encoded = "";
					state = 3;
					continue;
				case 3:
					table[slot] = decoded;
					break;
				default:
					table[slot] = decoded;
					slot = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		strings = table;
	}

}
