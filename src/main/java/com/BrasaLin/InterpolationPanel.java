/*
 * Shows a chart under a row that holds a label, a resolution text field and a compute button, and
 * recomputes a grid of times when the button is pressed. actionPerformed reads the field and asks
 * the application's time model for a time at the x and y of every inline and crossline cell of the
 * bin geometry. It writes each time into the geometry's value array, then rebuilds the chart
 * layers and refreshes. A five-entry strings table, filled when the class loads, supplies the
 * field's starting text, the label, the button text and the two marker overlay arguments.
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

public class InterpolationPanel extends LinearLayoutWidget implements ActionListener {
    private static final String[] strings;
    protected JButton computeButton;
    protected ChannelPanel chart = new ChannelPanel(false);
    /**
     * This initializer reads strings[2], which is already filled because class initialization runs
     * before any instance is created.
     */
    protected JTextField resolutionField = new JTextField(strings[2]);

    public InterpolationPanel() {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        try {
            LinearLayoutWidget subsublayout = this.createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
            subsublayout.addComponent(new JLabel(strings[3]), 0);
            this.resolutionField.setMinimumSize(new Dimension(200, 20));
            this.resolutionField.setPreferredSize(new Dimension(200, 20));
            subsublayout.addComponent(this.resolutionField, 0);
            // The panel registers itself as the button's listener, so clicks go to
            // actionPerformed.
            this.computeButton = subsublayout.createButton(strings[4], this, 0);
            subsublayout.addStretch(10);
            this.addComponent(this.chart, 10);
            // This refresh draws the chart once before any computation.
            this.chart.getPlot().refresh();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns the database from the AppContext singleton, or returns null after logging when that
     * lookup throws, so callers must check for null.
     */
    protected DataSource2 getRendererModel() {
        try {
            return AppContext.getInstance().database();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The field text is parsed by extractDouble with the further arguments 1000.0, 1.0 and
            // 30000.0, and the result is later cast to float for getTime.
            double factor = Tools_Widget.extractDouble(this.resolutionField, 1000.0, 1.0, 30000.0);
            AppContext app = AppContext.getInstance();
            BinGeometry geometry = app.binGeometry();
            float[][] array = geometry.getValues();
            // Every cell is visited once, so 2 inlines by 3 crosslines give 6 getTime calls,
            // writing array[0][0] through array[1][2].
            for (int il = 0; il < geometry.numInline(); il++) {
                for (int xl = 0; xl < geometry.numCrossline(); xl++) {
                    double x = geometry.getX(il, xl);
                    double y = geometry.getY(il, xl);
                    try {
                        float time = app.getTimeModel().getTime(x, y, (float) factor, true);
                        array[il][xl] = time;
                    } catch (Exception ex) {
                        // A failing cell is rethrown to the outer catch, which stops the loop and
                        // skips the chart rebuild, while cells already written keep their new
                        // values.
                        throw ex;
                    }
                }
            }
            // Clearing first means each press rebuilds the layer list from the geometry followed
            // by the two overlays.
            this.chart.getPlot().clear();
            this.chart.getPlot().addLayer(geometry, -9999);
            this.chart.getPlot().addLayer(new MarkerOverlay(strings[1]), -9999);
            this.chart.getPlot().addLayer(new MarkerOverlay(strings[0]), -9999);
            this.chart.getPlot().setOrientation(AxisOrientation.Basemap);
            this.chart.getPlot().refresh();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    static {
        // Five passes fill the table. The first pass, with decryptionIndex -1, takes the default
        // branch into slot 0, and cases 0 to 2 fill slots 1 to 3. Case 3 fills slot 4, publishes
        // the array and ends the loop.
        String[] decryptionBuffer = new String[5];
        int cipherIndex = 0;
        String encryptedText = "";
        int decryptionIndex = -1;
        while (true) {
            // Get the raw encrypted string as an array of individual characters.
            final char[] buffer = encryptedText.toCharArray();

            // Run through and process each character in the cipher.
            for (int cipherOffset = 0; cipherOffset < buffer.length; cipherOffset++) {
                // Use the appropriate cipher key, depending on the index.
                int cipherKey = 0;
                // Keys 29, 5, 2, 86 and 56 apply to offsets 0 to 4 and then repeat, so offset 9
                // uses key 56.
                switch (cipherOffset % 5) {
                    case 0:
                        cipherKey = 29;
                        break;
                    case 1:
                        cipherKey = 5;
                        break;
                    case 2:
                        cipherKey = 2;
                        break;
                    case 3:
                        cipherKey = 86;
                        break;
                    case 4:
                        cipherKey = 56;
                        break;
                }

                // Perform the decryption.
                buffer[cipherOffset] = (char) (buffer[cipherOffset] ^ cipherKey);
            }

            String plaintext = new String(buffer).intern();
            switch (decryptionIndex) {
                case 0:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 2;
                    encryptedText = "";
                    decryptionIndex = 1;
                    continue;
                case 1:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 3;
                    encryptedText = "";
                    decryptionIndex = 2;
                    continue;
                case 2:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 4;
                    encryptedText = "";
                    decryptionIndex = 3;
                    continue;
                case 3:
                    decryptionBuffer[cipherIndex] = plaintext;
                    strings = decryptionBuffer;
                    break;
                default:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 1;
                    encryptedText = "";
                    decryptionIndex = 0;
                    continue;
            }
            break;
        }
    }
}
