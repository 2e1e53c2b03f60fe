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
	public ChartView primaryPanel;
	public ColorScalePanel secondaryPanel;
	public RangeScrollBar tertiaryPanel;
	public ViewTransform controlPanel;
	public LegendPanel legendPanel;
	public 	ArrayList<ChartPanel2> panels;
	public int visibleCount;
	public JLabel titleLabel;
	public ParameterModel toolbar;
	public int widthValue;
	public int heightValue;
	public int offsetValue;
	public FilterModel statusView;
	public Axis infoView;
	public DetailModel detailView;
	public ArrayList<Drawable> models;
	public GridLinesRenderer settings;
	final EnsembleBase owner;
	
	public ViewContainer(EnsembleBase owner)
	{
		this.owner = owner;
		secondaryPanel = new ColorScalePanel();
		legendPanel = new LegendPanel();
		panels = new ArrayList<ChartPanel2>();
		visibleCount = 1;
		titleLabel = new JLabel(strings, SwingConstants.CENTER);
		toolbar = new ParameterModel();
		this.widthValue = 0;
		heightValue = 0;
		offsetValue = 0;
		statusView = new FilterModel();
		infoView = new Axis();
		detailView = new DetailModel();
		models = new ArrayList<Drawable>();
		settings = new GridLinesRenderer();
		 
		
		try
		{
			for(int i=0; i<4; i++)
			{
				ChartPanel2 panel = new ChartPanel2();
				panels.add(panel);
				if(EnsembleBase.bypass) return;
				if(i%2 == 1) 
				{
					panel.highlight = Color.red;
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
				if(EnsembleBase.bypass) return;
			}
			
			legendPanel.setEnsemble(ensemble);
			statusView.setEnsemble(ensemble);
			infoView.setEnsemble(ensemble);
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
				if(EnsembleBase.bypass) return;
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
		legendPanel.setVisible(isVisible && (EnsembleBase.bypass || (owner.panelCount >= 1)));
		tertiaryPanel.setVisible(isVisible);
		secondaryPanel.setVisible(isVisible);
		
		for(ChartPanel2 cp: panels)
		{
			for(int i=0; i<panels.size(); i++)
			{
				cp = panels.get(i);
				if(EnsembleBase.bypass) return;
				cp.setVisible(isVisible && (i < visibleCount));
			}
		}
	}
	

	final static private String strings = "".intern();


}
