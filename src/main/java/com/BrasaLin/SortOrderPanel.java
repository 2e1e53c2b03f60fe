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

public class SortOrderPanel extends LinearLayoutWidget implements ActionListener, Listener
{
    protected ParameterBinder settings;
    protected PickPlaneEnum pickPlane;
    protected EnsembleGroupManager groupManager;
    public EnsembleGroupManager getGroupManager() {
        return this.groupManager;
    }
    
    protected GenericObjectListener broadcaster;
    public GenericObjectListener getBroadcaster() {
        return this.broadcaster;
    }
    
    protected JRadioButton primaryRadio;
    protected JRadioButton secondaryRadio;
    protected ButtonGroup radioGroup;
    protected LoopFlags primarySortKey;
    protected LoopFlags secondarySortKey;
    protected LoopFlags tertiarySortKey;
    
    private static final String[] strings;
    // decodes the obfuscated string table
    static {
        final String[] array = new String[17];
        String s = "";
        int n = -1;
    decoding:
        while (true) {
            final char[] charArray = s.toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                charArray[index] ^= "\u0005\u001c\u0015B%".charAt(index % 5);
            }
            final String s2 = new String(charArray).intern();
            switch (n) {
                default: {
                    array[0] = s2;
                    s = "";
                    n = 0;
                    continue;
                }
                case 0: {
                    array[1] = s2;
                    s = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    array[2] = s2;
                    s = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    array[3] = s2;
                    s = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    array[4] = s2;
                    s = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    array[5] = s2;
                    s = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    array[6] = s2;
                    s = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    array[7] = s2;
                    s = "";
                    n = 7;
                    continue;
                }
                case 7: {
                    array[8] = s2;
                    s = "";
                    n = 8;
                    continue;
                }
                case 8: {
                    array[9] = s2;
                    s = "";
                    n = 9;
                    continue;
                }
                case 9: {
                    array[10] = s2;
                    s = "";
                    n = 10;
                    continue;
                }
                case 10: {
                    array[11] = s2;
                    s = "";
                    n = 11;
                    continue;
                }
                case 11: {
                    array[12] = s2;
                    s = "";
                    n = 12;
                    continue;
                }
                case 12: {
                    array[13] = s2;
                    s = "";
                    n = 13;
                    continue;
                }
                case 13: {
                    array[14] = s2;
                    s = "";
                    n = 14;
                    continue;
                }
                case 14: {
                    array[15] = s2;
                    s = "";
                    n = 15;
                    continue;
                }
                case 15: {
                    array[16] = s2;
                    strings = array;
                    break decoding;
                }
            }
        }
    }
    
    public SortOrderPanel() {
        super(Direction.Vertical, 4, null);
        this.settings = new ParameterBinder();
        this.pickPlane = PickPlaneEnum.Shot;
        this.groupManager = new EnsembleGroupManager();
        this.broadcaster = new GenericObjectListener();
        this.radioGroup = new ButtonGroup();
        try {
            this.primaryRadio = new JRadioButton(SortOrderPanel.strings[8]);
            this.secondaryRadio = new JRadioButton(SortOrderPanel.strings[11]);
            this.primaryRadio.addActionListener(this);
            this.secondaryRadio.addActionListener(this);
            this.radioGroup.add(this.primaryRadio);
            this.radioGroup.add(this.secondaryRadio);
            this.primaryRadio.setSelected(true);
            this.tertiarySortKey = new LoopFlags(3, SortOrderPanel.strings[10]);
            (this.primarySortKey = new LoopFlags(3, SortOrderPanel.strings[15])).addPlaneDefault(PickPlaneEnum.Shot, SortOrderPanel.strings[13], SortOrderPanel.strings[2]);
            this.primarySortKey.addPlaneDefault(PickPlaneEnum.Receiver, SortOrderPanel.strings[7], SortOrderPanel.strings[2]);
            (this.secondarySortKey = new LoopFlags(3, SortOrderPanel.strings[5])).addPlaneDefault(PickPlaneEnum.Shot, SortOrderPanel.strings[13], SortOrderPanel.strings[0]);
            this.secondarySortKey.addPlaneDefault(PickPlaneEnum.Receiver, SortOrderPanel.strings[7], SortOrderPanel.strings[0]);
            this.primarySortKey.getListener().addListener(this);
            this.secondarySortKey.getListener().addListener(this);
            this.tertiarySortKey.getListener().addListener(this);
            this.addComponent(this.primaryRadio, 0);
            this.addComponent(this.primarySortKey, 0);
            this.addComponent(this.secondarySortKey, 0);
            this.createGapLabel(15);
            this.addComponent(this.secondaryRadio, 0);
            this.addComponent(this.tertiarySortKey, 0);
            this.createGapLabel(15);
            this.addStretch(12);
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
            this.settings.bind(SortOrderPanel.strings[14], 0);
            this.settings.bind(SortOrderPanel.strings[14], this.primaryRadio);
            this.settings.bind(SortOrderPanel.strings[14], this.secondaryRadio);
            this.settings.bind(SortOrderPanel.strings[6], this.tertiarySortKey, SortOrderPanel.strings[9], SortOrderPanel.strings[12]);
            this.settings.bind(SortOrderPanel.strings[3], this.primarySortKey, SortOrderPanel.strings[13], SortOrderPanel.strings[2]);
            this.settings.bind(SortOrderPanel.strings[4], this.secondarySortKey, SortOrderPanel.strings[13], SortOrderPanel.strings[0]);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void setHeaderFilter(final String s, final String s2) {
        try {
            this.tertiarySortKey.setSelection(s, s2);
            this.secondaryRadio.setSelected(true);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public String getKeyValue() {
        return this.tertiarySortKey.getHeaderName();
    }
    
    public String getKeyName() {
        return this.tertiarySortKey.getHeaderKey();
    }
    
    public boolean isPrimarySelected() {
        return this.primaryRadio.isSelected();
    }
    
    public void sortEnsemble(final Ensemble ensemble) {
        final int guard = ExceptionMonitor.a;
        try {
            if (ensemble == null) {
                return;
            }
            final String type = this.primarySortKey.getHeaderKey();
            boolean integerSort = type.equalsIgnoreCase(SortOrderPanel.strings[2]);
            if (guard == 0 && !integerSort) {
                integerSort = type.equalsIgnoreCase(SortOrderPanel.strings[0]) || type.equalsIgnoreCase(SortOrderPanel.strings[1]);
            }
            if (guard == 0 && integerSort) {
                ensemble.sortInt(0, this.primarySortKey.getHeaderName(), this.primarySortKey.getHeaderKey(), this.secondarySortKey.getHeaderName(), this.secondarySortKey.getHeaderKey());
                return;
            }
            ensemble.sortDouble(0, this.primarySortKey.getHeaderName(), this.primarySortKey.getHeaderKey());
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void applyDictionary(final EnsembleHeaderDictionary ensembleHeaderDictionary) {
        try {
            this.primarySortKey.setDictionary(ensembleHeaderDictionary);
            this.secondarySortKey.setDictionary(ensembleHeaderDictionary);
            this.tertiarySortKey.setDictionary(ensembleHeaderDictionary);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void loadParameters(final ParameterTree parameterTree) {
        try {
            this.settings.load(parameterTree.ParameterTree_get(SortOrderPanel.strings[16]));
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void resetSettings() {
        try {
            this.settings.reset();
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void setPickPlane(final PickPlaneEnum pickPlane) {
        try {
            this.pickPlane = pickPlane;
            this.primarySortKey.setPickPlane(pickPlane);
            this.secondarySortKey.setPickPlane(pickPlane);
            this.tertiarySortKey.setPickPlane(pickPlane);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            this.broadcaster.broadcast(this, null);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    
    public void handleGenericObjectListener(final Object o, final Object o2) {
        try {
            this.broadcaster.broadcast(this, null);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
