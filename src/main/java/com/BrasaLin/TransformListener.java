/*
 * Receives transform requests for an object: position, size, rotation, thickness and opacity as
 * ints; shear, skew, translation and scale as pairs of doubles; and a rendering style given as an
 * Ensemble.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface TransformListener
{
	public abstract void shearBy(double sh, double sv);
	
	public abstract void moveTo(int x, int y);

	  public abstract void skewBy(double skh, double skv);
	  public abstract void resizeTo(int w, int h);
	  public abstract void setRotation(int rot);
	  public abstract void translateBy(double tx, double ty);
	  public abstract void scaleBy(double scalew, double scaleh);
	  public abstract void setThickness(int thickness);
	  public abstract void setStyle(Ensemble renderContext);
	  public abstract void setOpacity(int opacity);
}
