/*
 * Groups the panels and helper objects of one chart view and fans operations out to them.
 * setEnsemble pushes one Ensemble to each trace panel, the footer, the channel model and the
 * display cache. repaintPanels repaints and invalidates the trace panels and the footer, and
 * setPanelsVisible shows or hides the group. The constructor creates four trace panels, but
 * primaryPanel and tertiaryPanel are not created here. Both must be assigned before
 * setPanelsVisible is called.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ViewContainer
{
	protected Ensemble ensemble;
	public AxisPanel primaryPanel;
	public ColorScalePanel secondaryPanel;
	public RangeScrollBar tertiaryPanel;
	public Chart controlPanel;
	public FooterPanel legendPanel;
	public 	ArrayList<TracePanel> panels;
	/**
	 * Number of leading trace panels that setPanelsVisible shows. It starts at 1, so by default
	 * only panel 0 of the four appears.
	 */
	public int visibleCount;
	public JLabel titleLabel;
	public ParameterModel toolbar;
	public int widthValue;
	public int heightValue;
	public int offsetValue;
	public ChannelModel statusView;
	public DisplayCache infoView;
	public ChartStyle detailView;
	public ArrayList<Plottable> models;
	public GridLinesRenderer settings;
	final PanelHost owner;
	
	public ViewContainer(PanelHost owner)
	{
		this.owner = owner;
		secondaryPanel = new ColorScalePanel();
		legendPanel = new FooterPanel();
		panels = new ArrayList<TracePanel>();
		visibleCount = 1;
		titleLabel = new JLabel(strings, SwingConstants.CENTER);
		toolbar = new ParameterModel();
		this.widthValue = 0;
		heightValue = 0;
		offsetValue = 0;
		statusView = new ChannelModel();
		infoView = new DisplayCache();
		detailView = new ChartStyle();
		models = new ArrayList<Plottable>();
		settings = new GridLinesRenderer();
		 
		
		try
		{
			// With ExceptionMonitor.a nonzero, the loop returns after adding the first panel,
			// leaving one panel.
			for(int i=0; i<4; i++)
			{
				TracePanel panel = new TracePanel();
				panels.add(panel);
				if(ExceptionMonitor.a != 0) return;
				// Odd indices 1 and 3 get red text on a pale cyan background.
				if(i%2 == 1) 
				{
					panel.foreground = Color.red;
					panel.background = new Color(240,255,255);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	
	public void setEnsemble (Ensemble ensemble)
	{
		try
		{
			this.ensemble = ensemble;
			
			for(int i=0; i<panels.size(); i++)
			{
				panels.get(i).setEnsemble(ensemble);
				// A nonzero ExceptionMonitor.a stops after the first panel and also skips the
				// footer, channel model and display cache.
				if(ExceptionMonitor.a != 0) return;
			}
			
			legendPanel.attachEnsemble(ensemble);
			statusView.attachEnsemble(ensemble);
			infoView.attachEnsemble(ensemble);
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	
	public Ensemble getEnsemble()
	{
		return ensemble;
	}
	
	public void repaintPanels()
	{
		try
		{
			for(int i=0; i<panels.size(); i++)
			{
				panels.get(i).repaint();
				panels.get(i).invalidate();
				if(ExceptionMonitor.a != 0) return;
			}
			legendPanel.repaint();
			legendPanel.invalidate();
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	
	public void setPanelsVisible(boolean isVisible)
	{
		primaryPanel.setVisible(isVisible);
		titleLabel.setVisible(isVisible);
		// The footer is shown only when the owner has at least one footer, or when
		// ExceptionMonitor.a is nonzero.
		legendPanel.setVisible(isVisible && (ExceptionMonitor.a != 0 || (owner.footerCount >= 1)));
		tertiaryPanel.setVisible(isVisible);
		secondaryPanel.setVisible(isVisible);
		
		// The inner loop shows panel i only when i < visibleCount; for example, a count of 2 shows
		// panels 0 and 1. The outer loop repeats that pass once per panel.
		for(TracePanel cp: panels)
		{
			for(int i=0; i<panels.size(); i++)
			{
				cp = panels.get(i);
				if(ExceptionMonitor.a != 0) return;
				cp.setVisible(isVisible && (i < visibleCount));
			}
		}
	}
	

	/**
	 * Initial text of titleLabel.
	 */
	final static private String strings = "".intern();


}
