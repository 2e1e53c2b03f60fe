/*
 * Interface a host implements so the application can give it options and named parameter tables,
 * switch it on or off, check readiness, reset it, and build shared data from an override object.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface ApplicationHost {
    public abstract void setSettings(ApplicationOptions applicationOptions);
    
    public abstract void setParameters(String tableName, String[] values);
    
    public abstract SharedApplicationData createAppData(IAppDataOverride overrideData);
    
    public abstract IAppDataOverride getAppDataOverride();
    
    public abstract String getName();
    
    public abstract void setEnabled(boolean value);
    
    public abstract boolean isReady();
    
    public abstract void reset();
}
