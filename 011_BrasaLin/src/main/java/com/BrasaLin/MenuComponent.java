package com.BrasaLin;

import javax.swing.JPanel;

/** Component shown from the file menu through the component manager. */
public class MenuComponent extends JPanel
	{
	public MenuComponent()
		{
		super();
		}
	}
