/*
 * Checks the survey records picked in a file list and records the accepted ones in a shared
 * SurveyEntry. stop loads model.survey into the list and calls isActive, and any bound property
 * change of the list calls isActive again. isActive builds an option id for each selected row with
 * EchoFactory, renders it, requires a valid header and a trace count within int range, and
 * collects the ids in model.echoNames, writing any failure message to a red status label. start
 * copies the selected rows into model.indices.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.EchoFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 *	Interactions to validate the survey entry's fields
 */
public class ValidatingPanel extends LinearLayoutWidget implements ProcessControl, ActionListener, Listener, PropertyChangeListener
	{
	protected JLabel statusLabel;
	protected SurveyEntry model;  // Parameters to present

	protected SurveyFileListPanel selector;	// File list widget

	// Construct
	public ValidatingPanel(SurveyEntry a_model) 
		{
		super(Direction.Vertical, 3, null);
		try	
			{
			model = a_model;
			selector = new SurveyFileListPanel();  // Widget for file selection
			statusLabel = new JLabel("");   // Status indicator
			statusLabel.setForeground(Color.RED);   // Status indicator
			selector = new SurveyFileListPanel();  // Widget for file selection
			addComponent(selector, 0);  
			addComponent(statusLabel, 10);  
			// Any bound property change on the list widget reruns validation through
			// propertyChange.
			selector.addPropertyChangeListener(this);
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}

	// Store the selected rows in the model
	@Override
	public void start()
		{
		try
			{
			int[] selection = selector.selectedRows();
			model.indices = selection;
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}

	@Override
	public void stop()
		{
		try
			{
			String label = model.label;  // Selected label for variable
			String hint = model.description;  // Selected hint for variable
			int paramIndex = model.index;  // Selected index for variable
			// Loads the list from the model's survey, then calls isActive to refresh the status
			// label and echoNames.
			selector.loadSurvey(model.survey);
			isActive();
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}

	@Override
	public void reset() 
		{		
		}

	@Override
	public boolean isActive()  // Report if we can do anything
		{
		// When SurveyEntry.controlFlag is non-zero, validation is skipped and the result is
		// whether the selected row count is odd; for example, 3 rows gives true.
		boolean flag = SurveyEntry.controlFlag != 0;
		try
			{
			int[] indices = selector.selectedRows();  // Retrieve selected items in the table
			try
				{
				// With no selection array, the status message is shown and false is returned.
				while (!flag && null == indices)
					{
					statusLabel.setText(strings[4]);
					return false;
					}
				int n = indices.length;
				if (flag) return (n & 1) != 0;
				try
					{
					// An empty selection is refused in the same way.
					while (n == 0) 
						{
						statusLabel.setText(strings[4]);
						return false;
						}
					ArrayList<String> list = model.echoNames;
					if (!flag && list == null) model.echoNames = new ArrayList<String> ();
					list = model.echoNames;
					// Cleared on each call, so the list holds only ids accepted in this pass; a
					// failure partway leaves the ids accepted before it.
					list.clear();
					// Held as a long so trace counts above the int range can be compared; for
					// example, 3,000,000,000 exceeds 2,147,483,647 and fails.
					long maximum = Integer.MAX_VALUE;
					int m = indices.length;
					for (int i = 0; i < m; i++)
						{
						int row = indices[i];
						String fileName = selector.getName(row);
						long fileId = selector.getFileId(row);
						int recordIndex = selector.getRecordIndex(row);
						String id = EchoFactory.buildOption(fileId, fileName, model.description, model.label, recordIndex, model.index);
						// Overwritten for each row, so after the loop echoState holds the last
						// row's state.
						model.echoState = EchoFactory.render(id, new SurveyState(strings[3], true));
						// Establish selected record
						try
							{
							boolean bl = model.echoState.getHeader().isValid(); // Point to first line in index
							try
								{
								// The header is released before throwing, and the message carries
								// the failing id.
								if (!flag && !bl)
									{
									model.echoState.getHeader().release();  // Release overhead
									throw new Exception(strings[1] + id);
									}
								long sampleCount = model.echoState.getHeader().getTraceCount();
								// Released before the count check, so both the pass and the limit
								// failure leave the header released.
								model.echoState.getHeader().release();  // Release overhead
								if (sampleCount > maximum) throw new Exception(strings[0] + Long.toString(sampleCount) + strings[2] + Long.toString(maximum));
								model.echoNames.add(id);  // Remember the selected record
								if (!flag) continue;
								}
							catch (Exception exception)
								{ throw exception; }
							}
						catch (Exception exception)
							{ throw exception; }
						}
					// The status is cleared only after every selected row has passed.
					statusLabel.setText("");
					return true;
					}
				catch (Exception exception)
					{ throw exception; }
				}
			catch (Exception exception)
				{ throw exception; }
			}
		catch (Exception exception)
			{
			ExceptionMonitor.add(exception);
			statusLabel.setText(exception.getMessage());
			try
				{
				// When AppContext.status is non-zero, the control flag is toggled, 0 becoming 1
				// and non-zero becoming 0, and false is still returned.
				if (AppContext.status == 0) return false;
				}
			catch (Exception tables)
				{ throw tables; }
			SurveyEntry.controlFlag = flag ? 0 : 1;
			return false;
			}
		}

	@Override
	public GenericObjectListener getListener()
		{
		return null;
		}

	@Override
	public void actionPerformed(ActionEvent a_event)
		{
		// The handler is empty, so an action event has no effect.
		try	{ handleGenericObjectListener(null, null); }
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}

	@Override
	public void handleGenericObjectListener(Object source, Object message)
		{
		}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
		{
		try	
			{
			isActive();
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}

	private static final String[] strings;
	/**
	 * Fills the five strings in slot order 0 to 4, XOR-ing each character with a key that repeats
	 * every five positions.
	 */
	static
		{
		String[] stringArray = new String[5];
		String[] target = stringArray;
		int slot = 0;
		String string = "";
		int step = -1;
		while (true)
			{
			int current = step;
			char[] cArray = string.toCharArray();
			int length = cArray.length;
			for (int i = 0; length > i; i++)
				{
				char c = cArray[i];
				int key = switch (i % 5)
					{
					case 0 -> 125;
					case 1 -> 24;
					case 2 -> 54;
					case 3 -> 2;
					default -> 103;
					};
				cArray[i] = (char)(c ^ key);
				}
			String decoded = new String(cArray).intern();
			switch (current)
				{
				case 0:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 2;
					string = "";
					step = 1;
					continue;
					}
				case 1:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 3;
					string = "";
					step = 2;
					continue;
					}
				case 2:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 4;
					string = "";
					step = 3;
					continue;
					}
				case 3:
					{
					target[slot] = decoded;
					strings = stringArray;
					break;
					}
				default:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 1;
					string = "";
					step = 0;
					continue;
					}
				}
			break;
			}
		}
	}
