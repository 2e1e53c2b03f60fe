/*
 * A vertical widget with two radio buttons in one ButtonGroup and three header pickers: shot and
 * receiver pickers under the first radio, and a header picker under the second. Every radio click
 * and every picker change is passed on as a broadcast from this widget's own
 * GenericObjectListener, with the widget as sender and null arguments. sortEnsemble reads the shot
 * and receiver pickers and sorts an Ensemble either on integer keys or on one double key.
 * sortSettings ties the radios and pickers to parameter names so that loadParameters and
 * resetParameters can restore them. All labels and names come from a static string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class EnsembleSortWidget
    extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

    public EnsembleGroupManager getGroupManager() {
        return groupManager;
    }

    public GenericObjectListener getListener() {
        return listener;
    }

    /**
     * Field initializers such as sortSettings, radioGroup and listener run after super() and
     * before this body, so they already exist when the body uses them.
     */
    public EnsembleSortWidget() {
        super(LinearLayoutWidget.Direction.Vertical, 4, null);

        try {
            primaryRadio = new JRadioButton(strings[15]);
            secondaryRadio = new JRadioButton(strings[8]);

            // Both radios report to actionPerformed, which rebroadcasts without checking which
            // radio was clicked.
            primaryRadio.addActionListener(this);
            secondaryRadio.addActionListener(this);

            radioGroup.add(primaryRadio);
            radioGroup.add(secondaryRadio);

            // setSelected does not fire ActionEvents, so this default selection does not
            // broadcast.
            primaryRadio.setSelected(true);

            // Only the shot and receiver pickers get plane defaults. Their keys strings[2] and
            // strings[1] are among the key values that sortEnsemble tests.
            headerPicker = new LoopFlags(3, strings[14]);

            shotPicker = new LoopFlags(3, strings[16]);
            shotPicker.addPlaneDefault(PickPlaneEnum.Shot, strings[12], strings[2]);
            shotPicker.addPlaneDefault(PickPlaneEnum.Receiver, strings[13], strings[2]);

            receiverPicker = new LoopFlags(3, strings[7]);
            receiverPicker.addPlaneDefault(PickPlaneEnum.Shot, strings[12], strings[1]);
            receiverPicker.addPlaneDefault(PickPlaneEnum.Receiver, strings[13], strings[1]);

            // Subscribing to all three pickers sends any picker change through
            // handleGenericObjectListener to this widget's own listener.
            shotPicker.getListener().addListener(this);
            receiverPicker.getListener().addListener(this);
            headerPicker.getListener().addListener(this);

            addComponent(primaryRadio, 0);
            addComponent(shotPicker, 0);
            addComponent(receiverPicker, 0);

            createGapLabel(15);
            addComponent(secondaryRadio, 0);
            addComponent(headerPicker, 0);

            createGapLabel(15);
            addStretch(12);

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            // Both radios are bound under the one name strings[11] along with the value 0. Each
            // picker gets its own name and two default strings, and the shot and receiver bindings
            // reuse the strings[12] default and their own key strings from the plane defaults
            // above.
            sortSettings.bind(strings[11], 0);
            sortSettings.bind(strings[11], primaryRadio);
            sortSettings.bind(strings[11], secondaryRadio);
            sortSettings.bind(strings[10], headerPicker, strings[4], strings[9]);
            sortSettings.bind(strings[6], shotPicker, strings[12], strings[2]);
            sortSettings.bind(strings[5], receiverPicker, strings[12], strings[1]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Sets the header picker, then switches to the second radio. That setSelected call fires no
     * ActionEvent, so any broadcast can only come from the picker.
     */
    public void applyPickerSelection(String header, String key) {
        try {
            headerPicker.setSelection(header, key);
            secondaryRadio.setSelected(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String getHeaderName() {
        return headerPicker.getHeaderName();
    }

    public String getHeaderKey() {
        return headerPicker.getHeaderKey();
    }

    public boolean isPrimarySelected() {
        return primaryRadio.isSelected();
    }

    /**
     * A null ensemble returns without sorting.
     */
    public void sortEnsemble(Ensemble ensemble) {
        try {
            if (ensemble == null)
                return;

            // Some key types sort on two integer keys, the rest on a single double key
            String coordinateType = shotPicker.getHeaderKey();
            // Only the shot picker's key is tested, and case is ignored. If the shot key equals
            // strings[2], the shot default, sortInt runs with the shot and receiver pickers. A key
            // matching none of the three strings sorts on the shot picker alone. If the key is
            // null, the exception is recorded and the ensemble is left unsorted.
            boolean sortDowngrade = coordinateType.equalsIgnoreCase(strings[2]) ||
                                    coordinateType.equalsIgnoreCase(strings[1]) ||
                                    coordinateType.equalsIgnoreCase(strings[3]);

            if (sortDowngrade)
                ensemble.sortInt(0, shotPicker.getHeaderName(), shotPicker.getHeaderKey(), receiverPicker.getHeaderName(),
                                 receiverPicker.getHeaderKey());
            else
                ensemble.sortDouble(0, shotPicker.getHeaderName(), shotPicker.getHeaderKey());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * All three pickers receive the same dictionary.
     */
    public void updateHeaders(EnsembleHeaderDictionary dict) {
        try {
            shotPicker.setDictionary(dict);
            receiverPicker.setDictionary(dict);
            headerPicker.setDictionary(dict);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Settings are read from the strings[0] child of the given node. A null node is recorded
     * through ExceptionMonitor and nothing is loaded.
     */
    public void loadParameters(ParameterTree node) {
        try {
            sortSettings.load(node.ParameterTree_get(strings[0]));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void resetParameters() {
        try {
            sortSettings.reset();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The plane is stored here and also forwarded to all three pickers.
     */
    public void setPickPlane(PickPlaneEnum pickPlane) {
        try {
            this.pickPlane = pickPlane;
            shotPicker.setPickPlane(pickPlane);
            receiverPicker.setPickPlane(pickPlane);
            headerPicker.setPickPlane(pickPlane);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Listeners receive null arguments, so they have to read the new state back from the getters.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            listener.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void handleGenericObjectListener(Object sender, Object args) {
        try {
            listener.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected ParameterBinder sortSettings = new ParameterBinder();
    protected PickPlaneEnum pickPlane = PickPlaneEnum.Shot;
    protected EnsembleGroupManager groupManager = new EnsembleGroupManager();
    protected GenericObjectListener listener = new GenericObjectListener();
    protected JRadioButton primaryRadio;
    protected JRadioButton secondaryRadio;
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected LoopFlags shotPicker;
    protected LoopFlags receiverPicker;
    protected LoopFlags headerPicker;
    private static final String[] strings;
    // Decodes the string table
    static {
        // Same scheme as the other tables here, with its own five keys. Cases 0 to 15 each store
        // an entry and advance, and the default case stores the seventeenth entry and leaves,
        // which matches the array size of 17.
        String[] decrypted = new String[17];
        int decryptionIndex = 0;
        String decryptionString = "";
        decrypt:
        for (;;) {
            char[] decryptionChars = decryptionString.toCharArray();

            for (int i = 0; i < decryptionChars.length; i++) {
                char decryptionChar = decryptionChars[i];
                int decryptionKey;
                switch (i % 5) {
                    case 0 : decryptionKey = 19; break;
                    case 1 : decryptionKey = 109; break;
                    case 2 : decryptionKey = 26; break;
                    case 3 : decryptionKey = 76; break;
                    default : decryptionKey = 78; break;
                }
                decryptionChars[i] = (char) (decryptionChar ^ decryptionKey);
            }

            String decrypted_string = new String(decryptionChars).intern();

            switch (decryptionIndex) {
                case 0 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 1 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 2 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 3 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 4 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 5 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 6 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 7 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 8 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 9 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 10 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 11 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 12 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 13 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 14 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 15 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                default: decrypted[decryptionIndex] = decrypted_string; break decrypt;
            }
        }
        strings = decrypted;
    }
}
