/*
 * Declares the operations a component must offer: accept a ProcessSettings sink, run commands with
 * arguments, turn an override into shared application data, and report readiness.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface ApplicationDataAccess
{
	void attachSink(ProcessSettings sink);
	
	void runCommand(String command, String[] arguments);
	
	SharedApplicationData applyOverride(IAppDataOverride override);
	
	IAppDataOverride getOverride();
	
	String getKey();
	
	void setActive(boolean active);
	
	boolean isReady();
	
	void refresh();

}
