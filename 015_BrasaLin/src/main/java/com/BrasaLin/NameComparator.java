/*
 * Orders Item objects by comparing their f() results; a null on either side compares as equal.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<Item>{

    public int compare(Item a,Item b) {

    	if(a==null){
    	
    		return 0;
    		
    	}
    	
    	if(b==null){
    		
    		return 0;
    		
    	}
    	
		return a.f().compareTo(b.f());

    }
    
    
}
