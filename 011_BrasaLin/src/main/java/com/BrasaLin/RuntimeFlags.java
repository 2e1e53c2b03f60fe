package com.BrasaLin;

import javax.swing.JPanel;

/** Run-time flags of the program; also shown as a component through the component manager. */
public class RuntimeFlags extends JPanel
	{
	public static int mode=0;
	public static int guardFlag=0;
	public static int strictMode=0;
	public static boolean flowFlag=false;
	public static boolean halted=false;
	public static boolean enabled=false;
	public static boolean flag=false;
	public static boolean altMode=false;
	public static boolean toggle=false;

	public RuntimeFlags()
		{
		super();
		}
	}
