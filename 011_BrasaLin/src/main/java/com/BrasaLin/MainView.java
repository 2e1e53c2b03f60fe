package com.BrasaLin;

import javax.swing.JPanel;

/** The main view component, shown through the component manager. */
public class MainView extends JPanel
	{
	public static int guardFlag=0;

	public MainView()
		{
		super();
		}
	}
