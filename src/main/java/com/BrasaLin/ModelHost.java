/*
 * Declares what a model host provides: creating shared application data from an override, a name,
 * running named commands with arguments, enabling, a readiness check, reset, and applying
 * ProcessSettings.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface ModelHost
	{
	public SharedApplicationData createAppData (IAppDataOverride override);
	public IAppDataOverride getAppDataOverride ();
	public String getName ();
	public void execute (final String command_name, final String [] arguments);
	public void setEnabled (final boolean enabled_);
	public boolean isReady ();
	public void reset ();
	public void applySettings (final ProcessSettings imageHolder);
	}
