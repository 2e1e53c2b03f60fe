/*
 * Holds a chart's sub-panels, display settings, selection indices and value range as public
 * fields, and keeps them in step in two ways. setEnsemble passes one Ensemble to each part that
 * takes one. hideAll and applyVisibility switch the sub-panels' visibility together. summaryPanel,
 * statsPanel and canvas are not created here and must be assigned from outside before use.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ChartPanel2
	{
	/**
	 * hideAll and applyVisibility call setVisible on summaryPanel and statsPanel, so both must be
	 * assigned first or those calls throw NullPointerException.
	 */
	public SummaryPanel summaryPanel;
	public GraphPanel graphPanel = new GraphPanel();
	public StatsPanel statsPanel;
	public Canvas canvas;
	public TablePanel tablePanel = new TablePanel();
	public LegendPanel legendPanel = new LegendPanel();
	public JLabel titleLabel = new JLabel("",SwingConstants.CENTER);
	public JComponent hostComponent = null;
	public ChartSettings settings = new ChartSettings();
	public HeaderType headerType = HeaderType.TraceHeader;
	public String titleText = "";
	public String subtitleText = "";
	
	public int selectedRow = 0;
	public int selectedColumn = 0;
	public int selectedIndex = 0;
	
	public PointSettings pointSettings = new PointSettings();
	public LineSettings lineSettings = new LineSettings();
	public CellState areaSettings = new CellState();
	
	public Range_Double range = new Range_Double();
	
	protected Ensemble ensemble;
	
	public ChartPanel2()
		{if(ChartState.flag)AppContext.flag=!AppContext.flag;
		}
		
	/**
	 * The field is set before forwarding, so it keeps the new ensemble even if a later step
	 * throws. An exception from any panel is passed to ExceptionMonitor, and the panels after it
	 * are not updated.
	 */
	public void setEnsemble(Ensemble ensemble)
		{try
			{this.ensemble = ensemble;
			legendPanel.setEnsemble(ensemble);
			tablePanel.setEnsemble(ensemble);
			pointSettings.setEnsemble(ensemble);
			lineSettings.setEnsemble(ensemble);
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
		
	public Ensemble getEnsemble()
		{return ensemble;
		}
	
	public void hideAll()
		{summaryPanel.setVisible(false);
		titleLabel.setVisible(false);
		legendPanel.setVisible(false);
		tablePanel.setVisible(false);
		statsPanel.setVisible(false);
		graphPanel.setVisible(false);
		}
	
	/**
	 * chart is a master switch: summary and stats follow it alone, and every other panel also
	 * needs its own flag. The table further needs summary>=1, so chart=true, table=true, summary=0
	 * hides it. There is no try/catch here, so exceptions reach the caller.
	 */
	public void applyVisibility(boolean chart,int summary,boolean table,boolean legend,boolean graph,boolean title)
		{summaryPanel.setVisible(chart);
		titleLabel.setVisible(chart && title);
		legendPanel.setVisible(chart && (legend));
		tablePanel.setVisible(chart && table && summary>=1);
		statsPanel.setVisible(chart);
		graphPanel.setVisible(chart && graph);
		if(AppContext.flag){ChartState.flag=!ChartState.flag;}
		}
	}
