/*
 * Contract for moving a MappedScrollBar one step in a direction, given a step size and a speed.
 */
package com.BrasaLin;

public interface Stepper
	{
	void step( MappedScrollBar sbr , int direction ,
	double speedStepSize , double speed );
	}
