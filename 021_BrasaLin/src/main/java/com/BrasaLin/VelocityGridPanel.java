/*
 * Shows a row with a label, a text field and a button above a ChannelPanel view. Pressing the
 * button reads a time from the field and fills the shared Flags grid, one inline/crossline cell at
 * a time. Each cell gets either a TrendChart velocity or a TrendChart time, chosen by the mode.
 * The view is then rebuilt from that grid, with two styles and a basemap. Exceptions in the
 * constructor body and in the click handler are passed to ExceptionMonitor and not thrown on.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget$Direction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public
class VelocityGridPanel extends LinearLayoutWidget
implements ActionListener
{
	protected TrendChart model = new TrendChart();
	protected GridValueMode mode = GridValueMode.Velocity;
	protected ChannelPanel dataView = new ChannelPanel(false);
	/**
	 * Instance initializers run after the class's static block, so labels is already filled when
	 * this field reads it.
	 */
	protected JTextField velocityField = new JTextField(labels[2]);
	protected JButton computeButton;

	private static final String[] labels;

	/**
	 * Each label is decoded one char at a time with a mask chosen by the char's position mod 5, so
	 * index 7 gives 7 % 5 = 2 and uses 108; interning lets equal labels share one String.
	 */
	static
	{
		// the labels are stored XOR-encoded with a repeating five-value mask
		String[] encoded = { "", "", "", "", "" };
		labels = new String[encoded.length];

		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for(int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
					case 0:  mask = 114; break;
					case 1:  mask = 125; break;
					case 2:  mask = 108; break;
					case 3:  mask = 56;  break;
					default: mask = 127; break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}

			labels[n] = new String(chars).intern();
		}
	}

	public
	VelocityGridPanel(TrendChart model, GridValueMode mode)
	{
		// The super call has to come before the try, so a failure inside it is not caught here.
		super(LinearLayoutWidget$Direction.Vertical, 0, null);

		try
		{
			this.model = model;
			this.mode = mode;

			//---------------------------------
			LinearLayoutWidget row = createLinearLayoutWidget(
				LinearLayoutWidget$Direction.Horizontal, 3, null, 0);

			row.addComponent(new JLabel(labels[1]), 0);

			velocityField.setMinimumSize(new Dimension(200, 20));
			velocityField.setPreferredSize(new Dimension(200, 20));
			row.addComponent(velocityField, 0);

			computeButton = row.createButton(labels[0], this, 0);
			row.addStretch(10);

			//---------------------------------
			addComponent(dataView, 10);
			// The view is configured only after the ChannelPanel has been added to this layout.
			dataView.getView().configure();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected DataStore2 getDataSource()
	{
		try
		{
			return AppContext.getInstance().getDataStore();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	@Override public void
	actionPerformed(ActionEvent e)
	{
		try
		{
			// The parsed value is cast to float for each model call inside the loop.
			double time = Tools_Widget.extractDouble(velocityField, 1000.0, 1.0, 30000.0);

			//--------------------------------------
			Flags flags = AppContext.getInstance().getFlags();
			// The loop writes into the array returned here, but the view is later handed flags,
			// not values.
			float[][] values = flags.getValues();

			for(int n = 0; n < flags.numInline(); n++)
			{
				for(int k = 0; k < flags.numCrossline(); k++)
				{
					double easting = flags.easting(n, k);
					double northing = flags.northing(n, k);

					// Any mode other than Velocity falls through to getTime with its last argument
					// set to true.
					if (mode == GridValueMode.Velocity)
						values[n][k] = model.getVelocity(easting, northing, (float)time);
					else
						values[n][k] = model.getTime(easting, northing, (float)time, true);
				}
			}

			//--------------------------------------
			dataView.getView().clear();

			// Clearing first means each click rebuilds the layers rather than stacking a second
			// grid and extra styles on the old ones.
			dataView.getView().addGrid(flags, -9999);

			dataView.getView().addStyle(Config6.getStyle(labels[4]), -9999);

			dataView.getView().addStyle(Config6.getStyle(labels[3]), -9999);

			dataView.getView().getSettings().setBasemap(BasemapStyle.Basemap);

			// Nothing is redrawn until this refresh, after the grid, styles and basemap are all
			// set.
			dataView.getView().refresh();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
