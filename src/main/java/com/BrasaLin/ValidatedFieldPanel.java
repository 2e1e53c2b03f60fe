/*
 * Lets the user enter a name, checks it on every text change, checkbox click, refresh or isActive
 * call, and shows the verdict in a colored message label. A name that validateInput accepts is
 * prefixed and written to state.layerColumn, which is cleared at the start of each check so a
 * rejected name leaves none behind. When the prefixed name already exists, a confirmation checkbox
 * appears and the name is accepted only while it is ticked. start resets the state's filter mode;
 * stop and itemStateChanged do nothing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ValidatedFieldPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Session, DocumentListener
{
    //common panel content
    protected JTextField inputField = new JTextField(Strings.get(6));
    protected JLabel messageLabel = new JLabel("");
    protected JCheckBox confirmBox = new JCheckBox(Strings.get(8));
    protected LayerModel state;
    /**
     * Color of the message shown when an existing name is accepted because the box is ticked.
     */
    protected Color warnColor = new Color(150, 150, 0);

    public ValidatedFieldPanel(LayerModel state)
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try {
            this.state = state;

            //build common display components
            inputField = addTextField(Strings.get(7), Strings.get(6), null);
            // Every insert, remove or attribute change in the field re-runs validation through the
            // document listener methods.
            inputField.getDocument().addDocumentListener(this);

            addComponent(messageLabel, 0);

            addComponent(confirmBox, 0);
            // Starts unticked, so an existing name is refused until the user ticks it.
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);

            addSpace(10);
            // Runs once so the label and layerColumn match the starting text before any edit.
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void refresh()
    //re-run the validation
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try {
            // Only the checkbox is registered here, but the source test keeps other senders from
            // re-validating.
            if (e.getSource() == confirmBox) {
                //re-run the validation
                validateInput();
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void itemStateChanged(ItemEvent e)
    //ignore selection state changes here
    { }

    @Override
    public GenericObjectListener getModel()
    {
        // No listener model is exposed; callers get null.
        return null;
    }

    /**
     * Checking activity re-runs validation, so it also updates the label, the checkbox visibility
     * and state.layerColumn.
     */
    @Override
    public boolean isActive()
    {
        //re-validate the input
        return validateInput();
    }

    /**
     * Resets the filter mode of the shared state to Normal each time the session starts.
     */
    @Override
    public void start()
    {
        try {
            //reset the status
            state.filterMode = AnisotropyMode.Normal;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop()
    {
    }

    public boolean validateInput()
    {
        try {
            String userValue;
            String msg;
            String testName;
            boolean doesExist;

            //clear the state string
            state.layerColumn = "";

            //check the target field value
            userValue = inputField.getText();
            messageLabel.setText("");
            // Example: a two-character entry has length 2, so it is refused before the name syntax
            // check.
            if (userValue.length() < 3) {
                //show an error message in red font
                messageLabel.setForeground(Color.RED);
                messageLabel.setText(Strings.get(5));
                return false;
            }

            //check the value for validity
            if (!Tools_Strings.isValidName(userValue, true, false)) {
                //show an error message in red font
                messageLabel.setForeground(Color.RED);
                messageLabel.setText(Strings.get(2));
                return false;
            }

            //build the full name to test
            testName = Strings.get(4) + userValue;

            //the checkbox is only shown when the name already exists
            doesExist = CodeValidator.check(testName, true, true);
            confirmBox.setVisible(doesExist);
            if (doesExist) {
                //is the box checked?
                if (confirmBox.isSelected()) {
                    // Accepted only because the box is ticked; unticking it re-validates and
                    // clears layerColumn again.
                    state.layerColumn = testName;
                    //show a message in the warning color
                    messageLabel.setForeground(warnColor);
                    msg = String.format(Strings.get(1), testName);
                    messageLabel.setText(msg);
                    return true;
                }

                //show an error message in red font
                messageLabel.setForeground(Color.RED);
                msg = String.format(Strings.get(3), testName);
                messageLabel.setText(msg);
                // Refused, with layerColumn still cleared from the start of this run.
                return false;
            }

            //accept the new name
            state.layerColumn = testName;
            //show an info message in blue font
            messageLabel.setForeground(Color.BLUE);
            msg = String.format(Strings.get(0), testName);
            messageLabel.setText(msg);
            // New name accepted; the checkbox was hidden above since the name does not exist.
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Any exception counts as invalid input.
            return false;
        }
    }

    /**
     * Each of the three document callbacks re-validates the whole text, not just the changed part.
     */
    public void insertUpdate(DocumentEvent e)
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void changedUpdate(DocumentEvent e)
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Nine text entries filled in index order 0 to 8, one per pass, as step climbs from -1 to 7;
     * step 7 ends the loop.
     */
    private static class Strings
    {
        public static String get(int index)
        {
            return values[index];
        }

        private static final String values[];

        static {
            String[] decoded = new String[9];
            int index = 0;
            String encoded = "";
            int step = -1;
            while (true) {
                char[] chars = encoded.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    switch (pos % 5) {
                        case 0:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x3B);
                        break;
                        case 1:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x07);
                        break;
                        case 2:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x47);
                        break;
                        case 3:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x7E);
                        break;
                        default:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x62);
                        break;
                    }
                }
                String text = new String(chars).intern();
                switch (step) {
                    case 0: decoded[index] = text; index = 2; encoded = ""; step = 1; continue;
                    case 1: decoded[index] = text; index = 3; encoded = ""; step = 2; continue;
                    case 2: decoded[index] = text; index = 4; encoded = ""; step = 3; continue;
                    case 3: decoded[index] = text; index = 5; encoded = ""; step = 4; continue;
                    case 4: decoded[index] = text; index = 6; encoded = ""; step = 5; continue;
                    case 5: decoded[index] = text; index = 7; encoded = ""; step = 6; continue;
                    case 6: decoded[index] = text; index = 8; encoded = ""; step = 7; continue;
                    case 7: decoded[index] = text; break;
                    default: decoded[index] = text; index = 1; encoded = ""; step = 0; continue;
                }
                break;
            }
            values = decoded;
        }
    }
}
