/*
 * Groups the settings state kept for one owner: a combo list, a selection set, an option set and
 * two channel sets built with the numbers 1 and 2. The ensemble starts as null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class SettingsHolder
{
    public ComboStringListWrapper comboList;
    final SettingsOwner owner;
    public Ensemble ensemble;
    public SelectionSet selection;
    public OptionSet options;
    public ChannelSet firstChannel;
    public ChannelSet secondChannel;

    protected SettingsHolder(SettingsOwner settingsowner)
    {
        owner = settingsowner;
        comboList = new ComboStringListWrapper();
        ensemble = null;
        selection = new SelectionSet();
        options = new OptionSet();
        firstChannel = new ChannelSet(1);
        secondChannel = new ChannelSet(2);
    }
}
