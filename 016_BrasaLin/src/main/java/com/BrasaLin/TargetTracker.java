package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TargetTracker extends Job
{
  public TargetTracker(final String savedAs, final float tolerance, final ReferenceModel fromPoint)
  {
    super();
    this.mapIndex = -9999;
    try
    {
      this.source = fromPoint;
      this.tolerance = Math.max(tolerance, 5.0f);
      this.key = savedAs;
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
  
  // clears the stored value when it lies outside the tolerance around the reference value
  @Override
  public void adjust()
	throws Exception
  {
    try
    {
			if (this.mapIndex > 1000)
			{
				return;
			}
      if (this.mapIndex < 0)
      {
				if (this.data.contains(this.key))
				{
					this.mapIndex = this.data.indexOf(this.key);
				}

				else
				{
          this.mapIndex = 100000;
				}
      }
      if (this.mapIndex > 1000)
      {
        return;
      }
      final float trueV = this.source.evaluate(posX, posY, (float) posZ, true);
      final float minV = trueV - this.tolerance;
      final float maxV = trueV + this.tolerance;
      final float v = this.data.get(cell, this.mapIndex);
      if (v < minV || v > maxV)
      {
        this.data.set(cell, this.mapIndex, -9999.0f);
      }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
  
  @Override
  public void release()
	throws Exception
	{
	}
  
  protected ReferenceModel source;
  protected float tolerance;
  protected String key;
  protected int mapIndex;
}
