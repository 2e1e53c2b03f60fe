/*
 * Keeps an ordered list of TextSettings entries; addItem builds one from a name, a description and
 * units, appends it, and logs any exception instead of throwing it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class ItemList {

	public ArrayList<TextSettings> items = new ArrayList<TextSettings>();
	
	public void addItem(String name, String description, String units) {
		
		try {
		
			TextSettings item = new TextSettings();
			item.name = name;
			item.units = units;
			item.description = description;
			
			items.add(item);
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
			
	}

}
