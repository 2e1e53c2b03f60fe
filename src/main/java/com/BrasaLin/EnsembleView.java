/*
 * Groups the Swing panels, title label and models that display one ensemble. setEnsemble stores
 * the ensemble and forwards it to the header panel, the trace panel, the channel model and the
 * scale model. gridPanel and axisPanel start null and must be assigned before hideAll or
 * setPanelsVisible is called, because both methods call setVisible on them directly.
 * setPanelsVisible reads the shared PanelHost.visibilityCount and may advance it.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class EnsembleView {

    public FooterPanel tracePanel = new FooterPanel();
    public RangeScrollBar gridPanel;
    public AxisPanel axisPanel;
    public Chart plotArea;
    public SidePanel legendPanel = new SidePanel();
    protected Ensemble ensemble;
    public TracePanel headerPanel = new TracePanel();
    public JLabel titleLabel = new JLabel("", JLabel.CENTER);
    public JComponent contentComponent = null;
    public StateHolder viewSettings = new StateHolder();
    public TraceType headerType = TraceType.TraceHeader;
    public String title = "";
    public String subtitle = "";
    public int firstIndex = 0;
    public int secondIndex = 0;
    public int thirdIndex = 0;
    public ChannelModel channelModel = new ChannelModel();
    public DisplayCache scaleModel = new DisplayCache();
    public Extras markerModel = new Extras();
    public Range_Double range = new Range_Double();


    public EnsembleView() {
        if (PanelHost.visibilityCount != 0) {
            AppContext.debugMode = !AppContext.debugMode;
        }
    }


    /**
     * The field is assigned before anything is forwarded. If one attachment throws, the
     * attachments after it are skipped but getEnsemble still returns the new value. The exception
     * goes to ExceptionMonitor and is not propagated.
     */
    public void setEnsemble(Ensemble ensemble) {

        try {
            this.ensemble = ensemble;
            this.headerPanel.setEnsemble(this.ensemble);
            this.tracePanel.attachEnsemble(this.ensemble);
            channelModel.attachEnsemble(ensemble);
            scaleModel.attachEnsemble(ensemble);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    public Ensemble getEnsemble() {
        return this.ensemble;
    }


    /**
     * Hides the same six components that setPanelsVisible controls, and leaves the models and the
     * ensemble untouched.
     */
    public void hideAll() {

        axisPanel.setVisible(false);
        this.titleLabel.setVisible(false);
        this.headerPanel.setVisible(false);
        this.tracePanel.setVisible(false);
        this.gridPanel.setVisible(false);
        this.legendPanel.setVisible(false);

    }

    /**
     * Example: with showPanel true, a count of 0, showHeader true and marginIndex 0, the trace
     * panel stays hidden, because marginIndex must be at least 1. If showPanel is false, every
     * component is hidden whatever the other flags are. Note that titleLabel follows showSubtitle
     * and headerPanel follows showTitle.
     */
    public void setPanelsVisible(boolean showPanel, int marginIndex, boolean showHeader, boolean showTitle, boolean showRuler,
                                 boolean showSubtitle) {
        // A non-zero count shows every panel whenever showPanel is set
        int count = PanelHost.visibilityCount;
        boolean allPanels = count != 0;

        axisPanel.setVisible(showPanel);
        this.titleLabel.setVisible(showPanel ? (allPanels || showSubtitle) : false);
        this.headerPanel.setVisible(showPanel ? (allPanels || showTitle) : false);
        this.tracePanel.setVisible(showPanel ? (allPanels || (showHeader && marginIndex >= 1)) : false);
        this.gridPanel.setVisible(showPanel);
        this.legendPanel.setVisible(showPanel ? (allPanels || showRuler) : false);

        // The count was read once above, so the visibility flags use its value from before this
        // increment.
        if (AppContext.debugMode) {
            PanelHost.visibilityCount = count + 1;
        }

    }

}
