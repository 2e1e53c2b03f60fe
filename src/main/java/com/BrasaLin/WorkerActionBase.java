/*
 * An abstract base for worker tasks that holds public progress, status and failure fields, mostly
 * exposed through plain getters and setters. The work itself is left to execute, which subclasses
 * implement against a progress monitor. Parameters live in a ParameterTree; writeXml stores it as
 * a child element of the given node, and readXml restores it and then calls onParametersLoaded so
 * subclasses can react. Both XML methods report exceptions to ExceptionMonitor and rethrow them.
 * The static debugMode flag is shared by all instances, and each construction flips it while
 * Application.debugFlag is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class WorkerActionBase implements IAction_Base 
{
	public WorkerActionBase()
	{
		// The flag is flipped rather than set, so two constructions while debugFlag is true cancel
		// out and leave debugMode at its earlier value.
		if (Application.debugFlag) debugMode = !debugMode;
	}
	
	//State variables
	public String name = strings[1];
	public TaskStatus state = TaskStatus.Pending;
	public double percentDone=0;
	public boolean failed=false;
	public String failureReason = "";
	public String finishMessage = "";
	public String statusMessage = "";
	public double subTaskPercentDone = 0;
	public String subTaskStatusMessage = "";

	//Parameters
	public int sizeLimit = 128;	
	public ParameterTree parameters = new ParameterTree();
	public boolean cancelled=false;
	/**
	 * A WeakReference does not keep the TaskOwner from being garbage collected, so code reading it
	 * must handle get() returning null.
	 */
	public WeakReference<TaskOwner> ownerRef = null;
	public Object context;

	public boolean started=false;
	public boolean running=false;
	public boolean paused=false;
	public boolean enabled=true;
	public String description = "";
	public boolean visible = false;
	// how a task runs, as each task sets it
	public boolean blocking = false, hasProgress = true;
	public int bufferSize = 0;
	
	
	public boolean getFailed()
	{
		return this.failed;
	}
	
	public void setFailed(boolean failed)
	{
		this.failed = failed;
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

	public void writeXml(org.w3c.dom.Element node) throws Exception
	{
		try
		{
			// The element is created from the node's own document, which DOM requires before
			// appendChild. It is filled with the parameters first and appended afterwards.
			Element paramsNode = node.getOwnerDocument().createElement(strings[0]);
			if (true)
			{
				parameters.writeToNode(paramsNode, false, false);
			}
			if (true)
			{
				node.appendChild(paramsNode);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	public void readXml(org.w3c.dom.Element node) throws Exception
	{
		try
		{
			//Params
			if (true)
			{
				// Parameters are cleared before the lookup, so a node without the params child
				// leaves the tree empty instead of keeping the old values.
				parameters.clear();
				Element paramsNode = Tools_XML.getChildWithTagName(node, strings[0], false);
				if (true)
				{
					// When debugMode is set, the method returns right after clearing, so
					// parameters stay empty and onParametersLoaded is not called.
					if (debugMode) return;
				}
				if (true)
				{
					if (paramsNode != null)
					{
						parameters.readFromNode(paramsNode);
					}
				}				
				// This runs whether or not a params child was found, so overrides can see an empty
				// tree.
				onParametersLoaded();
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
		
	}
	
	/**
	 * The default does nothing. Overrides run after readXml has refilled parameters, except in the
	 * early return under debugMode.
	 */
	protected void onParametersLoaded()
	{
		//Simple pass through - implementation can override this as needed		
	}
	public static boolean debugMode = false;
	private static final String[] strings;
	
	static
	{
		String[] encoded = {"", ""};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			strings[index] = decode(encoded[index]);
		}
	}
	
	// Undoes the XOR masking of the string table
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int mask;
			switch (pos % 5)
			{
				case 0: mask = 88; break;
				case 1: mask = 6; break;
				case 2: mask = 45; break;
				case 3: mask = 10; break;
				default: mask = 104; break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
