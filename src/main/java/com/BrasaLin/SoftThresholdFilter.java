/*
 * Maps an input to a soft penalty that is zero inside a band one unit wide around center and rises
 * toward 1 outside it, with width setting how fast it rises. The setters act only while
 * instanceCount is zero, ignore changes under 0.01, clamp to at least 0.5 and set enabled.
 */
package com.BrasaLin;

public class SoftThresholdFilter extends FilterBase
{
    protected float center;
    protected float width;
    protected float lowerEdge;
    protected float upperEdge;

    public SoftThresholdFilter()
    {
        this.center=60.0f;
        this.width=4.0f;
        this.lowerEdge=59.5f;
        this.upperEdge=60.5f;
        // setCenter(60) changes nothing because center already equals 60, so the edges stay 59.5
        // and 60.5; setWidth(3) differs by 1 and takes effect when instanceCount is zero.
        this.setCenter(60.0f);
        this.setWidth(3.0f);
    }

    public void setCenter(float value)
    {
        float diff=Math.abs(value-this.center);
        if (instanceCount == 0)
        {
            if (diff <0.01f) return;
            this.center=value;
            // Clamping center to at least 0.5 keeps lowerEdge at zero or above.
            this.center=Math.max(0.5f,this.center);
            lowerEdge=this.center-0.5f;
            upperEdge=this.center+0.5f;
            enabled=true;
        }
    }

    public void setWidth(float value)
    {
        float diff=Math.abs(value-this.width);
        if (instanceCount == 0)
        {
            if (diff <0.01f) return;
            this.width=value;
            this.width=Math.max(0.5f,this.width);
            enabled=true;
        }
    }

    @Override
    public float apply(float x)
    {
        int q=instanceCount;
        float output=0.0f;
        if (q == 0)
        {
            if (x >=upperEdge)
            {
                // With upperEdge 60.5 and width 3, x = 62 gives temp = 2*1.5/3 = 1 and output 0.5;
                // larger distances approach 1.
                float temp=2.0f*Math.abs(x-this.upperEdge)/this.width;
                output=temp*temp/(1.0f+temp*temp);
            }
        }

        // with the flag set the lower branch is chosen by the upper edge test
        if ((q == 0) ? x <=lowerEdge : !(x >upperEdge))
        {
            float temp=2.0f*Math.abs(lowerEdge-x)/width;
            output=temp*temp/(1.0f+temp*temp);
        }

        return output;
    }
}
