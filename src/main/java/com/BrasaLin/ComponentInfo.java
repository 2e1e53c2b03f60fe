package com.BrasaLin;

/**
 * What a component shown by the component manager tells of itself: its label, help text and
 * description, and whether it can be offered now.
 */
public interface ComponentInfo {

	public String getLabel();

	public String getHelpText();

	public String getDescription();

	public boolean isAvailable();
}
