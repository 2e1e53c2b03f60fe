/*
 * Declares what a host must provide: listener attachment, command execution, shared application
 * data lookup, the project name, busy and ready state, and refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface AppDataHost {
    void attachListener(ViewerListener listener);

    void runCommand(String command, String[] args);

    SharedApplicationData resolveAppData(IAppDataOverride app);

    IAppDataOverride getAppDataOverride();

    String getProjectName();

    void setBusy(boolean busy);
    boolean isReady();

    void refresh();
}
