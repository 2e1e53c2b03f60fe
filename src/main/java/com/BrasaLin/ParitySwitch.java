package com.BrasaLin;

/** Switch count that lets FileHeader flip its parity after reading; 0 keeps the parity as it is. */
public class ParitySwitch
	{
	public static int count = 0;
	}
