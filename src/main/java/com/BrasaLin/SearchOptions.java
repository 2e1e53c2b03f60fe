package com.BrasaLin;

/**
 * Search Options
 */

public class SearchOptions 
{

    public double offset;

    public double tolerance;

    public double maxDistance;

    final ParentWindow owner;

    ////////////////////////////////
    //////////// p r o t e c t e d

    protected SearchOptions(ParentWindow pm) 
    {
    	super();
    	
    	owner = pm;
    	
        offset = 0.0d;
        tolerance = 0.0000001d;
        maxDistance = 3000d;
    }

}
