/*
 * Contract for a host that takes a ProcessSettings listener, runs commands, resolves shared
 * application data through an override, toggles its logic, reports readiness and resets.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface AppDataHost
{
	void setListener(ProcessSettings listener);
	void runCommand(String command, String[] args);
	SharedApplicationData resolveAppData(IAppDataOverride override);
	IAppDataOverride getAppDataOverride();
	String describe();
	void setActive(boolean shouldRunLogic);

	boolean isReady();
	void reset();
}
