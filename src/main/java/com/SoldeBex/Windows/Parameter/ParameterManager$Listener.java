/*
 * Callback taking the name of an edited parameter and an untyped argument, so listeners identify
 * the change by name, not by object.
 */
package com.SoldeBex.Windows.Parameter;

//----------------------------------------------------------------------------------------------------------------------

// parameter referenced interface

public interface ParameterManager$Listener
{
	void handleParameterEdited( final String parameterName, final Object argument );
}

//----------------------------------------------------------------------------------------------------------------------
