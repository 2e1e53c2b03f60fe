package com.BrasaLin;

import java.util.Comparator;

public class CacheEntryComparator implements Comparator<CacheEntry>
    {
    @Override  
    public int compare(CacheEntry o1,CacheEntry o2)
    	{        
    	boolean compareFull = CacheEntry.flag;
    	CacheEntry tomp = o1;
    	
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
