package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** A request to the application, with its properties. */
public class RequestPacket
	{
	public ParameterTree properties=new ParameterTree();
	}
