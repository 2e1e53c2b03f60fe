package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ResultPanel2 {
// PUBLIC MEMBERS
public DebugFlags3 settings;
public JButton actionButton;
 
 public boolean expanded;
final OwnerPanel owner;
public String subtitle;
public Table_Abstract table;
public String title;
// components
public JLabel statusLabel;
// CONSTRUCTORS

protected ResultPanel2(OwnerPanel owner) {
// store member variables 
	this.owner = owner;

// initialize member variables
	this.expanded = false;
	this.title = "";
	this.subtitle = "";
	this.settings = new DebugFlags3();

// construct components
	// button text decoded with a repeating five-character XOR key
	char[] chars = "".toCharArray();
   for (int i = 0, len = chars.length; i<len; i++) 
      chars[i] ^= "|-\u0004P}".charAt(i % 5);
	this.actionButton = new JButton(new String(chars).intern());

	this.statusLabel = new JLabel("", JLabel.CENTER);
	this.table = new Table_Memory();

	}
}
