/*
 * Builds a vertical settings panel that holds two radio buttons in one button group, with the shot
 * button selected at start, and three DebugFlags selectors. Any button click or selector change
 * lands in actionPerformed or notifyChanged, and both fire the refresher with the panel as source
 * and a null payload. setFilter and setMode push the same table or mode into all three selectors.
 * apply reads the shot and receiver selections and calls either selectPair or select on a Dataset.
 * The FormBuilder binds the controls under keys, so setRecords loads their state from an Encoder
 * section and refresh updates it.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.BasePanel;
import com.ChangeBinder;
import com.DataTable2;
import com.Dataset;
import com.Encoder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.ListenerList;
import com.Orientation;

public class ShotModePanel extends BasePanel implements ActionListener,
        EventHandler
{
    /**
     * Holds the key-to-control bindings made at the end of the constructor; setRecords loads into
     * it and refresh updates it.
     */
    protected FormBuilder grid = new FormBuilder();
    /**
     * Starts as Shot; within this class it is only written, by setMode, before being passed on to
     * the selectors.
     */
    protected ShotMode mode = ShotMode.Shot;
    /**
     * Exposed through getShotListeners; nothing in this class fires it.
     */
    protected ListenerList shotListeners = new ListenerList();
    /**
     * Fired on every radio-button action and every selector change.
     */
    protected ChangeBinder refresher = new ChangeBinder();
    protected JRadioButton shotButton;
    protected JRadioButton receiverButton;
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected DebugFlags shotPanel;
    protected DebugFlags receiverPanel;
    protected DebugFlags pageSelector;
    
    /**
     * Returns the live list, so callers add listeners straight into it.
     */
    public ListenerList getShotListeners() {
        return shotListeners;
    }
    
    public ChangeBinder getRefresher() {
        return refresher;
    }
    
    /**
     * Any exception during construction is reported to ExceptionMonitor and the panel keeps
     * whatever controls were built before the failure.
     */
    public ShotModePanel() {
        super(Orientation.Vertical, 4, null);
        try {
            shotButton = new JRadioButton(ShotModePanel.TEXTS[11]);
            receiverButton = new JRadioButton(ShotModePanel.TEXTS[15]);
            shotButton.addActionListener(this);
            receiverButton.addActionListener(this);
            buttonGroup.add(shotButton);
            buttonGroup.add(receiverButton);
            // Swing's setSelected does not fire action events, so this initial choice does not
            // trigger the refresher.
            shotButton.setSelected(true);
            // shotPanel and receiverPanel each get the same two ShotMode options and differ only
            // in the third argument of addOption.
            pageSelector = new DebugFlags(3, ShotModePanel.TEXTS[9]);
            shotPanel = new DebugFlags(3, ShotModePanel.TEXTS[12]);
            shotPanel.addOption(ShotMode.Shot, ShotModePanel.TEXTS[14], ShotModePanel.TEXTS[0]);
            shotPanel.addOption(ShotMode.Receiver, ShotModePanel.TEXTS[13], ShotModePanel.TEXTS[0]);
            receiverPanel = new DebugFlags(3, ShotModePanel.TEXTS[3]);
            receiverPanel.addOption(ShotMode.Shot, ShotModePanel.TEXTS[14], ShotModePanel.TEXTS[1]);
            receiverPanel.addOption(ShotMode.Receiver, ShotModePanel.TEXTS[13], ShotModePanel.TEXTS[1]);
            // Registering the panel on each selector's listener list routes their changes to
            // notifyChanged.
            shotPanel.getListeners().addListener(this);
            receiverPanel.getListeners().addListener(this);
            pageSelector.getListeners().addListener(this);
            // Rows are added in display order: shot button, its two selectors, a 15-pixel gap,
            // then receiver button, page selector and another gap.
            addItem(shotButton, 0);
            addItem(shotPanel, 0);
            addItem(receiverPanel, 0);
            addSpacing(15);
            addItem(receiverButton, 0);
            addItem(pageSelector, 0);
            addSpacing(15);
            setPadding(12);
            LayoutUtil.configure(this, -2, null, true);
            // The same key is bound three times, to 0 and to each radio button.
            grid.bind(ShotModePanel.TEXTS[5], 0);
            grid.bind(ShotModePanel.TEXTS[5], shotButton);
            grid.bind(ShotModePanel.TEXTS[5], receiverButton);
            grid.bind(ShotModePanel.TEXTS[10], pageSelector, ShotModePanel.TEXTS[4], ShotModePanel.TEXTS[7]);
            grid.bind(ShotModePanel.TEXTS[6], shotPanel, ShotModePanel.TEXTS[14], ShotModePanel.TEXTS[0]);
            grid.bind(ShotModePanel.TEXTS[8], receiverPanel, ShotModePanel.TEXTS[14], ShotModePanel.TEXTS[1]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Picks the page by the given pair and switches the group to the receiver button; the
     * programmatic selection fires no action event.
     */
    public void addEntry(final String s, final String s2) {
        try {
            pageSelector.setSelection(s, s2);
            receiverButton.setSelected(true);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Unlike most methods here, this getter and the next do not catch, so selector exceptions
     * reach the caller.
     */
    public String getPageName() {
        return pageSelector.getSelectedName();
    }
    
    public String getPageValue() {
        return pageSelector.getSelectedValue();
    }
    
    public boolean isShotSelected() {
        return shotButton.isSelected();
    }
    
    /**
     * A null dataset returns at once. If the shot value matches one of three table entries (case
     * ignored) and altFlag is clear, both selectors' name and value go to selectPair. Otherwise
     * only the shot selector's pair goes to select.
     */
    public void apply(final Dataset set) {
        final boolean b = ShotMode.altFlag;
        try {
            if (set == null) {
                return;
            }
            final String b2 = shotPanel.getSelectedValue();
            // A null selected value throws here and the exception is reported without touching the
            // dataset.
            final boolean b3 = b2.equalsIgnoreCase(ShotModePanel.TEXTS[0]) || b2.equalsIgnoreCase(ShotModePanel.TEXTS[1]) || b2.equalsIgnoreCase(ShotModePanel.TEXTS[2]);
            if (!b && b3) {
                set.selectPair(0, shotPanel.getSelectedName(), shotPanel.getSelectedValue(), receiverPanel.getSelectedName(), receiverPanel.getSelectedValue());
            }
            else {
                int n = 0;
                set.select(n, shotPanel.getSelectedName(), shotPanel.getSelectedValue());
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * All three selectors share the one table instance.
     */
    public void setFilter(final DataTable2 a) {
        try {
            shotPanel.setTable(a);
            receiverPanel.setTable(a);
            pageSelector.setTable(a);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setRecords(final Encoder encoder) {
        try {
            // A null encoder or a missing section ends in the catch, and the grid is left
            // unchanged.
            grid.load(encoder.getSection(ShotModePanel.TEXTS[16]));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void refresh() {
        try {
            grid.update();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setMode(final ShotMode mode) {
        try {
            // The assignment inside the argument stores the new mode before any selector sees it.
            shotPanel.setMode(this.mode = mode);
            receiverPanel.setMode(mode);
            pageSelector.setMode(mode);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            refresher.fire(this, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Callbacks from all three selectors arrive here whatever their arguments, and the panel
     * raises the same refresh.
     */
    public void notifyChanged(final Object o, final Object o2) {
        try {
            refresher.fire(this, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Indices used above must stay below 17, the table's length.
     */
    private static final String[] TEXTS;
    
    // Decodes the string table with a rotating XOR key.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                // The key repeats every five characters; for example, position 7 gives 7 % 5 = 2
                // and is XORed with 17.
                switch (pos % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
