package com.BrasaLin;

import com.LogFile;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Writes what a surface of the refraction model's surface list holds (its place, name, type and
 * whether its start and end are free) as a dated line to the log in the project's folder.
 * Written for 017's ButtonCellEditor2 (new Logger(item).log(), when the surface's button is pressed);
 * no part declares it.
 */
public class Logger
{
	protected final Element item;

	public Logger(Element item)
	{
		this.item = item;
	}

	/** Adds the surface's line to the log and saves it. */
	public void log()
	{
		try {
			LogFile log = new LogFile(AppContext.getInstance().projectPath() + Logger.class.getSimpleName());
			log.addDatedLine(item.getIndex() + "\t" + item.getName() + "\t" + item.getType() + "\t" + item.isStartFree() + "\t" + item.isEndFree());
			log.save();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
