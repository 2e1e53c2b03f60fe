/*
 * Builds a vertical control panel for choosing how an Ensemble is sorted or filtered, and reports
 * every change through its own broadcaster. Two radio buttons in one ButtonGroup choose between
 * sort mode, driven by the primarySort and secondarySort header selectors, and filter mode, driven
 * by textFilter. Each radio click and each change broadcast by a selector ends in
 * broadcaster.broadcast(this, null), so listeners must read the state back through getters such as
 * isDefaultSelected or getFilterKey. The FormModel binds the same controls to named parameters,
 * which loadParameters fills from a ParameterTree and reset restores.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class EnsembleSortPanel extends LinearLayoutWidget implements ActionListener, Listener {
    /**
     * Labels, header keys and parameter names, filled by the static block at the end of the class
     * before any constructor runs.
     */
    private static final String[] strings;
	protected FormModel formModel;
    protected PickPlaneEnum pickPlane;
    protected EnsembleGroupManager groupManager;
    protected GenericObjectListener broadcaster;
    protected JRadioButton defaultRadio;
    protected JRadioButton secondaryRadio;
    protected ButtonGroup radioGroup;
    /**
     * The key of primarySort also decides in sortEnsemble whether an integer or a double sort is
     * used.
     */
    protected DebugFlags3 primarySort;
    protected DebugFlags3 secondarySort;
    protected DebugFlags3 textFilter;
    
    public EnsembleGroupManager getGroupManager() {
    	return this.groupManager;
    }
    public GenericObjectListener getBroadcaster() {
    	return this.broadcaster;
    }
    public EnsembleSortPanel() {
        super(Direction.Vertical, 4, null);
        this.formModel = new FormModel();
        this.pickPlane = PickPlaneEnum.Shot;
        this.groupManager = new EnsembleGroupManager();
        this.broadcaster = new GenericObjectListener();
        this.radioGroup = new ButtonGroup();
        
        // Every step after the fields are created sits in one try block, so a failing step leaves
        // the controls created after it null and only reports the exception.
        try {
            this.defaultRadio = new JRadioButton(EnsembleSortPanel.strings[12]);
            this.secondaryRadio = new JRadioButton(EnsembleSortPanel.strings[6]);
            this.defaultRadio.addActionListener(this);
            this.secondaryRadio.addActionListener(this);
            this.radioGroup.add(this.defaultRadio);
            this.radioGroup.add(this.secondaryRadio);
            // setSelected fires no ActionEvent, so the initial choice does not trigger a
            // broadcast.
            this.defaultRadio.setSelected(true);
            this.textFilter = new DebugFlags3(3, EnsembleSortPanel.strings[13]);
            this.primarySort = new DebugFlags3(3, EnsembleSortPanel.strings[10]);
            // Each sort selector gets one entry for Shot and one for Receiver that differ only in
            // their first string; the second string, strings[1] here and strings[5] for
            // secondarySort, is what sortEnsemble compares keys against.
            this.primarySort.addPlaneHeader(PickPlaneEnum.Shot, EnsembleSortPanel.strings[7], EnsembleSortPanel.strings[1]);
            this.primarySort.addPlaneHeader(PickPlaneEnum.Receiver, EnsembleSortPanel.strings[14], EnsembleSortPanel.strings[1]);
            this.secondarySort = new DebugFlags3(3, EnsembleSortPanel.strings[9]);
            this.secondarySort.addPlaneHeader(PickPlaneEnum.Shot, EnsembleSortPanel.strings[7], EnsembleSortPanel.strings[5]);
            this.secondarySort.addPlaneHeader(PickPlaneEnum.Receiver, EnsembleSortPanel.strings[14], EnsembleSortPanel.strings[5]);
            // Listening to all three selectors routes any selector change into
            // handleGenericObjectListener, which rebroadcasts it.
            this.primarySort.getBroadcaster().addListener(this);
            this.secondarySort.getBroadcaster().addListener(this);
            this.textFilter.getBroadcaster().addListener(this);
            this.addComponent(this.defaultRadio, 0);
            this.addComponent(this.primarySort, 0);
            this.addComponent(this.secondarySort, 0);
            this.createGapLabel(15);
            this.addComponent(this.secondaryRadio, 0);
            this.addComponent(this.textFilter, 0);
            this.createGapLabel(15);
            this.addStretch(12);
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
            // One int parameter named strings[8], starting at 0, is registered, and both radios
            // are bound to that same name.
            this.formModel.addInt(EnsembleSortPanel.strings[8], 0);
            this.formModel.addRadioButton(EnsembleSortPanel.strings[8], this.defaultRadio);
            this.formModel.addRadioButton(EnsembleSortPanel.strings[8], this.secondaryRadio);
            this.formModel.addHeaderSelector(EnsembleSortPanel.strings[4], this.textFilter, EnsembleSortPanel.strings[15], EnsembleSortPanel.strings[3]);
            this.formModel.addHeaderSelector(EnsembleSortPanel.strings[2], this.primarySort, EnsembleSortPanel.strings[7], EnsembleSortPanel.strings[1]);
            this.formModel.addHeaderSelector(EnsembleSortPanel.strings[11], this.secondarySort, EnsembleSortPanel.strings[7], EnsembleSortPanel.strings[5]);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Fills textFilter and switches to the filter radio; the radio change alone fires no
     * ActionEvent, so a broadcast happens only if textFilter itself sends one.
     */
    public void setFilter(String key, String value) {
        try {
            this.textFilter.setSelection(key, value);
            this.secondaryRadio.setSelected(true);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public String getFilterValue() {
        return this.textFilter.getValue();
    }
    
    public String getFilterKey() {
        return this.textFilter.getKey();
    }
    
    public boolean isDefaultSelected() {
        return this.defaultRadio.isSelected();
    }
    
    public void sortEnsemble(Ensemble ens) {
        boolean refneq = DebugFlags.flag;
        try {
            if(ens == null) {
                return;
            }
            String key = this.primarySort.getKey();
            // isInt holds when the primary key equals strings[1], ignoring case; while
            // DebugFlags.flag is clear, strings[5] and strings[16] also count, so a key equal to
            // strings[5] gives an integer sort only with the flag clear.
            boolean isInt = key.equalsIgnoreCase(EnsembleSortPanel.strings[1]) || !refneq && (key.equalsIgnoreCase(EnsembleSortPanel.strings[5]) || key.equalsIgnoreCase(EnsembleSortPanel.strings[16]));
            // The integer sort uses both primary and secondary headers, the double sort below only
            // the primary; with DebugFlags.flag set the double sort is always taken.
            if(!refneq) {
                if(isInt) {
                    ens.sortInt(0, this.primarySort.getValue(), this.primarySort.getKey(), this.secondarySort.getValue(), this.secondarySort.getKey());
                    return;
                }
            }
            ens.sortDouble(0, this.primarySort.getValue(), this.primarySort.getKey());
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setHeaderDictionary(EnsembleHeaderDictionary dictionary) {
        try {
            this.primarySort.setHeaderDictionary(dictionary);
            this.secondarySort.setHeaderDictionary(dictionary);
            this.textFilter.setHeaderDictionary(dictionary);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void loadParameters(ParameterTree parameters) {
        try {
            // Only the subtree named strings[0] is loaded; any exception, including one from a
            // null parameters argument, is reported and not rethrown.
            this.formModel.load(parameters.ParameterTree_get(EnsembleSortPanel.strings[0]));
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void reset() {
        try {
            this.formModel.restoreDefaults();
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setPickPlane(PickPlaneEnum plane) {
        try {
            this.pickPlane = plane;
            this.primarySort.setPickPlane(plane);
            this.secondarySort.setPickPlane(plane);
            this.textFilter.setPickPlane(plane);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Radio clicks and, in the next method, selector changes both collapse into one broadcast with
     * this panel as source and null data.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            this.broadcaster.broadcast(this, null);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void handleGenericObjectListener(Object source, Object data) {
        try {
            this.broadcaster.broadcast(this, null);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    // Decodes the XOR-masked string table.
    static {
        // Each character is XORed with a key that cycles through five values by position,
        // restarting for every entry, and each result is interned.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[17];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
