/*
 * Callback fired by a ParameterBase broadcast, receiving the changed parameter and the broadcast
 * argument, which is null after widget edits.
 */
package com.SoldeBex.Windows.Parameter;

//----------------------------------------------------------------------------------------------------------------------

// parameter referenced interface

public interface ParameterBase$Listener
{
	void handleParameterModified( final ParameterBase parameter, final Object argument );
}
//----------------------------------------------------------------------------------------------------------------------
