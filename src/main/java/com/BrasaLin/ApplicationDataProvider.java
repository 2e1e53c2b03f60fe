/*
 * Declares the calls a source of shared application data must answer: binding it to settings,
 * setting options for a preference, creating and overriding the shared data, and reporting its
 * label, active state and readiness, plus a refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface ApplicationDataProvider {
	public abstract void setTable(ProcessSettings imageOwner);

	public abstract void setOptions(String preferenceName, String[] valueOptions);

	public abstract SharedApplicationData createAppData(IAppDataOverride dataOverride);

	public abstract IAppDataOverride getDataOverride();

	public abstract String getLabel();

	public abstract void setActive(boolean isActive);

	public abstract boolean isReady();

	public abstract void refresh();
}
