/*
 * Receives notifications from ControlBase.notifyListeners, with the control itself and the changed
 * value.
 */
package com;

public interface ChangeListener
{
    public void onChanged( ControlBase what, Object value );
}
