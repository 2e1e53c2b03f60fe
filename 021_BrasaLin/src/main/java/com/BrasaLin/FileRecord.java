package com.BrasaLin;

/**
 * File record
 */
public class FileRecord
{
	/**
	 * Record type
	 */
	String type;

	/**
	 * Label for this file
	 */
	String label;

	/**
	 * Folder name
	 */
	String name;

	/**
	 * Path to file
	 */
	String path;
	final FileCatalog owner;

	/**
	 * Initialize a new instance of the FileRecord class.
	 */
	protected FileRecord(FileCatalog this0)
	{
		super();
		this.owner = this0;
	}
}
