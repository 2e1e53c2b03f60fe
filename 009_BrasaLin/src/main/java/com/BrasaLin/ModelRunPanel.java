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
	public ModelRunPanel(ChartCanvas model, ViewMode mode)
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

			runButton = horizontal.createButton(strings[4],this,0);
			
			horizontal.addStretch(10);

			addComponent(view, 10);
			view.getPlot().initialize();
		}
		catch (Exception e)
		{
            ExceptionMonitor.add(e);
		}
	}

	protected DataStore2 findSettings()
	{
		try
		{
			ProjectSession projectSession = ProjectSession.getInstance();

			DataStore2 settings = projectSession.getSettings();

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

			ProjectSession projectSession = ProjectSession.getInstance();

			CalibrationCurve calibrationCurve = projectSession.getCalibrationCurve();

			float[][]values = calibrationCurve.getValues();

			for (int i=0; i<calibrationCurve.numInline(); ++i)
			{
				for (int j=0; j<calibrationCurve.numCrossline(); ++j)
				{
					double inline = calibrationCurve.getX(i,j);
					double crossline = calibrationCurve.getY(i,j);

					if (mode == ViewMode.Velocity)
					{
						values[i][j] = model.getVelocity(inline, crossline, (float)range);
					}
					else
					{
						values[i][j] = model.getTime(inline, crossline, (float)range, true);
					}
				}
			}

			view.getPlot().clearLayers();
			view.getPlot().addGrid(calibrationCurve, -9999);

			view.getPlot().addOverlay(ChartConfig.forName(strings[0]), -9999);
			view.getPlot().addOverlay(ChartConfig.forName(strings[1]), -9999);

			view.getPlot().getLayerSelector().select(LayerKind.Basemap);

			view.getPlot().refresh();
		}
		catch (Exception ex)
		{
            ExceptionMonitor.add(ex);
		}

	}

	protected ViewMode mode = ViewMode.Velocity;

	protected ChartCanvas model = new ChartCanvas();

	protected ColorTile view = new ColorTile(false);
	protected JTextField valueField = new JTextField(strings[2]);
	protected JButton runButton;

    private static final String[] strings;
    
    static
    {
    	final String[] strings_array = new String[5];
    	int string_index = -1;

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
