package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentSlot {

	//-----------------------------------------
	//
	// ComponentSlot
	//
	// A single slot in the chart, for holding one
	// component as well as its position and size for
	// scaling.
	//
	//-----------------------------------------
	
	//Public members
	public JComponent component;
	public double weight; //weight of this slot compared to other slots
	
	public int row;
	public int column;
	public int span;
	
	//Parent chart
	final ComponentLayout chart;
	
	//-----------------------------------------
	// Constructor
	//-----------------------------------------
	
	public ComponentSlot(ComponentLayout panel, JComponent c, double weight) {
		
		chart = panel;
		component = null;
		
		//Default weight 100
		this.weight = 100;
		
		//Make sure the weight is at least 2
		this.weight = Math.max(weight, 2.0);
		
		//Save a reference to the component
		component = c;
	}
}
