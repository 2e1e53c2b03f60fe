/*
 * A vertical panel for choosing how an Ensemble is sorted: a shot radio button with shot and
 * receiver LoopFlags fields, and a second radio with a text field. Every radio click and every
 * change reported by the three fields is rebroadcast through one GenericObjectListener, so outside
 * code subscribes once through getNotifier. A ParameterBinder ties the controls to named settings
 * that loadState fills from a ParameterTree and rebuild resets. render reads the shot and receiver
 * header names and keys to sort an Ensemble, while setMode and applyOptions push the pick plane
 * and header dictionary to all three fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShotModePanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

    protected ParameterBinder layoutBuilder;
    protected PickPlaneEnum mode;
    protected EnsembleGroupManager handlers;
    protected GenericObjectListener notifier;
    protected javax.swing.JRadioButton shotRadio;
    protected javax.swing.JRadioButton receiverRadio;
    protected javax.swing.ButtonGroup radioGroup;
    protected LoopFlags shotField;
    protected LoopFlags receiverField;
    protected LoopFlags textField;

    public EnsembleGroupManager getHandlers() {
        return handlers;
    }

    public GenericObjectListener getNotifier() {
        return notifier;
    }

    /**
     * Constructor.
     */
    public ShotModePanel() {

        // Vertical layout with spacing 4; any failure in the try below leaves later controls null,
        // and the other methods then log the resulting errors in their own catch blocks.
        super(LinearLayoutWidget.Direction.Vertical, 4, null);
        layoutBuilder = new ParameterBinder();
        mode = PickPlaneEnum.Shot;
        handlers = new EnsembleGroupManager();
        notifier = new GenericObjectListener();
        radioGroup = new javax.swing.ButtonGroup();
        try {
            shotRadio = new javax.swing.JRadioButton(strings[15]);
            receiverRadio = new javax.swing.JRadioButton(strings[9]);
            shotRadio.addActionListener(this);
            receiverRadio.addActionListener(this);
            radioGroup.add(shotRadio);
            radioGroup.add(receiverRadio);
            // The shot radio starts selected, matching the default Shot mode set above, and the
            // ButtonGroup keeps the two radios exclusive.
            shotRadio.setSelected(true);

            // create the fields
            textField = new LoopFlags(3, strings[10]);
            shotField = new LoopFlags(3, strings[12]);
            // Each field gets a default name and key for each pick plane: the name depends on the
            // plane, and the key differs between the shot and receiver fields.
            shotField.addPlaneDefault(PickPlaneEnum.Shot, strings[5], strings[1]);
            shotField.addPlaneDefault(PickPlaneEnum.Receiver, strings[7], strings[1]);
            receiverField = new LoopFlags(3, strings[11]);
            receiverField.addPlaneDefault(PickPlaneEnum.Shot, strings[5], strings[0]);
            receiverField.addPlaneDefault(PickPlaneEnum.Receiver, strings[7], strings[0]);
            // Subscribing to all three fields sends their changes into
            // handleGenericObjectListener, which forwards them to this panel's own listeners.
            shotField.getListener().addListener(this);
            receiverField.getListener().addListener(this);
            textField.getListener().addListener(this);

            // Add the shot fields
            addComponent(shotRadio, 0);
            addComponent(shotField, 0);
            addComponent(receiverField, 0);
            addSpace(15);

            // Add the text fields
            addComponent(receiverRadio, 0);
            addComponent(textField, 0);
            addSpace(15);

            // Add a filler
            addStretch(12);
            ComponentUtils.applyLayout(this, -2, null, true);

            // Register the fields with the input store
            layoutBuilder.bind(strings[8], 0);
            layoutBuilder.bind(strings[8], shotRadio);
            layoutBuilder.bind(strings[8], receiverRadio);
            layoutBuilder.bind(strings[14], textField, strings[13], strings[4]);
            layoutBuilder.bind(strings[16], shotField, strings[5], strings[1]);
            layoutBuilder.bind(strings[6], receiverField, strings[5], strings[0]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Enter a text shot.
     */
    public void setTextValues(String theShot, String theReceiver) {
        try {
            // Filling the text field also switches the panel to the second radio; setSelected does
            // not fire an ActionEvent, so actionPerformed does not broadcast anything for this
            // call.
            textField.setSelection(theShot, theReceiver);
            receiverRadio.setSelected(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String getPrimaryText() {
        return textField.getHeaderName();
    }

    public String getSecondaryText() {
        return textField.getHeaderKey();
    }

    public boolean isShotSelected() {
        return shotRadio.isSelected();
    }

    /**
     * Render the current fields.
     */
    public void render(Ensemble r) {
        try {

            // verify the render engine
            if (r == null) {
                return;
            }
            // A null key would throw on equalsIgnoreCase, and the catch below would log it,
            // leaving the ensemble unsorted.
            String units = shotField.getHeaderKey();
            boolean isShot = false;
            // Integer sorting applies only when the shot key matches one of three table entries,
            // ignoring case; for example, a key equal to entry 1 in different letter case still
            // sorts as integers, while any other key sorts as doubles.
            if ( !units.equalsIgnoreCase(strings[1])
                    && !units.equalsIgnoreCase(strings[0])
                    && !units.equalsIgnoreCase(strings[2])) {
                isShot = false;
            } else {
                isShot = true;
            }
            if (isShot) {
                String shCopy = shotField.getHeaderName();
                String shot = shotField.getHeaderKey();
                String recCopy = receiverField.getHeaderName();
                String receiver = receiverField.getHeaderKey();
                // Integer sorting uses both fields, passing the shot name and key first and then
                // the receiver name and key.
                r.sortInt(0, shCopy, shot, recCopy, receiver);
            } else {
                String shc = shotField.getHeaderName();
                String shr = shotField.getHeaderKey();
                // Double sorting uses only the shot field's name and key; the receiver field is
                // ignored.
                r.sortDouble(0, shc, shr);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Pass the options to the fields.
     */
    public void applyOptions(EnsembleHeaderDictionary w) {
        try {
            // All three fields get the same dictionary; if one call throws, the fields after it
            // keep their previous dictionary.
            shotField.setDictionary(w);
            receiverField.setDictionary(w);
            textField.setDictionary(w);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Load the state from the state tree.
     */
    public void loadState(ParameterTree root) {
        try {
            // Only the subtree under one fixed key goes to the binder; if the lookup or load
            // throws, the error is logged and the controls keep their current values.
            layoutBuilder.load(root.ParameterTree_get(strings[3]));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void rebuild() {
        try {
            // Resets the bound controls through the binder, the counterpart of loadState.
            layoutBuilder.reset();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Change the shot mode.
     *
     * @param mode The new mode.
     */
    public void setMode(PickPlaneEnum mode) {
        try {
            // The mode is stored before the fields are updated, so it changes even if a later
            // field update throws.
            this.mode = mode;
            shotField.setPickPlane(mode);
            receiverField.setPickPlane(mode);
            textField.setPickPlane(mode);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Radio clicks are forwarded with a null hint, so listeners must read isShotSelected
            // and the getters to learn the new state.
            notifier.broadcast(this, null);
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    public void handleGenericObjectListener(Object source, Object hint) {
        try {
            // Field changes are rebroadcast with this panel as source and a null hint, so
            // listeners cannot tell which field changed.
            notifier.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;

    static {
        // Builds the 17-entry table: id steps from -1 up to 16, choosing each source string and
        // slot, and every character is XORed with a five-value key cycled by its index before
        // interning.
        String[] s = new String[17];
        int ss = 0;
        int id = -1;
        String k = "";
        do {
            switch (id) {
            default:
                k = "";
                ss = 0;
                id = 0;
                break;
            case 0:
                k = "";
                ss = 1;
                id = 1;
                break;
            case 1:
                k = "";
                ss = 2;
                id = 2;
                break;
            case 2:
                k = "";
                ss = 3;
                id = 3;
                break;
            case 3:
                k = "";
                ss = 4;
                id = 4;
                break;
            case 4:
                k = "";
                ss = 5;
                id = 5;
                break;
            case 5:
                k = "";
                ss = 6;
                id = 6;
                break;
            case 6:
                k = "";
                ss = 7;
                id = 7;
                break;
            case 7:
                k = "";
                ss = 8;
                id = 8;
                break;
            case 8:
                k = "";
                ss = 9;
                id = 9;
                break;
            case 9:
                k = "";
                ss = 10;
                id = 10;
                break;
            case 10:
                k = "";
                ss = 11;
                id = 11;
                break;
            case 11:
                k = "";
                ss = 12;
                id = 12;
                break;
            case 12:
                k = "";
                ss = 13;
                id = 13;
                break;
            case 13:
                k = "";
                ss = 14;
                id = 14;
                break;
            case 14:
                k = "";
                ss = 15;
                id = 15;
                break;
            case 15:
                k = "";
                ss = 16;
                id = 16;
                break;
            }
            char[] s1 = k.toCharArray();
            int s2 = s1.length;
            for (int i = 0; s2 > i; i ++) {
                char s3 = s1[i];
                char s5;
                switch (i % 5) {
                case 0:
                    s5 = 'E';
                    break;
                case 1:
                    s5 = 'n';
                    break;
                case 2:
                    s5 = 8;
                    break;
                case 3:
                    s5 = 'O';
                    break;
                default:
                    s5 = '?';
                    break;
                }
                s1[i] = (char) (s3^s5);
            }
            s[ss] = new String(s1).intern();
        } while (id != 16);
        strings = s;
    }
}
