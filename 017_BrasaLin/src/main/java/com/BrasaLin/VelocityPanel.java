/*
 * Shows a row with a label, a fixed-size velocity field and a compute button above a channel
 * viewer, and handles the button's events itself. On each press, actionPerformed reads the field
 * as a double and asks the application's bin geometry for a fresh grid. It fills every inline and
 * crossline cell from the velocity model at that cell's map coordinates, by velocity or by time
 * depending on mode. It then clears the viewer's map view and rebuilds it from the geometry and
 * two layers looked up through Checks.find, in basemap render mode.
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

/**
 * Screen for velocity model calculation.
 */
public class VelocityPanel extends LinearLayoutWidget implements ActionListener
{
    /** Velocity model. */
    protected VelocityModel model;

    /** Velocity or time computation mode. */
    protected VelocityMode mode;

    /** Used to view computed data. */
    protected ChannelPanel viewer;

    /** Velocity field. */
    protected JTextField velocityField;

    /** Compute button. */
    protected JButton computeButton;

    /**
     * Constructor.
     */
    public VelocityPanel(VelocityModel model, VelocityMode mode)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        // These defaults last only until the first lines of the try block store the arguments as
        // given, so a null argument replaces its default with null.
        this.model = new VelocityModel();
        this.mode = VelocityMode.Velocity;
        this.viewer = new ChannelPanel(false);
        this.velocityField = new JTextField(strings[2]);

        try
        {
            this.model = model;
            this.mode = mode;

            LinearLayoutWidget hLayout = createLinearLayoutWidget(
                Direction.Horizontal,
                3,
                null,
                0);
            hLayout.addComponent(new JLabel(strings[0]), 0);

            // Minimum and preferred size are both set to 200 by 20, so the layout uses that size
            // for the field instead of sizing it from its text.
            this.velocityField.setMinimumSize(new Dimension(200, 20));
            this.velocityField.setPreferredSize(new Dimension(200, 20));
            hLayout.addComponent(this.velocityField, 0);

            // Passing this as the listener routes the button's clicks to actionPerformed below.
            this.computeButton = hLayout.createButton(strings[1], this, 0);

            hLayout.addStretch(10);
            addComponent(this.viewer, 10);
            // The map view is initialized once here; actionPerformed only clears, refills and
            // refreshes it.
            this.viewer.getMapView().initialize();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            double velocityValue = Tools_Widget.extractDouble(this.velocityField, 1000.0, 1.0, 30000.0);
            float[][] pixels = null;
            BinGeometry geo = AppContext.getInstance().getBinGeometry();
            // The grid is indexed [inline][crossline], matching the loop bounds numInline and
            // numCrossline.
            pixels = geo.createGrid();

            for (int i = 0; i < geo.numInline(); i++)
                for (int j = 0; j < geo.numCrossline(); j++)
                {
                    double x = geo.getX(i, j), y = geo.getY(i, j);
                    // Any mode other than Velocity computes time and passes true as the last
                    // argument. The field value is narrowed to float for both calls.
                    if (this.mode == VelocityMode.Velocity) pixels[i][j] = this.model.getVelocity(x, y, (float) velocityValue);
                    else pixels[i][j] = this.model.getTime(x, y, (float) velocityValue, true);
                }

            // Clearing first replaces the previous result, and refresh comes only after the
            // geometry, both layers and the render mode are in place.
            this.viewer.getMapView().clear();
            this.viewer.getMapView().addGeometry(geo, -9999);
            this.viewer.getMapView().addLayer(Checks.find(strings[3]), -9999);
            this.viewer.getMapView().addLayer(Checks.find(strings[4]), -9999);
            this.viewer.getMapView().getSettings().setRenderMode(RenderMode.Basemap);
            this.viewer.getMapView().refresh();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Gets viewport object.
     * @return Returns viewport object.
     */
    protected ViewportObject getViewport()
    {
        // A failure to reach the application context is reported and yields null, so callers must
        // handle a null viewport.
        try
        {
            return AppContext.getInstance().getViewport();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    private final static String[] strings;
    static
    {
        // Strings are stored XOR-encoded with a five-value key.
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Position modulo 5 selects one of the five keys; for example, position 3 uses 27.
                switch (i % 5)
                {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
