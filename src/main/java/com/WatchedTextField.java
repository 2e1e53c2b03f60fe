/*
 * Abstract Swing text field that watches its own edits and action events, runs the subclass's
 * checkInput, and notifies weakly held SelectionListeners. Each document insert, remove or
 * attribute change runs checkInput and then onDeactivated, unless suppressUpdates is set. An
 * action event runs checkInput and calls onActivated only when changed is true. Both notifications
 * pass this field and the changed flag, which is only read in this class.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class WatchedTextField extends JTextField implements ActionListener, DocumentListener
{
	protected ArrayList<WeakReference<SelectionListener>>
		listeners = new ArrayList<WeakReference<SelectionListener>>();

	protected boolean changed = false;
	protected String textValue = "";
	protected boolean suppressUpdates = false;

	protected DataType dataType;

	public void clearListeners()
	{
		listeners.clear();
	}

	public void addListener(SelectionListener listener)
	{
		try
		{
			if (listener != null)
			{
				// Only a weak reference is kept, so a listener that nothing else holds can be
				// collected and silently stop receiving events.
				listeners.add(
					new WeakReference<SelectionListener>(listener));
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected void notifyChanged()
	{
		try
		{
			Iterator<WeakReference<SelectionListener>> iter =
				listeners.iterator();
			while (iter.hasNext())
			{
				SelectionListener listener = iter.next().get();
				// Cleared references are skipped but stay in the list. A listener that throws ends
				// the loop, so the listeners after it miss that event.
				if (listener != null)
				{
					listener.onDeactivated(this, changed);
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected void notifyUpdated()
	{
		try
		{
			Iterator<WeakReference<SelectionListener>> iter =
				listeners.iterator();
			while (iter.hasNext())
			{
				SelectionListener listener = iter.next().get();
				if (listener != null)
				{
					listener.onActivated(this, changed);
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public WatchedTextField(DataType _dataType)
	{
		super();
		try
		{
			addActionListener(this);
			getDocument().addDocumentListener(this);
			dataType = _dataType;
			// Float folds into Double and Short into Int, so after this point the stored type is
			// neither of the narrower two.
			if (dataType == DataType.Float) dataType = DataType.Double;
			if (dataType == DataType.Short) dataType = DataType.Int;
			if (dataType == DataType.Double)
			{
			}
			else if (dataType == DataType.Int)
			{
			}
			else if (dataType == DataType.Text)
			{
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public boolean isChanged()
	{
		return changed;
	}

	public String getTextValue()
	{
		// A null value is replaced and stored back, so callers always get a non-null string.
		if (textValue == null) textValue = "";
		return textValue;
	}

	public abstract boolean checkInput();

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			checkInput();
			if (changed) notifyUpdated();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			// When this flag is true, the edit skips both validation and notification.
			if (suppressUpdates) return;
			checkInput();
			notifyChanged();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			if (suppressUpdates) return;
			checkInput();
			notifyChanged();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			if (suppressUpdates) return;
			checkInput();
			notifyChanged();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

}
