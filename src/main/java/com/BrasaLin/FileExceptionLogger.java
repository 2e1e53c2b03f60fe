package com.BrasaLin;

import com.SoldeBex.Shared.IExceptionMonitorRedirect;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * <p>
 * Description: Exception logging redirect into file.
 */
public class FileExceptionLogger implements IExceptionMonitorRedirect
{
	/**
	 * Full path to file to send messages.
	 */
	String path;

	/**
	 * @param path_ full path of the log file
	 */
	public FileExceptionLogger(String path_)
	{
		this.path = path_;
	}

	/**
	 * Appends the exception message to the file.
	 * @param e Exception
	 */
	public void addException(Exception e)
	{
		try 
		{
			//Writer
			PrintWriter writer = new PrintWriter(new BufferedWriter(
					new FileWriter(this.path, true)));

			//Output message
			writer.println(e.getMessage());

			//Forces buffer flush and closes stream
			writer.close();
		} 
		catch (Exception exception) 
		{
			//Ignore this exception
		}
	}
}
