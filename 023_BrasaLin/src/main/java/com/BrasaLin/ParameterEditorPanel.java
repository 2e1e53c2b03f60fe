/*
 * Edits a min/max range filter on one header entry and applies it to ensemble traces. The
 * constructor lays out two range fields, two exclusive radio buttons and a check box, then fills
 * them from the ParameterTree. The value under enabledKey decides whether minKey and maxKey hold
 * ints (first radio) or doubles (second radio). Any widget action makes actionPerformed write
 * every value back under those keys and broadcast to the listener. applyTraceFilter later reads
 * the same keys and clears SelectedFlag on traces whose header value is out of range.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ParameterEditorPanel extends ParameterPanel implements ActionListener
{
	protected JRadioButton	    firstRadio = new JRadioButton(strings[4]);
	protected JRadioButton 	 	secondRadio = new JRadioButton(strings[0]);
	protected ButtonGroup	    radioGroup = new ButtonGroup();
	protected JTextField 		minField = new JTextField("");
	protected JTextField		maxField = new JTextField("");
	protected JCheckBox			enableCheck = new JCheckBox(strings[1]);
	protected String 			enabledKey;
	protected String 			minKey;
	protected String 			maxKey;
	protected String 			checkedKey;

	public ParameterEditorPanel(
			String 		section, 
			int 		group, 
			ParameterTree 	tree, 
			Listener 	l,
			String 		caption,
			String 		checkboxLabel, 
			String 		parameterSetKey, 
			String 		parameterNameKey,
			String 		enabledKey,
			String 		rangeMinKey, 
			String 		rangeMaxKey, 
			String 		checkedKey)
	{
		super(section, group, tree, l, caption, checkboxLabel, parameterSetKey, parameterNameKey);
		try
		{
			this.enabledKey 		= enabledKey;
			this.minKey 			= rangeMinKey;
			this.maxKey 			= rangeMaxKey;
			this.checkedKey 		= checkedKey;
				
			radioGroup.add(firstRadio);
			radioGroup.add(secondRadio);
			
			// Each addSimple call takes the next row from the inherited row counter, so these four
			// rows follow whatever the superclass constructor laid out.
			addSimple(row++, new JLabel(strings[3]), minField);
			addSimple(row++, new JLabel(strings[2]), maxField);
			addSimple(row++, firstRadio, secondRadio);
			addSimple(row++, enableCheck, new JLabel(" "));

			boolean checked = parameters.bool_get(this.checkedKey, false);
			enableCheck.setSelected(checked);
			
			boolean enabled = parameters.bool_get(this.enabledKey, true);
			
			// The stored flag decides both which radio starts selected and whether the range keys
			// are read as int or double; actionPerformed always writes this flag together with
			// values of the matching type.
			if (enabled)
			{
				firstRadio.setSelected(true);
				int nameFlag = parameters.int_get(this.minKey, 0);
				int numberFlag = parameters.int_get(this.maxKey, 0);
				minField.setText(Integer.toString(nameFlag));
				maxField.setText(Integer.toString(numberFlag));
			}
			else
			{
				secondRadio.setSelected(true);
				double d1 = parameters.double_get(this.minKey, 0.0);
				double d2 = parameters.double_get(this.maxKey, 0.0);
				minField.setText(Double.toString(d1));
				maxField.setText(Double.toString(d2));
			}
			
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enableCheck.addActionListener(this);
			firstRadio.addActionListener(this);
			secondRadio.addActionListener(this);
			
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Keeps only those selected traces whose header value lies within the stored range.
	 */
	public void applyTraceFilter(Ensemble ensemble)
	{
		try
		{	
			int i=0;
			// The method returns without touching any trace when the ensemble is null, when the
			// value under checkedKey is false, or when the dictionary lacks the named header
			// entry.
			if (ensemble == null)
			{
				return;
			}
			
			boolean checked = parameters.bool_get(this.checkedKey, false);
			if (!checked)
			{
				return;
			}
				
			String parameterSet = this.parameters.string_get(parameterSetKey, strings[5]);
			String parameterName = this.parameters.string_get(parameterNameKey, strings[5]);
			
			boolean b1 = ensemble.dictionary().containsEntry(parameterSet, parameterName);
			int headerEntry = 0;
			if (b1)
			{
				headerEntry = ensemble.dictionary().getEntryIndex(parameterSet, parameterName);
			}
			else
			{
				return;
			}
			
			if (this.parameters.bool_get(enabledKey, true))
			{
				int range_int_min = parameters.int_get(minKey, 0);
				int range_int_max = parameters.int_get(maxKey, 0);
				
				for (i=0; i<ensemble.traceCount(); i++)
				{
					EnsembleTrace trace = ensemble.trace(i);
					
					int value = trace.header().getInt(headerEntry);
					
					// The range is inclusive at both ends, and the result is ANDed with the
					// existing flag, so this filter can only clear selections. With min 10 and max
					// 20, a selected trace with value 15 stays selected, one with value 25 is
					// cleared, and an unselected trace stays unselected. If min exceeds max, every
					// trace is cleared.
					boolean selected = value >= range_int_min && value <= range_int_max;
					
					selected = selected && trace.SelectedFlag;
					
					trace.SelectedFlag = selected;
				}
			}
			else
			{
				double range_double_min = parameters.double_get(minKey, 0.0);
				double range_double_max = parameters.double_get(maxKey, 0.0);
				
				boolean selected = false;
				for (i=0; i<ensemble.traceCount(); i++)
				{
					EnsembleTrace trace = ensemble.trace(i);
					
					double d = trace.header().getDouble(headerEntry);
							
					// The same inclusive test is applied to double header values; with min 0.5 and
					// max 1.5, a value of 1.5 is kept and 1.6 is cleared.
					selected = d >= range_double_min && d <= range_double_max;	
					
					selected = selected && trace.SelectedFlag;
					
					trace.SelectedFlag = selected;
				}
			}
	
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent anEvent)
	{
		try
		{
			{
				// Every listened widget triggers the same full write-back, whichever one fired the
				// event.
				boolean enabled = firstRadio.isSelected();
				parameters.bool_put(enabledKey, enabled);	
	
				boolean selected = enableCheck.isSelected();
				parameters.bool_put(checkedKey, selected);
				
				// The fields are parsed in the type that matches the radio just read, so switching
				// radios re-stores the same field text under minKey and maxKey in the other type.
				if (enabled)
				{
						int min = Tools_Widget.extractInteger(minField, 0, -1000000000, 1000000000);
						int max = Tools_Widget.extractInteger(maxField, 0, -1000000000, 1000000000);
						
						parameters.int_put(minKey, min);
						parameters.int_put(maxKey, max);
				}
				else
				{
					double d1 = Tools_Widget.extractDouble(minField, 0.0, -1E30, 1E30);
					double d2 = Tools_Widget.extractDouble(maxField, 0.0, -1E30, 1E30);
					
					// store the results:
					parameters.double_put(minKey, d1);
					parameters.double_put(maxKey, d2);
				}
	
				// The broadcast comes after all the puts, so listeners read a consistent set of
				// values.
				listener.broadcast(this, null);
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	static
	{
		// Each entry is XOR-coded with a repeating five-character key.
		String[] coded = { "", "", "", "", "", "" };
		String[] s = new String[coded.length];
		for (int n = 0; n < coded.length; n++)
		{
			char[] chars = coded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 95;
						break;
					case 1:
						key = 116;
						break;
					case 2:
						key = 4;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 51;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			// Interning makes equal decoded texts share one String instance.
			s[n] = new String(chars).intern();
		}
		strings = s;
	}

}
