/*
 * Appends a tab-separated line of time, year and line number to surveys.log in the home directory.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.io.FileWriter;

/** Keeps a log of the Echos surveys the program opens. */
public class SurveyLogger
{
	public static void log(String year, String lineNumber)
	{
		// Opened in append mode; write failures go to the exception monitor, not the caller.
		try (FileWriter writer = new FileWriter(new File(SharedApplicationData.singleton().homeDirectory(), "surveys.log"), true))
		{
			writer.write(System.currentTimeMillis() + "\t" + year + "\t" + lineNumber + System.lineSeparator());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
