/*
 * Holds a title, subtitle and label, each starting as an empty string.
 */
package com.BrasaLin;

public class Caption {
	
public String title;
public String subtitle;
public String label;

	public Caption()
	{
		super();
		title = "";
		subtitle = "";
		label = "";
	}

}
