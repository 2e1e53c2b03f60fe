/*
 * A vertical Swing panel lets the user choose a shot-side or a receiver-side setup with two radio
 * buttons, each followed by LoopFlags header pickers. The constructor builds three pickers,
 * subscribes this panel to them and to the radio buttons, and binds all of them to a
 * ParameterBinder so that loadSettings and saveSettings can restore and store the choices. Any
 * radio click or picker change is passed on through eventBus with a null payload. applyOptions
 * hands a header dictionary to every picker, setMode hands each one a pick plane, and applyMapping
 * sorts an Ensemble by what the pickers hold. The constructor and the mutating methods catch each
 * Exception and report it to ExceptionMonitor instead of throwing it.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;

/**
 * Implements both listener interfaces, so radio clicks and picker changes both end in the same
 * eventBus broadcast.
 */
public class ModeSelectPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
    public ModeSelectPanel() {
        super(LinearLayoutWidget.Direction.Vertical, 4, null);
        try {
            shotRadio = new JRadioButton(STRINGS[9]);
            receiverRadio = new JRadioButton(STRINGS[8]);
            shotRadio.addActionListener(this);
            receiverRadio.addActionListener(this);
            // One ButtonGroup makes the two radios mutually exclusive. Selecting shotRadio next
            // gives shot as the starting choice, which matches the default of the mode field.
            radioGroup.add(shotRadio);
            radioGroup.add(receiverRadio);
            shotRadio.setSelected(true);
            // Every picker is built with 3 and a table label. shotPanel and receiverPanel each get
            // defaults for both the Shot and Receiver planes, and resultPanel gets no plane
            // defaults here.
            resultPanel = new LoopFlags(3, STRINGS[14]);
            shotPanel = new LoopFlags(3, STRINGS[4]);
            // shotPanel's defaults share STRINGS[3] and receiverPanel's share STRINGS[2]. Both
            // entries are tested again in applyMapping's paired-format check.
            shotPanel.addPlaneDefault(PickPlaneEnum.Shot, STRINGS[12], STRINGS[3]);
            shotPanel.addPlaneDefault(PickPlaneEnum.Receiver, STRINGS[5], STRINGS[3]);
            receiverPanel = new LoopFlags(3, STRINGS[16]);
            receiverPanel.addPlaneDefault(PickPlaneEnum.Shot, STRINGS[12], STRINGS[2]);
            receiverPanel.addPlaneDefault(PickPlaneEnum.Receiver, STRINGS[5], STRINGS[2]);
            // With all three pickers subscribed, a change in any of them calls
            // handleGenericObjectListener.
            shotPanel.getListener().addListener(this);
            receiverPanel.getListener().addListener(this);
            resultPanel.getListener().addListener(this);
            // The order of these calls sets the visual order: shot radio, its two pickers, a 15
            // gap, receiver radio, result picker, another gap, then a stretch.
            addComponent(shotRadio, 0);
            addComponent(shotPanel, 0);
            addComponent(receiverPanel, 0);
            addSpace(15);
            addComponent(receiverRadio, 0);
            addComponent(resultPanel, 0);
            addSpace(15);
            addStretch(12);
            ComponentUtils.applyLayout(this, -2, null, true);
            // The first three binds share the key STRINGS[15] and register an int 0 and both
            // radios under it. The picker binds reuse the argument pairs given to addPlaneDefault:
            // 12/3 for shotPanel and 12/2 for receiverPanel.
            form.bind(STRINGS[15], 0);
            form.bind(STRINGS[15], shotRadio);
            form.bind(STRINGS[15], receiverRadio);
            form.bind(STRINGS[11], resultPanel, STRINGS[10], STRINGS[6]);
            form.bind(STRINGS[13], shotPanel, STRINGS[12], STRINGS[3]);
            form.bind(STRINGS[7], receiverPanel, STRINGS[12], STRINGS[2]);
        } catch (Exception ex) {
            // A failure here is reported, not thrown, so the panel can still exist with later
            // fields null. Methods that then use those fields report the resulting exception
            // through their own catch.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Selecting receiverRadio through its ButtonGroup deselects shotRadio. A programmatic
     * setSelected fires no ActionEvent in Swing, so this change does not reach actionPerformed.
     */
    public void setResultValues(String primary, String secondary) {
        try {
            resultPanel.setSelection(primary, secondary);
            receiverRadio.setSelected(true);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The result pair is read back as the picker's header name (primary) and header key
     * (secondary), matching the argument order of setResultValues.
     */
    public String getResultPrimaryValue() {
        return resultPanel.getHeaderName();
    }

    public String getResultSecondaryValue() {
        return resultPanel.getHeaderKey();
    }

    /**
     * A false result means receiverRadio holds the selection, because the group has kept one
     * button selected since the constructor chose shotRadio.
     */
    public boolean isShotSelected() {
        return shotRadio.isSelected();
    }

    /**
     * A null target returns without sorting. The choice of sort depends only on shotPanel's header
     * key.
     */
    public void applyMapping(Ensemble target) {
        try {
            if (target == null) return;
            String format = shotPanel.getHeaderKey();
            // A recognised shot format maps the shot and receiver sides together.
            boolean paired = format.equalsIgnoreCase(STRINGS[3]) || format.equalsIgnoreCase(STRINGS[2]) || format.equalsIgnoreCase(STRINGS[1]);
            if (paired) {
                // When paired, both pickers' name and key go to sortInt. Otherwise only
                // shotPanel's pair goes to sortDouble and receiverPanel is ignored. For example, a
                // shot key equal to STRINGS[2] takes the sortInt branch.
                target.sortInt(0, shotPanel.getHeaderName(), shotPanel.getHeaderKey(), receiverPanel.getHeaderName(), receiverPanel.getHeaderKey());
            } else {
                target.sortDouble(0, shotPanel.getHeaderName(), shotPanel.getHeaderKey());
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The same dictionary goes to each picker in turn. If an earlier call throws, the later
     * pickers keep their old dictionary.
     */
    public void applyOptions(EnsembleHeaderDictionary options) {
        try {
            shotPanel.setDictionary(options);
            receiverPanel.setDictionary(options);
            resultPanel.setDictionary(options);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Loads the bound controls from the sub-tree under STRINGS[0]. A null store throws inside the
     * try and is reported.
     */
    public void loadSettings(ParameterTree store) {
        try {
            form.load(store.ParameterTree_get(STRINGS[0]));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Takes no store, so the place it writes to is decided by the ParameterBinder.
     */
    public void saveSettings() {
        try {
            form.save();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Records the plane in mode and forwards it to the three pickers in order.
     */
    public void setMode(PickPlaneEnum newMode) {
        try {
            mode = newMode;
            shotPanel.setPickPlane(newMode);
            receiverPanel.setPickPlane(newMode);
            resultPanel.setPickPlane(newMode);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The broadcast has this panel as sender and a null payload, so subscribers must read the
     * state through the getters.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            eventBus.broadcast(this, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Ignores sender and e. Subscribers therefore cannot tell which picker changed.
     */
    public void handleGenericObjectListener(Object sender, Object e) {
        try {
            eventBus.broadcast(this, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns the instance created when the field was initialised, not a new one.
     */
    public EnsembleGroupManager getSettings() {
        return settings;
    }

    /**
     * Callers subscribe here to hear about any radio click or picker change.
     */
    public GenericObjectListener getEventBus() {
        return eventBus;
    }

    /**
     * Holds every binding set up in the constructor. loadSettings and saveSettings both act
     * through it.
     */
    protected ParameterBinder form = new ParameterBinder();
    protected PickPlaneEnum mode = PickPlaneEnum.Shot;
    protected EnsembleGroupManager settings = new EnsembleGroupManager();
    protected GenericObjectListener eventBus = new GenericObjectListener();
    protected JRadioButton shotRadio;
    protected JRadioButton receiverRadio;
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected LoopFlags shotPanel;
    protected LoopFlags receiverPanel;
    protected LoopFlags resultPanel;
    /**
     * Filled by the static block below with 17 entries. The constructor and applyMapping read it
     * by index.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the XOR-masked string table.
        int i = -1;
        String s = "".intern();
        String[] strings = new String[17];
        String[] target = strings;
        int n = 0;
        decode : do {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char c = chars[pos];
                int key;
                // The key repeats every five characters: position 7 gives 7 % 5 = 2, so key 65.
                // XOR with the same key a second time restores the original character.
                switch (pos % 5) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[pos++] = (char) (c ^ key);
            }
            // Interning makes equal texts share one instance.
            String decoded = new String(chars).intern();
            switch (i) {
                case 0: {
                    target[n] = decoded;
                    target = strings;
                    n = 2;
                    s = "".intern();
                    i = 1;
                    continue decode;
                }
                case 1: {
                    target[n] = decoded;
                    target = strings;
                    n = 3;
                    s = "".intern();
                    i = 2;
                    continue decode;
                }
                case 2: {
                    target[n] = decoded;
                    target = strings;
                    n = 4;
                    s = "".intern();
                    i = 3;
                    continue decode;
                }
                case 3: {
                    target[n] = decoded;
                    target = strings;
                    n = 5;
                    s = "".intern();
                    i = 4;
                    continue decode;
                }
                case 4: {
                    target[n] = decoded;
                    target = strings;
                    n = 6;
                    s = "".intern();
                    i = 5;
                    continue decode;
                }
                case 5: {
                    target[n] = decoded;
                    target = strings;
                    n = 7;
                    s = "".intern();
                    i = 6;
                    continue decode;
                }
                case 6: {
                    target[n] = decoded;
                    target = strings;
                    n = 8;
                    s = "".intern();
                    i = 7;
                    continue decode;
                }
                case 7: {
                    target[n] = decoded;
                    target = strings;
                    n = 9;
                    s = "".intern();
                    i = 8;
                    continue decode;
                }
                case 8: {
                    target[n] = decoded;
                    target = strings;
                    n = 10;
                    s = "".intern();
                    i = 9;
                    continue decode;
                }
                case 9: {
                    target[n] = decoded;
                    target = strings;
                    n = 11;
                    s = "".intern();
                    i = 10;
                    continue decode;
                }
                case 10: {
                    target[n] = decoded;
                    target = strings;
                    n = 12;
                    s = "".intern();
                    i = 11;
                    continue decode;
                }
                case 11: {
                    target[n] = decoded;
                    target = strings;
                    n = 13;
                    s = "".intern();
                    i = 12;
                    continue decode;
                }
                case 12: {
                    target[n] = decoded;
                    target = strings;
                    n = 14;
                    s = "".intern();
                    i = 13;
                    continue decode;
                }
                case 13: {
                    target[n] = decoded;
                    target = strings;
                    n = 15;
                    s = "".intern();
                    i = 14;
                    continue decode;
                }
                case 14: {
                    target[n] = decoded;
                    target = strings;
                    n = 16;
                    s = "".intern();
                    i = 15;
                    continue decode;
                }
                case 15: {
                    target[n] = decoded;
                    break decode;
                }
            }
            target[n] = decoded;
            target = strings;
            n = 1;
            s = "".intern();
            i = 0;
        } while (true);
        STRINGS = strings;
    }
}
