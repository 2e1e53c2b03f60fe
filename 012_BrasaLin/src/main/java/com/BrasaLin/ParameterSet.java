/*
 * Bundles the parameters kept for one ParameterHost: a name list wrapper, an ensemble reference,
 * general and advanced settings, and two ModeSetting objects built with 1 and 2. The constructor
 * fills every field except ensemble, which stays null until a caller assigns it.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class ParameterSet
{
    final ParameterHost owner;
    
    protected ParameterSet( ParameterHost o )
    {
        super();
        this.owner = o;
        this.nameList = new ComboStringListWrapper();
        this.ensemble = null;
        this.generalSettings = new Parent();
        this.advancedSettings = new ComboSettings();
        this.primaryMode = new ModeSetting( 1 );
        this.secondaryMode = new ModeSetting( 2 );
    }
    
    public ComboStringListWrapper  nameList;
    
    public Ensemble  ensemble;
    
    public Parent  generalSettings;
    
    public ComboSettings  advancedSettings;
    
    public ModeSetting  primaryMode;
    
    public ModeSetting  secondaryMode;
}
