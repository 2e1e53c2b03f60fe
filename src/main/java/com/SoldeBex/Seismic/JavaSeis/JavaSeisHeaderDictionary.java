/*
 * Keeps JavaSeis header entries in a public list that is empty after construction.
 */
package com.SoldeBex.Seismic.JavaSeis;

import java.util.ArrayList;

public class JavaSeisHeaderDictionary 
{	
	public ArrayList<JavaSeisHeaderDictionary$Entry> EntryList; 
	
	public JavaSeisHeaderDictionary()
	{
		EntryList = new ArrayList<JavaSeisHeaderDictionary$Entry>();
	}
	
	public void confirmDictionary()
	{
	}
}
