/*
 * A name and value pair with a string item list that starts empty.
 */
package com;

import java.util.ArrayList;

public class NamedList
{
    public String name = "";
    
    public String value = "";
    
    public ArrayList<String> items = new ArrayList<>();

    public NamedList( String aName, String aWhat )
    {
        this.name = aName;
        this.value = aWhat;
    }
}
