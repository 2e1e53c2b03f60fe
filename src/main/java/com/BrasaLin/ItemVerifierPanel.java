/*
 * Shows a survey file table above a red status label and checks the rows selected in it against
 * the SurveyEntry passed to the constructor. load fills the table from the entry's survey and
 * validates at once. Each property change on the table runs checkSelection again. checkSelection
 * builds one option string per selected row through EchoFactory, renders it and checks its header,
 * and collects the accepted strings in the entry's echoNames. save copies the selected indices
 * into the entry.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchoFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

public class ItemVerifierPanel extends LinearLayoutWidget implements Loadable, ActionListener, GenericObjectListener.Listener, PropertyChangeListener
{
	/**
	 * Table whose selection drives validation and whose rows supply the label, record id and
	 * record index for each option.
	 */
	protected SurveyFileTablePanel itemModel;
	/**
	 * Entry read by load and checkSelection and written by save and checkSelection.
	 */
	protected SurveyEntry context;
	protected JLabel statusLabel;

	public ItemVerifierPanel(SurveyEntry sr)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			context = sr;
			itemModel = new SurveyFileTablePanel();
			statusLabel = new JLabel("");
			statusLabel.setForeground(Color.RED);
			itemModel = new SurveyFileTablePanel();
			addComponent(itemModel, 0);
			addComponent(statusLabel, 10);
			// Any property change on the table re-runs checkSelection, so the status label follows
			// the current selection.
			itemModel.addPropertyChangeListener(this);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void save()
	{
		try
		{
			// Stores the raw indices without validating them again, so echoNames reflects the last
			// checkSelection run.
			context.indices = itemModel.getSelection();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void load()
	{
		try
		{
			String title = context.label;
			String description = context.description;
			int selectedIndex = context.index;
			// Validating right after loading makes the status label match the freshly loaded
			// selection.
			itemModel.loadSurvey(context.survey);
			checkSelection();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean checkSelection()
	{
		boolean result = false;
		try
		{
			String siid;
			int[] indexes;
			long rid;
			int ridxquest;
			indexes = itemModel.getSelection();
			// An empty or null selection returns false with the first lookup message and leaves
			// echoNames untouched.
			if ((null == indexes) || (0 == indexes.length))
			{
				statusLabel.setText(lookupStrings[0]);
				return false;
			}
			// The list is created on first use and cleared, so it holds only strings accepted in
			// this pass.
			if (null == context.echoNames)
			{
				context.echoNames = new ArrayList<String>();
			}
			context.echoNames.clear();
			result = true;
			// A trace count above Integer.MAX_VALUE (2147483647), widened to long, is rejected.
			long maxEchoTime = Integer.MAX_VALUE;
			for (int index : indexes)
			{
				siid = itemModel.getLabel(index);
				rid = itemModel.getRecordId(index);
				ridxquest = itemModel.getRecordIndex(index);
				String questionString = EchoFactory.buildOption(rid, siid, context.description, context.label, ridxquest, context.index);
				// Each render overwrites echoState, so after the loop it holds the state of the
				// last row rendered.
				context.echoState = EchoFactory.render(questionString, new SurveyState(lookupStrings[2], true));
				// Any invalid header throws below, so a later iteration only starts after every
				// earlier row passed.
				result &= context.echoState.getHeader().isValid();
				if (result)
				{
					// The count is read before the header is released; the header is released on
					// both branches.
					long msTest = context.echoState.getHeader().getTraceCount();
					context.echoState.getHeader().release();
					if (msTest > maxEchoTime)
					{
						// Caught below, which shows the message in the status label and returns
						// false; strings added for earlier rows stay in echoNames.
						throw new Exception(lookupStrings[3] + Long.toString(msTest) + lookupStrings[1] + Long.toString(maxEchoTime));
					}
					else
					{
						context.echoNames.add(questionString);
					}
				}
				else
				{
					context.echoState.getHeader().release();
					throw new Exception(lookupStrings[4] + questionString);
				}
			}
			// Cleared only once every selected row has passed.
			statusLabel.setText("");
		}
		catch (Exception ee)
		{
			ExceptionMonitor.add(ee);
			result = false;
			statusLabel.setText(ee.getMessage());
		}
		return result;
	}

	@Override
	public void reset()
	{

	}

	@Override
	public GenericObjectListener getNotifier()
	{
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Forwards to handleGenericObjectListener with null arguments; its body is empty, so
			// action events change nothing.
			handleGenericObjectListener(null, null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object source, Object parameter)
	{
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce)
	{
		try
		{
			checkSelection();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Messages used by checkSelection, built once when the class loads: index 0 for an empty
	 * selection, 3 and 1 around the trace count and limit, 4 before a rejected option, 2 passed to
	 * SurveyState.
	 */
	private static final String[] lookupStrings;
	static
	{
		String[] encoded = { "", "", "", "", "" };
		String[] s = new String[encoded.length];
		// <editor-fold defaultstate="collapsed">
		// Each entry is decoded with a repeating five-value XOR key.
		for (int n = 0; n < encoded.length; n++)
		{
			char c[] = encoded[n].toCharArray();
			for (int i = 0; i < c.length; i++)
			{
				int m;
				switch (i % 5)
				{
					case 0: // '\0'
						m = 95; // '_'
						break;

					case 1: // '\001'
						m = 112; // 'p'
						break;

					case 2: // '\002'
						m = 118; // 'v'
						break;

					case 3: // '\003'
						m = 109; // 'm'
						break;

					default:
						m = 59; // ';'
						break;
				}
				c[i] = (char) (c[i] ^ m);
			}
			s[n] = new String(c).intern();
		}
		// </editor-fold>
		lookupStrings = s;
	}
}
