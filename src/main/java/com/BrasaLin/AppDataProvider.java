/*
 * Contract for a component that is configured from process settings, runs labelled actions,
 * resolves shared application data through an override, and reports its title and readiness.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface AppDataProvider {
    void configure(ProcessSettings ip);
    void execute(String label, String[] act);
    SharedApplicationData resolveAppData(IAppDataOverride override);
    IAppDataOverride getAppDataOverride();

    String getTitle();
    void setEnabled(boolean data);

    boolean isReady();
    void refresh();
}
