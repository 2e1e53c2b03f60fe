package com.BrasaLin;

/** A view the component manager shows that names itself: its key, its title, its description, and whether it is offered. */
public interface ChartDataSource
	{
	String id();
	String name();
	String description();
	boolean isAvailable();
	}
