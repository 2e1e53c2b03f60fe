/*
 * Appends each reported exception's message as one line to the path given at construction,
 * reopening the file in append mode on every call and dropping any write failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IExceptionMonitorRedirect;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FileExceptionLogger implements IExceptionMonitorRedirect
{
	String path;

	public FileExceptionLogger(String logFile)
	{
		path = logFile;
	}

	@Override
	public void addException(Exception ex)
	{
		try
		{
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(path, true)));
			out.println(ex.getMessage());
			out.close();
		} catch (Exception e)
		{
		}

	}

}
