package com.BrasaLin.Echos;

/** Stand-in for the Echos host's model type of a project template: its name, the folder it is kept in, and the host's model. */
public class ModelType
{
	public final String name;
	public final String folder;
	public final String model;

	public ModelType(String name, String folder, String model)
	{
		this.name = name;
		this.folder = folder;
		this.model = model;
	}
}
