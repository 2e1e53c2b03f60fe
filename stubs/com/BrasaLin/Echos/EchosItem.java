package com.BrasaLin.Echos;

/** The Echos host's ModelType under the name part 021's EchosProfile gives it. */
public class EchosItem extends ModelType
{
	public EchosItem(String name, String folder, String model)
	{
		super(name, folder, model);
	}
}
