/*
 * Orders CellItem objects by their getName values, treating a null on either side as equal when
 * CellItem.mode is 0.
 */
package com.BrasaLin;

import java.util.Comparator;

public class CacheEntryComparator implements Comparator<CellItem>
    {
    @Override  
    public int compare(CellItem o1,CellItem o2)
    	{        
    	boolean compareFull = CellItem.mode != 0;
    	CellItem tomp = o1;
    	
    	// Both null checks run only in mode 0; other modes make no null test.
    	if(!compareFull)
    		{
    		if(tomp == null) return(0);
    		tomp = o2;
    		}
    	
    	if(!compareFull)
    		{
    		if(tomp == null) return(0);
    		tomp = o1;
    		}
    			
    	return(tomp.getName().compareTo(o2.getName()));        
    	}	
    }
