package com.BrasaLin.Echos;

/** The Echos host's ModelType under the name part 022's EchosTemplate gives it. */
public class TemplateItem extends ModelType
{
	public TemplateItem(String name, String folder, String model)
	{
		super(name, folder, model);
	}
}
