/*
 * Builds a vertical panel with a control row (label, 200-pixel text field, run button) above a
 * ChannelPanel plot. Pressing the button reads a number from the field, fills the shared
 * BinGeometry grid with times from AppContext's time model using that number as the velocity, then
 * rebuilds the plot from the grid and two marker overlays and refreshes it.
 */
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

public class GridRunPanel extends LinearLayoutWidget implements ActionListener {
    protected ChannelPanel graphPanel;
    protected JTextField durationField;
    protected JButton runButton;

    public GridRunPanel() {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        this.graphPanel = new ChannelPanel(false);
        // The field's starting text comes from the string table; actionPerformed parses it again
        // on each press.
        this.durationField = new JTextField(strings[0]);

        try {
            LinearLayoutWidget row1 = createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
            row1.addComponent(new JLabel(strings[2]), 0);
            // Minimum and preferred sizes are both set so the field keeps a fixed 200 by 20 size
            // in the row.
            durationField.setMinimumSize(new Dimension(200, 20));
            durationField.setPreferredSize(new Dimension(200, 20));
            row1.addComponent(durationField, 0);
            // The panel passes itself as the listener, which is how presses reach actionPerformed.
            runButton = row1.createButton(strings[1], this, 0);
            row1.addStretch(10);
            addComponent(graphPanel, 10);
            graphPanel.getCanvas().refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected DataSource2 getActiveSource() {
        try {
            AppContext context = AppContext.getInstance();
            DataSource2 source = context.database();
            return source;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // On failure the error is reported and null returned, so callers must handle a null
            // source.
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The parsed value is cast to float and passed to getTime as the velocity for every
            // cell.
            double velocity = Tools_Widget.extractDouble(durationField, 1000.0, 1.0, 30000.0);
            AppContext context = AppContext.getInstance();
            BinGeometry geometry = context.binGeometry();
            // The returned array is written cell by cell, so it must be at least numInline by
            // numCrossline.
            float[][] timeTable = geometry.getValues();

            for(int i = 0; i < geometry.numInline(); ++i) {
                for(int j = 0; j < geometry.numCrossline(); ++j) {
                    double inline = geometry.getX(i, j);
                    double crossline = geometry.getY(i, j);

                    try {
                        timeTable[i][j] = context.getTimeModel().getTime(inline, crossline, (float)velocity, true);
                    } catch (Exception e) {
                        // Rethrowing stops both loops at the first failing cell; the outer catch
                        // reports it and the canvas is not rebuilt.
                        throw e;
                    }
                }
            }

            // Clearing first keeps repeated runs from stacking another copy of each layer; all
            // three layers go in at -9999.
            graphPanel.getCanvas().clear();
            graphPanel.getCanvas().addLayer(geometry, -9999);
            graphPanel.getCanvas().addLayer(new MarkerOverlay(strings[4]), -9999);
            graphPanel.getCanvas().addLayer(new MarkerOverlay(strings[3]), -9999);
            graphPanel.getCanvas().setOrientation(AxisOrientation.Basemap);
            graphPanel.getCanvas().refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    private static final String[] strings;
    // String table; each entry is decoded with a rotating XOR key
    static {
        String[] table = new String[5];
        int slot = 0;
        String encoded = "";
        int step = -1;

        while(true) {
            char[] chars = encoded.toCharArray();

            for(int k = 0; chars.length > k; ++k) {
                char ch = chars[k];
                switch(k % 5) {
                    case 0:
                        chars[k] = (char)(ch ^ 99);
                        break;
                    case 1:
                        chars[k] = (char)(ch ^ 25);
                        break;
                    case 2:
                        chars[k] = (char)(ch ^ 98);
                        break;
                    case 3:
                        chars[k] = (char)(ch ^ 119);
                        break;
                    default:
                        chars[k] = (char)(ch ^ 52);
                }
            }

            table[slot] = (new String(chars)).intern();
            // Fills slots 0 through 4 and stops right after slot 4 is written, when step is 3.
            if (step == 3) {
                break;
            }
            ++step;
            slot = step + 1;
        }

        strings = table;
    }
}
