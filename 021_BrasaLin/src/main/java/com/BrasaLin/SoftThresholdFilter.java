/*
 * Computes a weight for a value x that is zero inside a band one unit wide around a centre and
 * rises smoothly toward 1 outside it, with the steepness set by a width. Both setters ignore
 * changes smaller than 0.01, clamp their value to at least 0.5 and set the inherited isDirty flag,
 * so dependants can tell that the parameters changed.
 */
package com.BrasaLin;

public class SoftThresholdFilter extends FilterBase {

    protected float _c = 60.0f;
    protected float _w = 4.0f;

    protected float _leftSide = 59.5f;
    protected float _rightSide = 60.5f;

    public SoftThresholdFilter(){
        // The centre 60 equals the initial _c, so setCentre returns early and the sides keep their
        // initial 59.5 and 60.5; setWidth(3) differs from 4, so it sets _w to 3 and marks the
        // filter dirty.
        setCentre(60.0f);
        setWidth(3.0f);
    }
    
    public void setCentre(float centre){
        float deltaCentre = Math.abs(centre - _c);
        
        if(deltaCentre < 0.01f)
            return;
        
        _c = centre;
        
        _c = Math.max(0.5F, _c);
        
        // The band is always one unit wide: a centre of 0.2 is clamped to 0.5, which gives sides 0
        // and 1.
        _leftSide = _c - 0.5F;
        _rightSide = _c + 0.5f;
        
        isDirty = true;
    }
    
    public void setWidth(float width){
        float deltaWidth = Math.abs(width - _w);
        
        if(deltaWidth < 0.01f)
            return;
        
        _w = width;

        _w = Math.max(0.5f, _w);
        
        isDirty = true;
    }
    
    //zero between the two sides, rising towards 1 with the distance outside them
    @Override
    public float computeWeight(float x){
        float weight = 0.0f;
        if (x > _rightSide){
              // With _w = 3 and x = 62, the distance past 60.5 is 1.5, so 2*1.5/3 = 1, squaring
              // gives 1, and the weight is 1/2; half a width outside the band always gives 0.5.
              weight = 2.0f * Math.abs(x - _rightSide)/_w;
              weight = weight * weight; //weight^2
              weight = weight / (1.0f + weight); //weight^2/(1 + weight^2)
        }

        if (x < _leftSide) {
              weight = 2.0f * Math.abs(_leftSide - x)/_w;
              weight = weight * weight; //weight^2
              weight = weight / (1.0f + weight); //weight^2/(1 + weight^2)
        }
        return(weight);
    }
}
