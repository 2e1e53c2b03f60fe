/*
 * Builds a vertical panel of tool settings backed by a ParameterTree: a checkbox, two linked combo
 * lists, two numeric text fields and a button. The constructor loads all of them from the tree.
 * What the secondary list holds depends on the primary choice: one primary entry takes its items
 * from the trace table columns, and any other choice takes them from the data manager. Edits,
 * combo changes and checkbox clicks write every control back to the tree before broadcasting to
 * this widget's listeners. Errors are reported to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

//---------------------------------------------------------------------------

public class ToolSettingsWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
    /**
     * saveAndNotify notifies these listeners after each save. Callers register through
     * getListener.
     */
    protected GenericObjectListener listeners;
    public GenericObjectListener getListener() { return listeners; }
    //-----------------------------------------------------------------------
    protected ParameterTree parameters;
    protected ComboStringListWrapper primaryCombo;
    protected ComboStringListWrapper secondaryCombo;
    protected JTextField  valueField;
    protected JTextField  thresholdField;
    protected JCheckBox checkBox;
    protected JButton button;
    //-----------------------------------------------------------------------

    public ToolSettingsWidget(int weight, String label, ParameterTree parameters)
    {
        super(LinearLayoutWidget.Direction.Vertical, weight, label);
        listeners = new GenericObjectListener();
        // The fields, combos and button are created before the try block, so they exist even if
        // the rest of construction fails.
        valueField  = new JTextField("");
        thresholdField  = new JTextField("");
        primaryCombo = new ComboStringListWrapper( strings[9] );
        secondaryCombo = new ComboStringListWrapper( strings[7] );
        button = new JButton(strings[8]);
       try
       {
           AppContext appContext = AppContext.getInstance();
           this.parameters = parameters;
           // -----------------------------------------------------------------------
           // -----------------------------------------------------------------------
           // Checkbox
           // -----------------------------------------------------------------------
           checkBox = new JCheckBox(strings[16]);
           addComponent(checkBox,0);
           // -----------------------------------------------------------------------
           // -----------------------------------------------------------------------
           // Grid Layout
           // -----------------------------------------------------------------------
           GridLayoutWidget gridLayoutWidget = createGridLayoutWidget(weight,0);
           // Row counter for the grid. Each addSimple puts a label and its control on the next
           // row, from 0 to 4.
           int row = 0;
           gridLayoutWidget.addSimple(row++,new JLabel(strings[15]), primaryCombo );
           gridLayoutWidget.addSimple(row++,new JLabel(strings[10]), secondaryCombo );
           gridLayoutWidget.addSimple(row++,new JLabel(strings[6]), valueField );
           gridLayoutWidget.addSimple(row++,new JLabel(strings[11]), thresholdField);
           // A single-space label keeps the button in the control column of the last row.
           gridLayoutWidget.addSimple(row++,new JLabel(" ") , button );
           // -----------------------------------------------------------------------
           Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

           // -----------------------------------------------------------------------
           primaryCombo.listener().addListener(this);
           // Both combos report changes through handleGenericObjectListener, which refills the
           // secondary list only when the sender is the primary combo.
           secondaryCombo.listener().addListener(this);
           // -----------------------------------------------------------------------
           valueField.addActionListener(this);
           // A JTextField fires an action event on Enter, so typed values are saved and broadcast
           // only when the user presses Enter in a field.
           thresholdField.addActionListener(this);
           checkBox.addActionListener(this);
           // -----------------------------------------------------------------------

           ArrayList<String> list = new ArrayList<>();
           list.add(strings[14]);
           list.add(strings[9]);
           list.add(strings[5]);
           primaryCombo.setStringArray(list);
           // Restores the stored primary choice. When nothing is stored, it falls back to entry
           // 14, which is also the first item in the list.
           primaryCombo.setPreferredSelected(this.parameters.string_get(strings[3], strings[14]));

           String combo;
           // The source of the secondary list is chosen from the combo's actual selection, not
           // from the stored string.
           combo = primaryCombo.getSelectedString();
           // Entry 5 of the table selects the trace table columns. Any other primary choice is
           // passed as a name to the data manager's getItems.
           if( combo.equalsIgnoreCase(strings[5]) ) {
               list = appContext.getTraceManager().traceTable().columns();
               if (RuntimeFlags.mode != 0) {
                   list = appContext.getDataManager().getItems(combo);
               }
           }
           else {
               list = appContext.getDataManager().getItems(combo);
           }
           secondaryCombo.setStringArray(list);
           // The secondary selection is restored only after its list has been filled, so the
           // stored value is matched against the new items.
           secondaryCombo.setPreferredSelected(this.parameters.string_get(strings[4], strings[13]));

           // The two numeric values are read back here as strings, while saveParameters stores
           // them with double_put under the same keys.
           valueField.setText(this.parameters.string_get(strings[1], ""));
           thresholdField.setText(this.parameters.string_get(strings[2], strings[12]));
           checkBox.setSelected(this.parameters.bool_get(strings[0], false));
       }
       catch(Exception e)
       {
           ExceptionMonitor.add(e);
       }

    }
    //-----------------------------------------------------------------------
    public void setChecked(boolean checked)
    {
        try {
            // Stores the checkbox state under the same key that saveParameters uses. setSelected
            // fires no action event, so listeners are not notified.
            checkBox.setSelected(checked);
            parameters.bool_put(strings[0], checkBox.isSelected());
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    //-----------------------------------------------------------------------
    public void saveParameters()
    {
        try {
            parameters.string_put(strings[3], primaryCombo.getSelectedString());
            parameters.string_put(strings[4], secondaryCombo.getSelectedString());
            // Each text field is stored as a double through Tools_Widget.extractDouble, which is
            // given 0.0 and the range -1.0E+20 to 1.0E+20.
            parameters.double_put(strings[1], Tools_Widget.extractDouble(valueField, 0.0, -1.0E+20, 1.0E+20));
            parameters.double_put(strings[2], Tools_Widget.extractDouble(thresholdField, 0.0, -1.0E+20, 1.0E+20));
            parameters.bool_put(strings[0], checkBox.isSelected());
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //---------------------------------------------------------------------------
    protected void saveAndNotify()
    {
        try
        {
            // Saving comes first, so listeners that read the tree during the broadcast see the new
            // values.
            saveParameters();
            listeners.broadcast(this,null);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
	//---------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			// Every action source triggers the same full save, and the event itself is never
			// inspected.
			saveAndNotify();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	//---------------------------------------------------------------------------
	@Override
	public void handleGenericObjectListener(Object sender, Object data)
	{
		int mode = RuntimeFlags.mode;
		try
		{
            ArrayList<String> list;
            AppContext appContext = AppContext.getInstance();
			// A non-zero RuntimeFlags.mode makes this handler ignore combo changes entirely,
			// without saving.
			if (mode != 0) return;
			// Only a change to the primary combo rebuilds the secondary list. A change to the
			// secondary combo just saves.
			if( sender == primaryCombo)
			{
				String combo = primaryCombo.getSelectedString();
				if( combo.equalsIgnoreCase(strings[5]) ) {
					list = appContext.getTraceManager().traceTable().columns();
					if (mode != 0) {
						list = appContext.getDataManager().getItems(combo);
					}
				}
				else {
					list = appContext.getDataManager().getItems(combo);
				}
				// The new list replaces the old one without reapplying a preferred selection, so
				// the secondary value saved next is whatever the wrapper selects after the list is
				// replaced.
				secondaryCombo.setStringArray(list);
			}
			saveAndNotify();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	private static final  String[] strings;

	// Decodes the XOR-obfuscated string table.
	static
	{
		// The table has seventeen entries, indexed 0 to 16 by the constructor and the save
		// methods. Each entry goes through this class's five-value XOR cycle.
		String[] SS = new String[17];
		String tmp = "";
		for(int ii=0; ii<SS.length; ii++)
		{
			int q = 0;
			char[] kk = tmp.toCharArray();
			for(int jj=0, kkLen =kk.length; jj<kkLen; jj++)
			{
				switch(jj%5)
				{
					case 0:q=101;break;
					case 1:q=85;break;
					case 2:q=122;break;
					case 3:q=104;break;
					default:q=113;break;
				}
				kk[jj] = (char)(((int)kk[jj])^q);
			}
			SS[ii]=new String(kk).intern();
			tmp = "";
		}
		strings = SS;
	}
}
