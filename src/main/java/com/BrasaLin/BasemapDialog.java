/*
 * Vertical panel holding a toolbar with one button and a single-plot AxisPanelStack that draws the
 * active project's bounds as an outlined layer. Pressing the button calls applyBasemap. It clears
 * plot 0, builds a layer through createLayer and adds it along with the options overlay, then
 * resets the chart mode and repaints. The active project is read from the AppContext singleton on
 * each call rather than stored, and each method catches exceptions and reports them to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

public class BasemapDialog extends LinearLayoutWidget implements ActionListener, ItemListener {
    public AxisPanelStack mapPanel;
    /**
     * Added to the plot on each applyBasemap call that finds an active project, and switched off
     * by clearOptions.
     */
    public OverlayLayer options = new OverlayLayer();
    public DataSource2 dataSource;
    /**
     * Holds the layer from the latest applyBasemap; it stays null when no project is active or the
     * build fails.
     */
    protected BasemapLayer layer = null;
    public LinearLayoutWidget toolbar;
    public JButton actionButton;
    final MainWindow owner;

    private static final String[] labels;

    // Decodes the XOR-masked string constants.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();

            for (int j = 0; j < chars.length; j++) {
                char key;

                // The key depends on the index modulo 5: index 3 uses 'q', and index 4 uses the
                // default 'O'.
                switch (j % 5) {

                    case 0:
                        key = 'm';
                        break;

                    case 1:
                        key = '7';
                        break;

                    case 2:
                        key = 'o';
                        break;

                    case 3:
                        key = 'q';
                        break;

                    default:
                        key = 'O';

                }

                chars[j] = (char) (chars[j] ^ key);
            }

            decoded[i] = (new String(chars)).intern();
        }

        labels = decoded;
    }


    public void clearOptions() {
        try {
            // Disabling happens before the project check, so it takes effect whether or not a
            // project is active.
            options.enabled = false;
            if (AppContext.instance().getActiveProject() != null) {
                return;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public BasemapDialog(MainWindow win, boolean p_vertical) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        owner = win;

        try {
            toolbar = createHorizontal(0, null, 0);
            // The dialog registers itself as the button's ActionListener, so a press reaches
            // actionPerformed and then applyBasemap.
            actionButton = toolbar.createButton(labels[0], this, 0);

            toolbar.addStretch(10);
            Tools_FontChanger.changeSizeOfFont(toolbar, -2, null, true);

            // One plot is created, and every later access uses index 0.
            mapPanel = new AxisPanelStack(1);
            mapPanel.setInteractive(true);
            mapPanel.setInteractive(true);
            mapPanel.getPlot(0).fit();
            addComponent(mapPanel, 10);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void applyBasemap() {
        boolean flag = RuntimeFlags.flowFlag;
        try {
            // Reset first so that a failure in createLayer leaves null rather than a layer that is
            // no longer on the plot.
            layer = null;
            ChartPlot tag = mapPanel.getPlot(0);

            // Clearing comes before the checks, so each early return leaves an empty plot.
            tag.clear();

            if (flag) {
                return;
            }

            // Without a project the plot is repainted empty, and neither the basemap layer nor the
            // options overlay is added.
            if (AppContext.instance().getActiveProject() == null) {
                tag.repaint();

                return;
            }

            if (!flag) {
                QueryOverlay overlay = null;
                if (overlay != null) {
                    overlay.active = true;
                    tag.addLayer(overlay, 0);
                }

                try {
                    // createLayer may itself return null on its error path; anything thrown here
                    // is printed, and execution continues to add the options overlay.
                    layer = createLayer();
                    tag.addLayer(layer, 0);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Options are added after the basemap layer on every path that reaches this point, and
            // then the mode is set to Normal before repainting.
            tag.addLayer(options, 0);
            tag.getSettings().setMode(ChartMode.Normal);
            tag.repaint();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            applyBasemap();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns null when no project is active or construction throws. Otherwise it returns an
     * unfilled black outline of width 3 around the project bounds, named from labels[2] and typed
     * from labels[1].
     */
    public BasemapLayer createLayer() {
        try {
            if (AppContext.instance().getActiveProject() == null) {
                return null;
            }
            else {
                BasemapLayer row = new BasemapLayer();
                row.setSource(AppContext.instance().getActiveProject().getBounds());
                row.setName(labels[2]);
                row.setType(labels[1]);
                row.filled = false;
                row.color = Color.BLACK;
                row.lineWidth = 3;
                return row;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }
}
