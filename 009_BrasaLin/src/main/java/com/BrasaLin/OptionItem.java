package com.BrasaLin;

public class OptionItem {
// data
public boolean enabled;
public String label;
final Parent owner;
// methods
protected OptionItem(Parent owner) {
// store member variables 
	this.owner = owner;
// initialize member variables
	this.enabled = true;
	this.label = "";
	}
}
