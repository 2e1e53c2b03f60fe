package com.BrasaLin;

/**
 * Source of the entries a job is started with (entry 0: the project's database name).
 */
public interface Editor
{
	String getEntry(int index);
}
