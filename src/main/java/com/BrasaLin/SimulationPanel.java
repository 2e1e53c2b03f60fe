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

public class SimulationPanel extends LinearLayoutWidget 
	implements ActionListener{
	//member vars...
	protected ChannelPanel chartContainer = new ChannelPanel(false);
	protected JTextField timeInput = new JTextField(strings[2]);
	protected JButton runButton;
	
	public SimulationPanel() {
		super(LinearLayoutWidget.Direction.Vertical,0,null);
		
		try {
			/*
			*<p>first row contains the main parameters for the simulation
			*/
			LinearLayoutWidget row = createLinearLayoutWidget(
				Direction.Horizontal,3,null,0);
			JLabel label = new JLabel(strings[0]);
			row.addComponent(label,0);
			timeInput.setMinimumSize(new Dimension(200,20));
			timeInput.setPreferredSize(new Dimension(200,20));
			row.addComponent(timeInput,0);
			runButton = row.createButton(strings[1],this,0);
			row.addStretch(10);
			
			//add the content area for the chart...
			addComponent(chartContainer,10);
			chartContainer.getPlot().refresh();
			
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);			
		}
	}
	
	
	/**
	*<p>get the viewer associated with this panel
	*/
	protected DataSource2 getViewer()
	{
		try
		{
			return AppContext.getInstance().database();
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			return null;
		}
	}

	
	/**
	*<p>called when the run button is clicked
	*/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			//read the time from the input field...
		    double time = Tools_Widget.extractDouble(timeInput,
		    	1000,1,30000);
			
			//fill the grid with the time at each grid location...
			AppContext app = AppContext.getInstance();
		    BinGeometry grid = app.binGeometry();
			float[][] sim = grid.getValues();
			for(int i = 0; i < grid.numInline(); ++i)
			{
				for(int j = 0; j < grid.numCrossline(); ++j)
				{
					//get the map location for these indices...
					double lng = grid.getX(i,j);
					double lat = grid.getY(i,j);
					sim[i][j] = app.getTimeModel().getTime(lng,lat,(float)time,true);
				}
			}

			//add to the chart...
			chartContainer.getPlot().clear();
			chartContainer.getPlot().addLayer(grid,-9999);

			chartContainer.getPlot().addLayer(new MarkerOverlay(strings[4]),-9999);
			chartContainer.getPlot().addLayer(new MarkerOverlay(strings[3]),-9999);
			chartContainer.getPlot().setOrientation(AxisOrientation.Basemap);
			chartContainer.getPlot().refresh();
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);			
		}
	}
	
	//****************************************************************************************************************************	
	private static final String[] strings; static {
	String[] temp = new String[5];
	temp[0] = decode("");
	temp[1] = decode("");
	temp[2] = decode("");
	temp[3] = decode("");
	temp[4] = decode("");
	strings = temp;
	}

	//strings are stored XOR-masked with a five-entry key
	private static String decode(final String text)
	{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 68; break;
				case 1: key = 61; break;
				case 2: key = 63; break;
				case 3: key = 122; break;
				default: key = 36; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//****************************************************************************************************************************
	
}
