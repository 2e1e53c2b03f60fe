/*
 * Lets the user enter a time, fills the application's bin geometry grid with values taken from a
 * TimeSource at each bin's coordinates, and shows that grid as a basemap. The constructor builds a
 * horizontal row with a label, the time field and an apply button whose clicks come back to
 * actionPerformed, and places a ChannelPanel display below it. The VelocityMode given at
 * construction decides whether each cell receives a velocity or a time. Values are written into
 * the array returned by grid.values(), and the grid object itself is then added as the plot layer.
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

public class VelocityTimeWidget extends LinearLayoutWidget implements ActionListener
{
    protected TimeSource model = new TimeSource();
    protected VelocityMode mode = VelocityMode.Velocity;
    protected ChannelPanel display = new ChannelPanel(false);
    /**
     * The field's initial text comes from the static table, and actionPerformed parses it when the
     * button is pressed.
     */
    protected JTextField sampleIntervalField = new JTextField(strings[4]);
    protected JButton applyButton;


    public VelocityTimeWidget(TimeSource model, VelocityMode mode)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        try
        {
            this.model = model;
            this.mode = mode;

            LinearLayoutWidget controls = this.createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
            controls.addComponent(new JLabel(strings[3]), 0);
            // Setting both the minimum and preferred sizes to 200 by 20 keeps the field's width
            // fixed inside the horizontal row.
            this.sampleIntervalField.setMinimumSize(new Dimension(200, 20));
            this.sampleIntervalField.setPreferredSize(new Dimension(200, 20));
            controls.addComponent(this.sampleIntervalField, 0);
            // Registering this widget as the listener routes every click to actionPerformed.
            this.applyButton = controls.createButton(strings[2], this, 0);
            controls.addStretch(10);

            // With weight 10 the display takes the vertical space left under the controls row.
            this.addComponent(this.display, 10);

            this.display.getPlot().refresh();
        } catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }

    }

    protected DataSource2 getColumnManager()
    {
        try
        {
            return AppContext2.getInstance().columnManager();
        } catch (Exception error)
        {
            ExceptionMonitor.add(error);
            // If the singleton lookup throws, the error is logged and null is returned, so callers
            // must handle null.
            return null;
        }
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            double time = Tools_Widget.extractDouble(this.sampleIntervalField, 1000.0, 1.0, 30000.0);
            BinGeometry grid = AppContext.getInstance().binGeometry();
            float[][] values = grid.values();

            // Visits every bin, inline index k outer and crossline index m inner, and takes the
            // bin's x and y coordinates for the model lookups.
            for (int k = 0; k < grid.numInline(); ++k)
            {
                for (int m = 0; m < grid.numCrossline(); ++m)
                {
                    double cdpx = grid.getX(k, m);
                    double cdpy = grid.getY(k, m);

                    // Velocity mode stores getVelocity and skips the rest of the body; any other
                    // mode stores getTime with its flag set to true.
                    if (this.mode == VelocityMode.Velocity)
                    {
                        values[k][m] = this.model.getVelocity(cdpx, cdpy, (float)time);
                        continue;
                    }

                    values[k][m] = this.model.getTime(cdpx, cdpy, (float)time, true);
                }
            }

            // Clearing first keeps repeated clicks from stacking layers; the grid is added before
            // the two marker overlays, each with -9999, and then the view is set to basemap
            // orientation and redrawn.
            this.display.getPlot().clear();
            this.display.getPlot().addLayer(grid, -9999);
            this.display.getPlot().addLayer(new MarkerOverlay(strings[0]), -9999);
            this.display.getPlot().addLayer(new MarkerOverlay(strings[1]), -9999);
            this.display.getPlot().setOrientation(AxisOrientation.Basemap);
            this.display.getPlot().refresh();
        } catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }



    /*
     *  Class string fields
     */
    private static final String[] strings;


    static {
        // Builds the five-entry table: each character is XORed with a key picked by its index
        // modulo 5, then interned.
        String[] s = new String[5];

        /*
         * Decrypt encrypted string fields
         */
        for (int field = 0; field < s.length; ++field) {
            String fieldCharsToString = "";
            char[] chars = fieldCharsToString.toCharArray();
            int length = chars.length;

            for (int charIndex = 0; charIndex < length; ++charIndex) {
                char c = chars[charIndex];

                switch (charIndex % 5) {
                    case 0: {
                        c ^= 'x';
                        break;
                    }
                    case 1: {
                        c ^= 'n';
                        break;
                    }
                    case 2: {
                        c ^= 'p';
                        break;
                    }
                    case 3: {
                        c ^= '\u001e';
                        break;
                    }
                    default: {
                        c ^= 'T';
                    }
                }
                chars[charIndex] = c;
            }

            s[field] = new String(chars).intern();
        }

        strings = s;
    }

}
