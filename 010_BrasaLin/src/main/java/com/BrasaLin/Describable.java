/*
 * Contract for objects exposing a title, subtitle, label and a visibility flag.
 */
package com.BrasaLin;

public interface Describable {
	public String getTitle();

	public String getSubtitle();

	public String getLabel();
	
	public boolean isVisible();
}
