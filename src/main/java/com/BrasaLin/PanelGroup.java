/*
 * Bundles the Swing parts of one data view (panels, title label, options state, caches and
 * settings) so they can be shown, hidden and fed data together. The constructor creates the side,
 * footer and trace panels, the title label and the helper objects. It leaves mainPanel,
 * chartPanel, viewport and content for the owner to assign, and hideAll and applyVisibility both
 * use mainPanel and chartPanel, so those two must be set first. setEnsemble passes one Ensemble to
 * every part that holds it, and getEnsemble returns the stored one.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class PanelGroup {
    public AxisPanel mainPanel;
    public SidePanel detailPanel;
    public RangeScrollBar chartPanel;
    public Chart viewport;
    public FooterPanel legendPanel;
    public TracePanel axisPanel;
    public JLabel titleLabel;
    public JComponent content;
    public StateHolder optionsPanel;
    public TraceType headerType;
    public String traceHeaderDescription;
    public String lineHeaderDescription;
    public int lineIndex;
    public int traceIndex;
    public int sampleIndex;
    public ChannelModel statisticsPanel;
    public DisplayCache summaryPanel;
    public ViewSettings viewSettings;
    protected Ensemble ensemble;
    public Range_Double visibleRange;
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        // Character j of each entry is XORed with the key for j % 5, a five-key cycle; decoded has
        // one slot per entry, read later as strings[0] to strings[2].
        String[] encoded = {"", "", ""};
        String[] decoded = new String[3];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public PanelGroup() {
        int counter = PanelHost.visibilityCount;
        detailPanel = new SidePanel();
        legendPanel = new FooterPanel();
        axisPanel = new TracePanel();
        // The second argument, 0, is SwingConstants.CENTER, so the title text is centred.
        titleLabel = new JLabel(strings[0], 0);
        content = null;
        optionsPanel = new StateHolder();
        headerType = TraceType.TraceHeader;
        traceHeaderDescription = strings[2];
        lineHeaderDescription = strings[1];
        lineIndex = 0;
        traceIndex = 0;
        sampleIndex = 0;
        statisticsPanel = new ChannelModel();
        summaryPanel = new DisplayCache();
        viewSettings = new ViewSettings();
        visibleRange = new Range_Double();
        // Flips the shared AppContext.stateFlag when PanelHost.visibilityCount, read on entry, is
        // nonzero.
        if (counter != 0) AppContext.stateFlag = !AppContext.stateFlag;
    }

    public void setEnsemble(Ensemble val) {
        try {
            // The field is set before the ensemble is passed on, so if one attach call throws,
            // getEnsemble already returns the new ensemble while the parts after it keep the old
            // one; the exception goes to ExceptionMonitor.
            ensemble = val;
            axisPanel.setEnsemble(val);
            legendPanel.attachEnsemble(val);
            statisticsPanel.attachEnsemble(val);
            summaryPanel.attachEnsemble(val);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    public Ensemble getEnsemble() {
        return ensemble;
    }
    /**
     * Hides the same six parts that applyVisibility controls; mainPanel and chartPanel must
     * already be assigned or this throws a NullPointerException.
     */
    public void hideAll() {
        mainPanel.setVisible(false);
        titleLabel.setVisible(false);
        axisPanel.setVisible(false);
        legendPanel.setVisible(false);
        chartPanel.setVisible(false);
        detailPanel.setVisible(false);
    }
    public void applyVisibility(boolean showPanel, int headerCount, boolean showLegend, boolean showAxis, boolean showDetail, boolean showTitle) {
        int counter = PanelHost.visibilityCount;
        mainPanel.setVisible(showPanel);
        // Each part other than the main and chart panels is shown only when showPanel is true and
        // its own flag is set.
        titleLabel.setVisible(showPanel && showTitle);
        axisPanel.setVisible(showPanel && showAxis);
        // The legend also needs at least one header: with showPanel true, showLegend true and
        // headerCount 0, it stays hidden.
        legendPanel.setVisible(showPanel && showLegend && headerCount >= 1);
        chartPanel.setVisible(showPanel);
        detailPanel.setVisible(showPanel && showDetail);
        // While AppContext.stateFlag is set, each call raises PanelHost.visibilityCount by one
        // from the value read on entry.
        if (AppContext.stateFlag) {
            counter++;
            PanelHost.visibilityCount = counter;
        }
    }
}
