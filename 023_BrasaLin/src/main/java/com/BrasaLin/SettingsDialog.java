/*
 * Shows a modal settings dialog that copies values from the shared AppContext into checkboxes and
 * text fields beside a SequenceView preview, and writes them back when OK is pressed. The
 * constructor builds the layout, starts a one-second timer and then shows the dialog. Because the
 * dialog is application-modal, setVisible blocks the constructor until the dialog closes.
 * actionPerformed receives events from both the OK button and the timer, and only the OK path
 * changes the configuration. Angles are stored in radians and edited in degrees.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {
    protected JButton okButton;
    /**
     * The static strings table is filled during class initialization, before any instance exists,
     * so these field initializers can index it even though it is declared further down.
     */
    protected JCheckBox flagBox = new JCheckBox(strings[5]);
    protected JTextField minDistanceField = new JTextField("");
    protected JTextField maxDistanceField = new JTextField(strings[9]);
    protected JCheckBox angleEnabledBox = new JCheckBox(strings[1]);
    protected JTextField angleField = new JTextField(strings[15]);
    protected JTextField angleLimitField = new JTextField(strings[6]);
    protected JCheckBox autoBox = new JCheckBox(strings[0]);
    protected SequenceView previewPanel;
    /**
     * Fires every 1000 ms and delivers each tick to this dialog's actionPerformed, because the
     * dialog itself is passed as the listener.
     */
    protected Timer refreshTimer = new Timer(1000, this);



    public SettingsDialog() {
        super();
        try {
            AppContext config = AppContext.getInstance();
            LinearLayoutWidget mainSizer = LinearLayoutWidget.vert(5, null);

            // main sizer
            {
                getContentPane().setLayout(new BorderLayout());
            }

            EnsembleWorker_Sequence seq = AppContext.getInstance().getSequence();

            // Listeners on the shared sequence are cleared before the preview is built on it, and
            // the selection is set to index 0 only after the view exists.
            seq.removeAllListeners();
            previewPanel = new SequenceView(seq);
            seq.setSelectedIndex(0);
            autoBox.setSelected(config.isAutoEnabled());
            mainSizer.addComponent(autoBox, 0);
            GridLayoutWidget seqSection = mainSizer.createGridLayoutWidget(0, strings[12], 0);
            seqSection.addSimple(0, new JLabel(""), flagBox);
            seqSection.addSimple(1, new JLabel(strings[14]), minDistanceField);
            seqSection.addSimple(2, new JLabel(strings[13]), maxDistanceField);

            flagBox.setSelected(config.isFlagEnabled());
            minDistanceField.setText(Double.toString(config.getMinDistance()));
            maxDistanceField.setText(Double.toString(config.getMaxDistance()));

            GridLayoutWidget seqGrid = mainSizer.createGridLayoutWidget(0, strings[3], 0);
            seqGrid.addSimple(0, new JLabel(""), angleEnabledBox);
            seqGrid.addSimple(1, new JLabel(strings[10]), angleField);
            seqGrid.addSimple(2, new JLabel(strings[7]), angleLimitField);

            angleEnabledBox.setSelected(config.isAngleEnabled());
            // Converts the stored radians to degrees for editing, so a stored angle of Math.PI / 4
            // shows as 45.0.
            angleField.setText(Double.toString(180 * config.getAngle() / Math.PI));
            angleLimitField.setText(Double.toString(180 * config.getAngleLimit() / Math.PI));
            mainSizer.addComponent(previewPanel, 10);
            previewPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            getContentPane().add(mainSizer, strings[8]);

            // ok, cancel sizer
            LinearLayoutWidget okCancelBox =
                    new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            okCancelBox.addStretch(10);
            okButton = okCancelBox.createButton(strings[2], this, 0);
            okCancelBox.addStretch(10);
            getContentPane().add(okCancelBox, strings[11]);

            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            // Grows the packed size by 190 px across and 500 px down, so a packed 300 by 200
            // dialog ends at 490 by 700.
            setSize(getSize().width + 190, getSize().height + 500);
            setTitle(strings[4]);
            setLocationRelativeTo(null); // center
            // The timer starts before setVisible because setVisible does not return until the
            // modal dialog closes, and requestFocus therefore runs only after that.
            refreshTimer.start();
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex) {
            // Any failure while building is handed to ExceptionMonitor and the constructor
            // returns, which can leave a partly built dialog that is never shown.
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext config = AppContext.getInstance();
            // The OK path runs only when DebugFlags3.enabled is false and the event source is the
            // same button object that the constructor created.
            if (!DebugFlags3.enabled && e.getSource() == okButton) {
                config.setFlagEnabled(autoBox.isSelected());
                config.save();

                config.setAutoEnabled(flagBox.isSelected());
                double minDistance = Tools_Widget.extractDouble(minDistanceField, 0.0, 0.0, 30000.0);
                // The two arguments after the field are both minDistance + 100, so a minimum of
                // 250 passes 350 twice, and the last argument is 30000.0 for both distances.
                double maxDistance = Tools_Widget.extractDouble(maxDistanceField, minDistance + 100, minDistance + 100, 30000.0);
                config.setMinDistance(minDistance);
                config.setMaxDistance(maxDistance);
                // Degrees go back to radians, so 90 entered becomes Math.PI / 2; the angle passes
                // 0.0, -360.0 and 360.0 after the field, and the limit passes 45.0, 2.0 and 90.0.
                double angle = Math.PI * Tools_Widget.extractDouble(angleField, 0.0, -360.0, 360.0) / 180;
                double angleLimit = Math.PI * Tools_Widget.extractDouble(angleLimitField, 45.0, 2.0, 90.0) / 180;
                config.setAngleEnabled(angleEnabledBox.isSelected());
                config.setAngle(angle);
                config.setAngleLimit(angleLimit);
                dispose();
            }
            if (e.getSource() == refreshTimer) {
                // timer ticks need no handling
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // XOR with a repeating five-value key
    private static String decode(String encoded) {
        // The key for each position is picked by index % 5, so positions 0, 5 and 10 share one
        // key. Because XOR is its own inverse, applying the same keys again restores the input,
        // and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
