/*
 * Base for runnable tasks: it holds public state that a runner or UI reads and sets (progress and
 * sub-task progress, status, finish and failure messages, failure, cancel and skip flags, start
 * and enable options) and a parameter tree that is saved to and loaded from a named child element
 * of an XML node. Subclasses implement execute and may override onParametersLoaded, which
 * loadParameters calls after the tree has been refilled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

public abstract class WorkTask implements IAction_Base
{
	public WorkTask()
	{
		// creationCount grows only for tasks built while debug mode is on.
		if (AppContext.debugMode)
		{
			creationCount++;
		}
	}
	
	
	public static int creationCount; 

	
	public String name = Strings.values[0];	
	public int taskType;
	public TaskState state = TaskState.Pending;
	public double percentDone;
	public boolean failed = false;
	public String failureReason = "";
	public String finishMessage = "";
	public String statusMessage = "";
	public double subTaskPercentDone;
	public String subTaskStatusMessage = "";
	public int chunkSize = 128;
	public ParameterTree parameters = new ParameterTree();
	public boolean cancelled = false;
	/**
	 * The owner is held weakly, so get() returns null once the owner has been collected.
	 */
	public WeakReference<TaskOwner> owner = null;
	public boolean autoStart = false;
	public boolean writable = false;
	public boolean finished = false;
	public boolean enabled = true;
	public RefractionLines context;
	public String description = "";
	public boolean skipped = false;

	
	public boolean getFailed()
	{
		return this.failed;
	}

	
	public void setFailed(boolean value)
	{
		this.failed = value;
	}

	
	public double getPercentDone()
	{
		return this.percentDone;
	}

	
	public void setPercentDone(double value)
	{
		this.percentDone = value;
	}

	
	public String getStatusMessage()
	{
		return this.statusMessage;
	}

	
	public void setStatusMessage(String value)
	{
		this.statusMessage = value;
	}

	
	public String getFailureReason()
	{
		return this.failureReason;
	}

	
	public void setFailureReason(String value)
	{
		this.failureReason = value;
	}

	
	public String getFinishMessage()
	{
		return this.finishMessage;
	}

	
	public void setFinishMessage(String value)
	{
		this.finishMessage = value;
	}

	
	public double getSubTaskPercentDone()
	{
		return this.subTaskPercentDone;
	}

	
	public void setSubTaskPercentDone(double value)
	{
		this.subTaskPercentDone = value;
	}

	
	public String getSubTaskStatusMessage()
	{
		return this.subTaskStatusMessage;
	}

	
	public void setSubTaskStatusMessage(String value)
	{
		this.subTaskStatusMessage = value;
	}

	
	public abstract boolean execute(IProgressMonitor progressMonitor);

	
	/**
	 * Writes the parameters into a new child element with a fixed tag and appends it; any error is
	 * logged and then rethrown to the caller.
	 */
	public void saveParameters(org.w3c.dom.Element element) throws Exception
	{
		try
		{
			org.w3c.dom.Element el = element.getOwnerDocument().createElement(Strings.values[1]);
			this.parameters.writeToNode(el, false, false);
			element.appendChild(el);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	
	/**
	 * Clears the parameters first, so a node with no matching child leaves the tree empty;
	 * onParametersLoaded still runs in that case.
	 */
	public void loadParameters(org.w3c.dom.Element element) throws Exception
	{
		try
		{
			parameters.clear();
			org.w3c.dom.Element el = Tools_XML.getChildWithTagName(element, Strings.values[1], false);
			if ((creationCount != 0)) return;
			if (el != null)
			{
				parameters.readFromNode(el);
			}
			
			onParametersLoaded();
		}
		catch (Exception ex)
		{
			// Errors are logged and rethrown, as in saveParameters.
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	
	/**
	 * Empty hook for subclasses to react once parameters have been read.
	 */
	protected void onParametersLoaded()
	{
	}
	
	
	private static final class Strings {
		private static final String[] values = new String[] { decode("") , decode("") };
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			switch(i % 5)
			{
			case 0:
				c = (char) (c ^ 58);
			
				break;
			case 1:
				c = (char) (c ^ 22);
			
				break;
			case 2:
				c = (char) (c ^ 69);
			
				break;
			case 3:
				c = (char) (c ^ 5);
			
				break;
			case 4:
				c = (char) (c ^ 5);
		
				break;
			}
			chars[i] = c;
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

}
