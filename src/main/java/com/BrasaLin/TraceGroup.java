package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

/** Stores the panels, categories and axes of a group of traces.*/
public class TraceGroup
{
	//#region Variables

	public AxisPanel legendPanel;
	public ImagePanel chartPanel;
	public AxisPanel axisPanel;
	public Chart channelHeader;
	public FooterPanel scrollPanel;
	public ArrayList<TracePanel> categories;
	public int traceCount; //The number of categories shown while the panels are visible.
	public JLabel titleLabel;
	public ParameterModel style;
	public int selIndex;
	public int hoverIndex;
	public int dragIndex;
	public ChannelModel xAxis; //The horizontal x-axis for this trace group.
	public DisplayCache yAxis; //The vertical y-axis for this trace group.
	public ChartStyle gridPanel;

	public ArrayList<Plottable> markers;

	public GridRenderer cursor;

	//Data source.
	protected Ensemble ensemble; //A reference to the ensemble that will be plotted.
	final PanelHost viewer;
	private static final String LABEL_TEXT;

	//Decode the label text.
	static
	{
		char[] chars = "".toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			switch (k % 5)
			{
				case 0:
					key = 77;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 34;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		LABEL_TEXT = new String(chars).intern();
	}

	//#endregion

	//#region Constructor

	public TraceGroup(PanelHost viewer)
	{
		this.viewer = viewer;
		chartPanel = new ImagePanel();
		scrollPanel = new FooterPanel();
		categories = new ArrayList<>();
		traceCount = 1;
		titleLabel = new JLabel(LABEL_TEXT, 0);
		this.style = new ParameterModel();
		selIndex = 0;
		hoverIndex = 0;
		dragIndex = 0;
		xAxis = new ChannelModel();
		yAxis = new DisplayCache();
		gridPanel = new ChartStyle();
		markers = new ArrayList<>();
		cursor = new GridRenderer();

		try
		{
			//Create all categories used in this trace group.
			for (int i = 0; i < 4; i++)
			{
				TracePanel category = new TracePanel();
				categories.add(category);

				//Every second category is drawn in red on a light background.
				if (i % 2 == 1)
				{
					category.foreground = Color.RED;
					category.background = new Color(240, 255, 255);
				}
			}
		}
		catch (Exception e)
		{
			//Add this exception to the static exception monitor,
			//so it can be examined later for debugging.
			ExceptionMonitor.add(e);
		}
	}

	//#endregion

	//#region Properties

	public void setEnsemble(Ensemble ensemble)
	{
		try
		{
			//Set properties.
			this.ensemble = ensemble;

			//Set the ensemble for all categories
			//in this trace group.
			for (int i = 0; i < categories.size(); i++)
			{
				categories.get(i).setEnsemble(ensemble);
			}

			//Set the scroll panel ensemble.
			scrollPanel.attachEnsemble(ensemble);

			//Set the x-axis ensemble.
			xAxis.attachEnsemble(ensemble);

			//Set the y-axis ensemble.
			yAxis.attachEnsemble(ensemble);
		}
		catch (Exception e)
		{
			//Add this exception to the static exception monitor,
			//so it can be examined later for debugging.
			ExceptionMonitor.add(e);
		}
	}

	public Ensemble getEnsemble()
	{
		return ensemble;
	}

	//#endregion

	//#region Methods

	/** Repaints all categories and the scroll panel in this trace group.*/
	public void repaintAll()
	{
		try
		{
			//Repaint all categories.
			for (int i = 0; i < categories.size(); i++)
			{
				categories.get(i).repaint();
				categories.get(i)
					.invalidate();
			}

			scrollPanel.repaint();
			scrollPanel.invalidate();
		}
		catch (Exception e)
		{
			//Add this exception to the static exception monitor,
			//so it can be examined later for debugging.
			ExceptionMonitor.add(e);
		}
	}

	/** Sets each of the panels inside this trace group visible or not visible.*/
	public void setPanelsVisible(boolean visible)
	{
		legendPanel.setVisible(visible);
		titleLabel.setVisible(visible);

		//The scroll panel is only shown if the viewer's scroll level is at least 1.
		scrollPanel.setVisible(visible && viewer.footerCount >= 1);

		axisPanel.setVisible(visible);
		chartPanel.setVisible(visible);

		//Only the first traceCount categories are shown.
		for (TracePanel category : categories)
		{
			for (int i = 0; i < categories.size(); i++)
			{
				categories.get(i).setVisible(visible && i < traceCount);
			}
		}
	}

	//#endregion
}
