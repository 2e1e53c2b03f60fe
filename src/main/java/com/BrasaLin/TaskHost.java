/*
 * Declares what a host offers tasks: applying settings, sending commands, loading shared data
 * through an override, naming, activation state and refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface TaskHost {

	void applySettings(ProcessSettings processSettings);

	public void sendCommand(String command, String[] arguments);

	public SharedApplicationData loadAppData(IAppDataOverride override);
	
	public IAppDataOverride getAppDataOverride();
	
	public String getName();
	
	public void setActive(boolean active);
	
	public boolean isActive();

	public void refresh();
	
}
