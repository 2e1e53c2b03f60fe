/*
 * Contract for a named component that takes a profile, handles a text along with its split parts,
 * can be enabled or reset, reports readiness, and resolves shared data through an override.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface CalibrationListener {

	void setProfile(Profile profile);
	void execute(String text, String[] parts);
	SharedApplicationData resolveAppData(IAppDataOverride appDataOverride);
	IAppDataOverride getAppDataOverride();
	String getName();
	void setEnabled(boolean _doEnable);
	boolean isReady();
	void reset();
}
