/*
 * The base class for tasks that keep their progress, status and failure details as public fields
 * and leave the work itself to execute. Task parameters live in a ParameterTree that is saved and
 * loaded as a single child element of a DOM parent. writeXml and readXml both look up that element
 * by the second string-table entry, report any exception to ExceptionMonitor and then rethrow it.
 * The static toggled flag is flipped by each construction while AppContext.flowFlag is set, and it
 * makes readXml return right after clearing the parameters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class AbstractWorkerTask implements IAction_Base
{

	public String name;
	public TaskState state;
	public double percentDone;
	public boolean failed;
	public String failureReason;
	public String finishMessage;
	public String statusMessage;
	public double subTaskPercentDone;
	public String subTaskStatusMessage;
	public int capacity;
	public ParameterTree parameters;
	public boolean paused;
	/**
	 * A weak reference does not keep the owner reachable, so callers must allow get() to return
	 * null once the owner is collected.
	 */
	public WeakReference<TaskOwner> parentRef;
	public boolean running;
	public boolean completed;
	public boolean cancelled;
	public boolean enabled; 
	public RefractionLines result;
	public String detail;
	public boolean dirty;

	public AbstractWorkerTask()
	{
		// The shared flag is read before initialization, so the flip at the end inverts the value
		// this constructor saw on entry.
		boolean p = AbstractWorkerTask.toggled;
		
		// Initialize
		this.name = strings[0];
		this.state = TaskState.Pending;
		this.percentDone = 0;
		this.failed = false;
		this.failureReason = "";
		this.finishMessage = "";
		this.statusMessage = "";
		this.subTaskPercentDone = 0;
		this.subTaskStatusMessage = "";
		this.capacity = 128;
		this.parameters = new ParameterTree();
		this.paused = false;
		this.parentRef = null;
		this.running = false;
		this.completed = false;
		this.cancelled = false;
		this.enabled = true;
		this.detail = "";
		this.dirty = false;

		
		// Each construction inverts toggled while AppContext.flowFlag is true, so two
		// constructions leave it as it was and three leave it inverted.
		if(AppContext.flowFlag )
			AbstractWorkerTask.toggled = !p;

	}

	public boolean getFailed()
	{
		return failed;
	}

	public void setFailed(boolean failed)
	{
		this.failed = failed;
	}

	public double getPercentDone()
	{
		return percentDone;
	}

	public void setPercentDone(double percentDone)
	{
		this.percentDone = percentDone;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public String getFailureReason()
	{
		return failureReason;
	}

	public void setFailureReason(String failureReason)
	{
		this.failureReason = failureReason;
	}

	public String getFinishMessage()
	{
		return finishMessage;
	}

	public void setFinishMessage(String finishMessage)
	{
		this.finishMessage = finishMessage;
	}

	public double getSubTaskPercentDone()
	{
		return this.subTaskPercentDone;
	}

	public void setSubTaskPercentDone(double v)
	{
		this.subTaskPercentDone = v;
	}

	public String getSubTaskStatusMessage()
	{
		return this.subTaskStatusMessage;
	}

	public void setSubTaskStatusMessage(String v)
	{
		this.subTaskStatusMessage = v;
	}

	/**
	 * Subclasses supply the task's work here and decide what the returned boolean means.
	 */
	public abstract boolean execute(IProgressMonitor progressMonitor);


	public void writeXml(Element parentElement) throws Exception
	{
		try
		{
			// The element is created through parentElement's owner document, because a DOM node
			// can only be appended within the document that created it.
			Element node = parentElement.getOwnerDocument().createElement(strings[1]);
			this.parameters.writeToNode(node, false, false);
			parentElement.appendChild(node);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			// If creation or writing throws, the node is never appended, and after logging the
			// caller still receives the exception.
			throw ex;
		}
	}

	public void readXml(Element parentElement) throws Exception
	{

		try
		{
			// Clearing first means a missing child element leaves the task with empty parameters
			// rather than stale ones.
			this.parameters.clear();

			Element node = Tools_XML.getChildWithTagName(parentElement, strings[1], false);
			// While toggled is true the method stops here, with the parameters cleared and
			// onReadComplete never called.
			if(AbstractWorkerTask.toggled )
				return;
			// With no matching child, loading is skipped but onReadComplete still runs.
			if(node != null )
				this.parameters.readFromNode(node);

			this.onReadComplete();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * A subclass hook that runs after every read that gets past the toggled check; by default it
	 * does nothing.
	 */
	protected void onReadComplete(){}

	public static boolean toggled;
	private static final String[] strings;
	// Decodes the XOR-obfuscated string table.
	static {
		// The loop fills slot 0 in the default state and then slot 1 in state 0, which leaves the
		// loop through the labelled break.
		int idx = 0;
		String [] stringArray = new String[2];
		String rawString = "";
		int state = -1;
		decode:
		for (;;){
			char[] chars = rawString.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c3;
				// The XOR key cycles with the character index, so for example index 7 gives 7 % 5
				// = 2 and is XORed with 32.
				switch (i % 5) {
					case 0:
						c3 = 38;
						break;
					case 1:
						c3 = 44;
						break;
					case 2:
						c3 = 32;
						break;
					case 3:
						c3 = 82;
						break;
					default:
						c3 = 102;
						break;
				}
				chars[i] = (char)(chars[i] ^ c3);
			}
			String decoded = new String(chars).intern();
			switch(state) {
				case 0:
					stringArray[idx] = decoded;
					break decode;
				default:
					stringArray[idx] = decoded;
					idx = 1;
					rawString = "";
					state = 0;
					break;
			}
		}
		strings = stringArray;
	}

}
