package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** A request to the application, with its properties; name is the last text value put (what the request makes). */
public class RequestPacket
	{
	public String name;
	public ParameterTree properties=new ParameterTree()
		{
		@Override
		public void string_put(String key, String value) { super.string_put(key, value); name=value; }
		};
	}
