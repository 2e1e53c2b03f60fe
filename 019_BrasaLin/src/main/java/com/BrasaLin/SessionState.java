/*
 * Bundles one session's settings objects and a combo string list, all created in the constructor,
 * plus an ensemble slot that starts null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class SessionState
{
    public ComboStringListWrapper comboList;
    public Ensemble ensemble;
    public GeneralSettings panelSettings;
    public ColorSettings colorSettings;
    public AxisSettings primaryAxis;
    public AxisSettings secondaryAxis;
    final SessionHost host;
    
    protected SessionState(final SessionHost host) {
        this.host = host;
        this.comboList = new ComboStringListWrapper();
        this.ensemble = null;
        this.panelSettings = new GeneralSettings();
        this.colorSettings = new ColorSettings();
        // The primary and secondary axis settings differ only in the number passed, 1 or 2.
        this.primaryAxis = new AxisSettings(1);
        this.secondaryAxis = new AxisSettings(2);
    }
}
