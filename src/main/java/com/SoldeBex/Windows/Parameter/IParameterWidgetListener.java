/*
 * Single-method callback for objects that must react when a parameter widget's value changes; the
 * argument identifies the sender.
 */
package com.SoldeBex.Windows.Parameter;

//----------------------------------------------------------------------------------------------------------------------

// told when a parameter widget's value changes

public interface IParameterWidgetListener
{
	void handleParameterWidgetChanged( Object sender );
}

//----------------------------------------------------------------------------------------------------------------------
