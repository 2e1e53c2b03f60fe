/*
 * Contract for curves bound to an EnsembleTrace: evaluate at t, fill or blend float arrays over t0
 * to t1, and link another Curve.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;

public interface Curve
{
	void bind(EnsembleTrace state);
	void applyRange(float[] toList, float t0, float t1);
	float evaluate(float t) throws Exception;
	void blend(float[] toList, float t0, float t1);
	float getStart();
	float getEnd();
	void link(Curve source) throws Exception;
}
