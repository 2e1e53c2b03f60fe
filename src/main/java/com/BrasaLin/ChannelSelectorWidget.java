/*
 * Builds a vertical Swing panel with a top button row and two colour-tinted ProportionPanel rows,
 * and keeps each row's histogram in step with the current session's MatchRecordSet. Channel names
 * come from getChannels() in reloadRows, which then calls updateRows. updateRows recomputes each
 * row's histogram from the row's selector, combo and radio state. Combo changes, reset, model
 * events and unmatched actions all lead back to updateRows or reloadRows. Apply buttons instead
 * submit a FitTask to the session, and a model event with a non-negative index makes every row
 * update its statistics for that index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class ChannelSelectorWidget extends LinearLayoutWidget implements ActionListener, Messenger.Listener, Describable2, GenericObjectListener.Listener, ItemListener,
        ComponentInfo {
    protected JButton applyButton;
    protected JButton resetButton;
    /**
     * Holds the rows in creation order; every refresh, statistics broadcast and per-row apply
     * check walks this list.
     */
    protected ArrayList<ProportionPanel> rows = new ArrayList<>();

    /**
     * Indexes used: 0 label, 1 description, 2 combo item prefix, 3 apply text, 4 preferred
     * selection, 5 reset text, 6 help text.
     */
    private static final String[] labels = new String[7];

    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        labels[4] = decode("");
        labels[5] = decode("");
        labels[6] = decode("");
    }

    // Unmasks a stored string with a five-value repeating XOR key
    private static String decode(String text)
    {
        // Each char is XORed with the key entry at pos % 5; for example position 7 gives 7 % 5 = 2
        // and mask 19, and the result is interned.
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public String getLabel()
    {
        return labels[0];
    }

    @Override
    public String getHelpText()
    {
        return labels[6];
    }

    @Override
    public String getDescription() {
        return labels[1];
    }


    @Override
    public boolean isAvailable()
    {
        return true;
    }

    public ChannelSelectorWidget()
    {
        super(Direction.Vertical, 0, null);
        try {

            LinearLayoutWidget row = createHorizontal(3, null, 0);
            applyButton = row.createButton(labels[3], this, 0);
            resetButton = row.createButton(labels[5], this, 0);
            row.addStretch(10);

            LinearLayoutWidget rowPanel = createVertical(3, null, 10);
            // Builds two rows; the tint alternates by parity, so j = 0 gets (245,255,255) and j =
            // 1 gets (255,255,245).
            for (int j = 0; j < 2; j++) {
                Color color = new Color(255, 255, 245);
                if (j % 2 == 0)
                    color = new Color(245, 255, 255);

                ProportionPanel panel = new ProportionPanel(this, color, this);
                rowPanel.addComponent(panel, 10);
                panel.selectorPanel.setPreferredSelected(labels[4]);

                // Adds nine items with suffixes 1 to 9, so a selected index i stands for count i +
                // 1 in updateRows and actionPerformed.
                for (int idx = 1; idx < 10; idx++)
                    panel.comboBox.addItem(labels[2] + Integer.toString(idx));

                panel.comboBox.setSelectedIndex(0);
                rows.add(panel);

                // Listeners are attached only after the initial index is set, so
                // setSelectedIndex(0) above does not trigger updateRows while the rows list is
                // still being filled.
                panel.comboBox.addItemListener(this);
                panel.selectorPanel.listener().addListener(this);
                panel.model.listenerSource.addListener(this);
            }

            // Applied after both rows are built, so their components exist when the font is
            // resized.
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            Messenger.singleton().addListener(this);

            // Fills the selectors and then the histograms, so the panel opens with data from the
            // current session.
            reloadRows();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }


    protected void reloadRows()
    {
        try {
            ArrayList<String> items = ProjectSession.current().getMatchRecordSet().getChannels();
            // Every row gets the same channel list.
            for (ProportionPanel panel : rows)
                panel.selectorPanel.setStringArray(items);

            updateRows();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

   
    /**
     * Sets each row's histogram to lookup(selected channel, combo index + 1, first radio
     * selected), repaints it and clears its statistics; an exception in one row skips the rows
     * after it.
     */
    protected void updateRows()
    {
        try {
            MatchRecordSet source = ProjectSession.current().getMatchRecordSet();
            for (ProportionPanel panel : rows) {
                String entryName = panel.selectorPanel.getSelectedString();
                int count = panel.comboBox.getSelectedIndex() + 1;

                boolean invert = panel.firstRadio.isSelected();
                panel.model.histogram = source.lookup(entryName, count, invert);
                panel.model.repaint();
                panel.clearStatistics();
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }


    public void handleGenericObjectListener(Object  sender, Object  argument)
    {
        try {
            // The sentinel stays negative when the sender is not any row's model.
            int buttonDown = -9999;

            for (ProportionPanel panel : rows) {

                if (sender == panel.model)
                    buttonDown = panel.model.index;
            }

            // A negative result covers both an unknown sender and a model whose index is negative;
            // either way all rows are recomputed.
            if (buttonDown < 0)
            {
                updateRows();
                return;
            }

            // With a matching model, every row (not just the sender's) updates its statistics for
            // that index; if several models matched, the last one's index wins.
            for (ProportionPanel panel : rows) {

                panel.updateStatistics(buttonDown);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    @Override
    public void handleStatus(TaskStatus  event, String message)
    {
    }


    public void handleMessenger(Messenger.Message  messageType, Object  argument1, Object  argument2)
    {
    }


    @Override
    public void actionPerformed(ActionEvent  e)
    {
        try {
            // Fetched before dispatch but used only by the per-row apply branch.
            MatchRecordSet source = ProjectSession.current().getMatchRecordSet();

            if (e.getSource() == applyButton)
            {
                // The top apply button submits a FitTask with no fields set.
                FitTask task = new FitTask();
                ProjectSession.current().submit(task);
                return;
            }
            if (e.getSource() == resetButton)
            {
                reloadRows();
                return;
            }

            for (ProportionPanel panel : rows) {

                if (e.getSource() == panel.applyButton)
                {
                    String entryName = panel.selectorPanel.getSelectedString();
                    int count = panel.comboBox.getSelectedIndex() + 1;

                    boolean invert = panel.firstRadio.isSelected();
                    // Rows with no histogram for the current selection submit nothing.
                    if (source.lookup(entryName, count, invert) == null)
                        return;

                    // Reads the row's input field as a float threshold through
                    // Tools_Widget.extractDouble, passing 20.0, 5.0 and 1000.0 along with the
                    // field.
                    float aThreshold = (float)Tools_Widget.extractDouble(panel.inputField, 20.0, 5.0, 1000.0);
                    FitTask task = new FitTask( );
                    task.invert = invert;
                    task.unsetValue = count;
                    task.targetName = entryName;
                    task.threshold = aThreshold;
                    ProjectSession.current().submit(task);
                    return;
                }

            }


            // Sources that are none of the apply or reset buttons, such as other row controls,
            // fall through to a plain refresh.
            updateRows();

        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    @Override
    public void itemStateChanged(ItemEvent arg0)
    {
        try {
            updateRows();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

}
