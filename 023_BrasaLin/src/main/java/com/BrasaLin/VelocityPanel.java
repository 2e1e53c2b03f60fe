/*
 * Panel with a value field, a button and a chart viewer that fills the shared grid from a
 * TimeSource and displays the result. The constructor places a label, the field and the button in
 * a row above the viewer and registers the panel as the button's listener. Pressing the button
 * reads a number from the field and writes one value per grid cell, either a velocity or a time
 * depending on mode. It then rebuilds the viewer's surface with that grid and two overlays.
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

public class VelocityPanel extends LinearLayoutWidget implements ActionListener
{
    protected TimeSource velocityFunction;
    protected VelocityMode mode;
    protected ChannelPanel viewer;
    protected JTextField valueField;
    protected JButton applyButton;
    /**
     * Built once in the static block by passing each literal through decode; entries 0 to 4 serve
     * as the row label, the button text, the initial field text and the lookup keys for two
     * overlays.
     */
    private static final String []texts;

    static
    {
        texts=new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
        };
    }

    // Reverses the XOR encoding of the panel texts.
    private static String decode(String s)
    {
        // XORs each character with one of five fixed keys chosen by its position modulo 5, so
        // running the output through again restores the input; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public VelocityPanel(TimeSource func,VelocityMode mode)
    {
        super(LinearLayoutWidget.Direction.Vertical,0,null);
        // Defaults are assigned before the try, so these fields are set before any step inside it
        // can throw; the arguments then replace them.
        velocityFunction=new TimeSource();
        this.mode=VelocityMode.Velocity;
        viewer=new ChannelPanel(false);

        valueField=new JTextField(texts[2]);

        try
        {
            velocityFunction=func;
            this.mode=mode;

            // Create a horizontal layout for the various labels and controls.
            LinearLayoutWidget hlayout=createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3,null,0);
            hlayout.addComponent(new JLabel(texts[0]),0);
            valueField.setMinimumSize(new Dimension(200,20));
            valueField.setPreferredSize(new Dimension(200,20));
            hlayout.addComponent(valueField,0);
            applyButton =hlayout.createButton(texts[1],this,0);
            hlayout.addStretch(10);
            addComponent(viewer,10);
            viewer.getSurface().initialize();
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }

    protected DataAccess getModel()
    {
        try { return AppContext.getInstance().getDataAccess(); }
        catch (Exception ee) { ExceptionMonitor.add(ee); } return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The flag is read once; if it is nonzero the loop returns before any cell is written, and
        // the viewer is left as it was.
        int flowLevel = RuntimeFlags.level;
        try
        {
            double value=Tools_Widget.extractDouble( valueField, 1000,1, 30000);
            Constants2 grid=AppContext.getInstance().getGrid();
            float[][] data=grid.getValues();
            // Rows run to numInline and columns to numCrossline; each cell's x,y position and the
            // entered value, cast to float, feed the function, and the result is written into the
            // array returned by getValues.
            for (int row = 0; row < grid.numInline(); row++)
            {
                if (flowLevel != 0) return;
                for (int col = 0; col < grid.numCrossline(); col++)
                {
                    double x=grid.getX(row,col);
                    double y=grid.getY(row,col);
                    if (mode== VelocityMode.Velocity)
                    {
                        data[row][col]=velocityFunction.getVelocity(x,y,(float)value);
                    }
                    else
                    {
                        data[row][col]=velocityFunction.getTime(x,y,(float)value,true);
                    }

                }
            }
            // The surface is cleared and given the grid and both overlays, then switched to the
            // basemap type, and only after that refreshed.
            viewer.getSurface().clear();
            viewer.getSurface().addGrid(grid,-9999);
            viewer.getSurface().addOverlay(ChartSettings.find( texts[3]),-9999);
            viewer.getSurface().addOverlay(ChartSettings.find( texts[4]),-9999);
            viewer.getSurface().getSettings().setType(BasemapType.Basemap);
            viewer.getSurface().refresh();
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }

}
