package com.BrasaLin.Echos;

/** The Echos host's ModelType under the name part 023's ConfigTemplate gives it. */
public class Item extends ModelType
{
	public Item(String name, String folder, String model)
	{
		super(name, folder, model);
	}
}
