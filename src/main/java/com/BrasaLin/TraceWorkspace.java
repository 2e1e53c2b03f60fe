/*
 * Groups the panels, models and controls of one trace display owned by a PanelHost and keeps them
 * on a shared ensemble. The constructor builds four trace panels with alternating styles, along
 * with the footer, ruler, models and controls. setEnsemble pushes one ensemble to all of them,
 * repaintAll redraws the trace panels and the footer, and setPanelVisible shows or hides the whole
 * group. topBar and axisPanel are not created here, so they must be assigned before
 * setPanelVisible is called.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class TraceWorkspace
{
	public AxisPanel topBar;
	public ImagePanel rulerPanel;
	public AxisPanel axisPanel;
	public AppSettings legendPanel;
	public FooterPanel plotPanel;
	public ArrayList<TracePanel> tracePanels;
	/**
	 * Number of leading trace panels that setPanelVisible may show. For example, with a value of
	 * 2, panels 0 and 1 are shown and panels 2 and 3 are hidden.
	 */
	public int visibleTrackLimit;
	public JLabel titleLabel;
	public ParameterModel infoPanel;
	public int mouseX, mouseY, scrollOffset;
	public ChannelModel toolbarModel;
    public DisplayCache zoomControl;
	public ChartStyle scaleControl;
	public ArrayList<Plottable> overlays;
	public GridLinesRenderer statusModel;
	protected Ensemble ensemble;
	final PanelHost owner;
	private static final String s = "";
	public TraceWorkspace(PanelHost m)
    {owner=m;
        rulerPanel = new ImagePanel(); plotPanel = new FooterPanel();
        tracePanels = new ArrayList();
        // Starts with only the first trace panel shown.
        visibleTrackLimit = 1;
        titleLabel = new JLabel(s,JLabel.CENTER);
        infoPanel = new ParameterModel();
        mouseX = mouseY = 0;
        scrollOffset = 0;
        toolbarModel = new ChannelModel();
        zoomControl = new DisplayCache();
        scaleControl = new ChartStyle(); overlays = new ArrayList();
		statusModel = new GridLinesRenderer();
    try{
        for(int i = 0;i < 4;i++)
        {
            TracePanel n = new TracePanel();
            tracePanels.add(n);
            // Panels 1 and 3 get a red foreground on a pale cyan background, while panels 0 and 2
            // keep TracePanel's default colors.
            if(i % 2 == 1)
            {
                n.foreground = Color.RED;
                n.background = new Color(240,255,255);
            }
        }
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    /**
     * Hands the same ensemble to each trace panel in turn, then to the footer, the toolbar model
     * and the zoom control. An exception partway through leaves the later receivers on their
     * previous ensemble.
     */
    public void setEnsemble(Ensemble ensemble_)
    {try{ensemble=ensemble_;
        for(int i = 0;i < tracePanels.size();i++)
            tracePanels.get(i).setEnsemble(ensemble_);
        plotPanel.attachEnsemble(ensemble_);
        toolbarModel.attachEnsemble(ensemble_);
        zoomControl.attachEnsemble(ensemble_);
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
        // The footer is shown only when the owner reports at least one footer.
        plotPanel.setVisible(b && owner.footerCount >= 1);
        axisPanel.setVisible(b);
        rulerPanel.setVisible(b);
        // Only the first visibleTrackLimit trace panels are shown
        for(TracePanel n : tracePanels)
            for(int i = 0;i < tracePanels.size();i++)
                tracePanels.get(i).setVisible(b && i < visibleTrackLimit);
    }
}
