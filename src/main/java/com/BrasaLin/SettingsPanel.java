/*
 * Offers an enable checkbox, type and subtype selectors, two text fields and a button, loading
 * initial values from a ParameterTree and writing them back on each change. The constructor fills
 * the type list with three fixed options and derives the subtype list from the selected type.
 * handleGenericObjectListener repeats that derivation whenever the type changes. Every listener
 * path ends in commit, which saves all values into the tree and then broadcasts through runner.
 * setChecked and save write to the tree without broadcasting.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class SettingsPanel extends LinearLayoutWidget implements ActionListener,GenericObjectListener.Listener
{
	public GenericObjectListener getRunner()
	{
		return runner;
	}

	/**
	 * Notifier for outside listeners, told after each commit with this panel as the source.
	 */
	protected GenericObjectListener runner = new GenericObjectListener();

	public SettingsPanel(int orientation, String section, ParameterTree cache)
	{
		super(LinearLayoutWidget.Direction.Vertical, orientation, section);
		try
		{
		    // Fields with initializers, such as the selectors and text fields, already exist here
		    // because they run right after super returns and before this body; enabledBox has none
		    // and is created below.
		    AppContext app = AppContext.getInstance();
			settings = cache;
			enabledBox = new JCheckBox(strings[4]);
			addComponent(enabledBox, 0);

			GridLayoutWidget frm = createGridLayoutWidget(orientation,0);
			int rowId = 0;

			frm.addSimple(rowId++, new JLabel(strings[5]), typeSelector);
			frm.addSimple(rowId++, new JLabel(strings[9]), subtypeSelector);
			frm.addSimple(rowId++, new JLabel(strings[2]), primaryField);
			frm.addSimple(rowId++, new JLabel(strings[3]), secondaryField);
			frm.addSimple(rowId++, new JLabel(" "), actionButton);
			Tools_FontChanger.changeSizeOfFont(this,-2,null,true);

			typeSelector.listener().addListener(this);
			subtypeSelector.listener().addListener(this);
			primaryField.addActionListener(this);
			secondaryField.addActionListener(this);
			enabledBox.addActionListener(this);

			ArrayList<String> typeOptions = new ArrayList<String>();
			String type;

			typeOptions.add(strings[12]);
			typeOptions.add(strings[16]);
			typeOptions.add(strings[7]);
			typeSelector.setStringArray(typeOptions);
			// The stored type is read under key strings[13] with the first option as default, and
			// the subtype list below depends on whatever ends up selected.
			typeSelector.setPreferredSelected(settings.string_get(strings[13],strings[12]));
			type = typeSelector.getSelectedString();

			ArrayList<String> subtypeOptions;
			// The type option strings[7] takes its subtypes from the trace table's columns; any
			// other type asks the data manager for that type's items.
			if(type.equalsIgnoreCase(strings[7]) )
			{
			    subtypeOptions = app.getTraceManager().traceTable().columns();
				if((ExceptionMonitor.a != 0))
				{
				    subtypeOptions = app.getDataManager().getItems(type);
				}
			}
			else
			{
				subtypeOptions = app.getDataManager().getItems(type);
			}

			subtypeSelector.setStringArray(subtypeOptions);
			// strings[6] is the subtype used when the tree holds no value.
			subtypeSelector.setPreferredSelected(settings.string_get(strings[15],strings[6]));

			// setText and setSelected raise no ActionEvent, so loading these values does not
			// trigger commit.
			primaryField.setText(settings.string_get(strings[8],""));
			secondaryField.setText(settings.string_get(strings[14],strings[1]));
			enabledBox.setSelected(settings.bool_get(strings[0],false));
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected JTextField primaryField = new JTextField("");
	protected JTextField secondaryField = new JTextField("");
	protected JCheckBox enabledBox;
	protected ComboStringListWrapper typeSelector = new ComboStringListWrapper(strings[16]);
	protected ComboStringListWrapper subtypeSelector = new ComboStringListWrapper(strings[10]);
	protected JButton actionButton = new JButton(strings[11]);
	protected ParameterTree settings;

	/**
	 * Updates the checkbox and stores its state directly; because setSelected fires no
	 * ActionEvent, this neither commits nor notifies runner.
	 */
	public void setChecked(boolean flag)
	{
		try
		{
			enabledBox.setSelected(flag);
			settings.bool_put(strings[0], enabledBox.isSelected());
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void save()
	{
		try
		{
			settings.string_put(strings[13], typeSelector.getSelectedString());
			settings.string_put(strings[15], subtypeSelector.getSelectedString());
			// The text fields are stored as numbers, with 0.0 passed to extractDouble as the
			// fallback and ±1e20 as the bounds.
			settings.double_put(strings[8], Tools_Widget.extractDouble(primaryField,0.0,-1e20,1e20));
			settings.double_put(strings[14], Tools_Widget.extractDouble(secondaryField,0.0,-1e20,1e20));
			settings.bool_put(strings[0], enabledBox.isSelected());
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected void commit()
	{
		try
		{
			// Saving comes first so broadcast receivers read the updated tree.
			save();
			runner.broadcast(this, null);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void handleGenericObjectListener(Object obj, Object arg)
	{
	    boolean flag = ExceptionMonitor.a != 0;
		try
		{
		    AppContext app = AppContext.getInstance();
		    // When ExceptionMonitor.a is non-zero the event is ignored, with no subtype refresh
		    // and no commit.
		    if(flag)
		    {
		        return;
		    }
			// Only a type change rebuilds the subtype list; events from any other source just
			// commit.
			if(obj == typeSelector)
			{
				ArrayList<String> options;
				String type = typeSelector.getSelectedString();

				if(type.equalsIgnoreCase(strings[7]) )
				{
				    options = app.getTraceManager().traceTable().columns();
					if(flag)
					{
						options = app.getDataManager().getItems(type);
					}
				}
				else
				{
					options = app.getDataManager().getItems(type);
				}

				// The list is replaced before commit, so the saved subtype comes from the new
				// list.
				subtypeSelector.setStringArray(options);
			}
			commit();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The text fields fire on Enter and the checkbox on click; either way the whole form
			// is committed.
			commit();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	// Builds the string table
	static
	{
	    // Each pass XORs every character of temp with a key picked by position modulo 5 and stores
	    // it at pos; index advances from -1 to 15, filling positions 0 to 16 in order, and the
	    // loop ends after position 16.
	    String[] decoded = new String[17];
	    String temp = "";
	    char b;
	    int index = -1;
	    String[] groups = decoded;
	    int pos = 0;
	    LOOP:
	    while(true)
	    {
	        char[] data = temp.toCharArray();
	        int len = data.length;
	        for(int x=0;len>x;x++)
	        {
	            switch(x%5)
	            {
	                case 0: b = 126;
	                break;
	                case 1: b = 2;
	                break;
	                case 2: b = 110;
	                break;
	                case 3: b = 118;
	                break;
	                default: b = 16;
	            }
	            data[x] = (char)(data[x]^b);
	        }
	        temp = new String(data);
	        temp = temp.intern();
	        switch(index)
	        {
	            case 0: groups[pos] = temp;
	            groups = decoded;
	            pos = 2;
	            temp = "";
	            index = 1;
	            continue;
	            case 1: groups[pos] = temp;
	            groups = decoded;
	            pos = 3;
	            temp = "";
	            index = 2;
	            continue;
	            case 2: groups[pos] = temp;
	            groups = decoded;
	            pos = 4;
	            temp = "";
	            index = 3;
	            continue;
	            case 3: groups[pos] = temp;
	            groups = decoded;
	            pos = 5;
	            temp = "";
	            index = 4;
	            continue;
	            case 4: groups[pos] = temp;
	            groups = decoded;
	            pos = 6;
	            temp = "";
	            index = 5;
	            continue;
	            case 5: groups[pos] = temp;
	            groups = decoded;
	            pos = 7;
	            temp = "";
	            index = 6;
	            continue;
	            case 6: groups[pos] = temp;
	            groups = decoded;
	            pos = 8;
	            temp = "";
	            index = 7;
	            continue;
	            case 7: groups[pos] = temp;
	            groups = decoded;
	            pos = 9;
	            temp = "";
	            index = 8;
	            continue;
	            case 8: groups[pos] = temp;
	            groups = decoded;
	            pos = 10;
	            temp = "";
	            index = 9;
	            continue;
	            case 9: groups[pos] = temp;
	            groups = decoded;
	            pos = 11;
	            temp = "";
	            index = 10;
	            continue;
	            case 10: groups[pos] = temp;
	            groups = decoded;
	            pos = 12;
	            temp = "";
	            index = 11;
	            continue;
	            case 11: groups[pos] = temp;
	            groups = decoded;
	            pos = 13;
	            temp = "";
	            index = 12;
	            continue;
	            case 12: groups[pos] = temp;
	            groups = decoded;
	            pos = 14;
	            temp = "";
	            index = 13;
	            continue;
	            case 13: groups[pos] = temp;
	            groups = decoded;
	            pos = 15;
	            temp = "";
	            index = 14;
	            continue;
	            case 14: groups[pos] = temp;
	            groups = decoded;
	            pos = 16;
	            temp = "";
	            index = 15;
	            continue;
	            case 15: groups[pos] = temp;
	            break LOOP;
	            default: groups[pos] = temp;
	            groups = decoded;
	            pos = 1;
	            temp = "";
	            index = 0;
	            continue;
	        }
	    }
	    strings = decoded;
	}
}
