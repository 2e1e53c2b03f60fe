package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class TraceWorkspace
{
	public ChartLayer topBar;
	public ChartPanel2 rulerPanel;
	public AxisPanel axisPanel;
	public AppSettings legendPanel;
	public PlotPanel plotPanel;
	public ArrayList<ParentModel> tracePanels;
	public int visibleTrackLimit;
	public JLabel titleLabel;
	public InfoPanel infoPanel;
	public int mouseX, mouseY, scrollOffset;
	public ToolbarModel toolbarModel;
    public Source zoomControl;
	public ScaleControl scaleControl;
	public ArrayList<Layer> overlays;
	public GridPainter statusModel;
	protected Ensemble ensemble;
	final ModelBase owner;
	private static final String s = "";
	public TraceWorkspace(ModelBase m)
    {owner=m;
        rulerPanel = new ChartPanel2(); plotPanel = new PlotPanel();
        tracePanels = new ArrayList();
        visibleTrackLimit = 1;
        titleLabel = new JLabel(s,JLabel.CENTER);
        infoPanel = new InfoPanel();
        mouseX = mouseY = 0;
        scrollOffset = 0;
        toolbarModel = new ToolbarModel();
        zoomControl = new Source();
        scaleControl = new ScaleControl(); overlays = new ArrayList();
		statusModel = new GridPainter();
    try{
        for(int i = 0;i < 4;i++)
        {
            ParentModel n = new ParentModel();
            tracePanels.add(n);
            if(i % 2 == 1)
            {
                n.traceColor = Color.RED;
                n.backgroundColor = new Color(240,255,255);
            }
        }
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    public void setEnsemble(Ensemble ensemble_)
    {try{ensemble=ensemble_;
        for(int i = 0;i < tracePanels.size();i++)
            tracePanels.get(i).setEnsemble(ensemble_);
        plotPanel.setEnsemble(ensemble_);
        toolbarModel.setEnsemble(ensemble_);
        zoomControl.setEnsemble(ensemble_);
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    public Ensemble getEnsemble(){
        return ensemble;}
    public void repaintAll()
    {try{for(int i = 0;i < tracePanels.size();i++)
    {
        tracePanels.get(i).repaint();
        tracePanels.get(i).invalidate();
    }
        plotPanel.repaint();
        plotPanel.invalidate();
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    public void setPanelVisible(boolean b)
    {
        topBar.setVisible(b);
        titleLabel.setVisible(b);
        plotPanel.setVisible(b && owner.plotPanelCount >= 1);
        axisPanel.setVisible(b);
        rulerPanel.setVisible(b);
        // Only the first visibleTrackLimit trace panels are shown
        for(ParentModel n : tracePanels)
            for(int i = 0;i < tracePanels.size();i++)
                tracePanels.get(i).setVisible(b && i < visibleTrackLimit);
    }
}
