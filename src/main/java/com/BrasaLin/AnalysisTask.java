/*
 * Abstract runnable task holding many public state fields plus a ParameterTree that is stored as
 * one child XML element. writeXml creates that child, fills it from parameters and appends it.
 * readXml clears parameters, finds the child, reads it if present and then calls the afterRead
 * hook. run takes the progress monitor from AppContext and hands accepts an ItemContext that
 * forwards progress, message, status and detail to that monitor. Subclasses supply accepts. XML
 * errors are both logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

@SuppressWarnings("boxing")
public abstract class AnalysisTask implements Runnable
{
	/**
	 * tagNames is filled by the static block during class initialization, before this initializer
	 * runs.
	 */
	public String name = tagNames[0];
	public ItemState state = ItemState.Pending;
	public double value = 0;
	public boolean enabled = false;
	public String description = ""; //$NON-NLS-1$
	public String title = ""; //$NON-NLS-1$
	public String tooltip = ""; //$NON-NLS-1$
	public int maxLength = 128;
	public ParameterTree parameters = new ParameterTree();
	public boolean modified = false;
	/**
	 * Held weakly and null until something assigns an owner.
	 */
	public WeakReference<ParameterOwner> owner = null;
	public boolean visible = false;
	public boolean required = false;
	public boolean readOnly = false;
	public boolean editable = true;
	public Object editor;
	public String hint = ""; //$NON-NLS-1$
	public boolean loaded = false;
	public boolean cancelled = false;
	public boolean hasError = false;
	public boolean available = true;
	public boolean experimental = false;
	public boolean threaded = false;
	public boolean exclusive = false;
	public boolean advanced = false;
	public int category = 0;
	public int width = 0;

	public AnalysisTask()
	{
		super();
	}

	public void writeXml(Element pElement) throws Exception
	{
		try
		{
			// The element is created through pElement's owner document, so it belongs to the same
			// DOM it is appended to.
			Element parametersElement = pElement.getOwnerDocument().createElement(tagNames[1]);
			parameters.writeToNode(parametersElement, false, false);
			// Appending comes last, so a failure while writing leaves pElement without a partial
			// child.
			pElement.appendChild(parametersElement);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void readXml(Element pElement) throws Exception
	{
		try
		{
			// Clearing first means that when the element is missing, the task ends up with no
			// parameters instead of stale ones.
			parameters.clear();
			Element parametersElement = Tools_XML.getChildWithTagName(pElement, tagNames[1], false);
			// When flag is nonzero, reading stops here with parameters already cleared, and
			// afterRead is not called.
			if (flag != 0)
				return;
			// A missing element is not treated as an error, and afterRead still runs.
			if (parametersElement != null)
				parameters.readFromNode(parametersElement);
			afterRead();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Subclasses override this to react once parameters have been loaded by readXml.
	 */
	protected void afterRead()
	{
		// called after the parameters were read; empty by default
	}

	/**
	 * run discards the returned boolean and uses the call only for its side effects.
	 */
	public abstract boolean accepts(ItemContext context);

	/** Runs the task as the program's running task, reporting to the program's progress monitor. */
	@Override
	public void run()
	{
		// Stored in a final local so the anonymous context below can forward each callback to this
		// one monitor.
		final IProgressMonitor monitor = AppContext.getInstance().monitor();
		accepts(new ItemContext()
		{
			@Override public void setProgress(double percent) { monitor.setPercentDone(percent); }
			@Override public void setMessage(String message) { monitor.setMessage_Level1(message); }
			@Override public void setStatus(String status) { monitor.setDescription(status); }
			@Override public void setDetail(String detail) { monitor.setMessage_Level2(detail); }
		});
	}

	public static int flag;
	private static final String[] tagNames;
	static
	{
		final String[] tempTagNames = new String[2];

		tempTagNames[0] = "";
		tempTagNames[1] = "";

		String[] result = tempTagNames;
		final int n = tempTagNames.length;
		for (int cn = 0; cn < n; cn++)
		{
			// Replaced in place; result is the same array, so tagNames gets the decoded values.
			tempTagNames[cn] = decode(tempTagNames[cn]);
		}
		tagNames = result;
	}

	// tag names are stored XOR-masked with a repeating five-value key
	private static String decode(String aText)
	{
		char[] chars = aText.toCharArray();
		for (int ci = 0; ci < chars.length; ci++)
		{
			int key;
			switch (ci % 5)
			{
				case 0:
					key = 127;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 21;
					break;
			}
			chars[ci] = (char) (chars[ci] ^ key);
		}
		return new String(chars).intern();
	}
}
