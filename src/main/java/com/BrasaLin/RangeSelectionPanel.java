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

public class RangeSelectionPanel extends ParameterPanelBase implements ActionListener 
	{
	protected JRadioButton integerRadio= new JRadioButton(strings[5]);
	protected JRadioButton doubleRadio= new JRadioButton(strings[2]);
	protected ButtonGroup radioGroup= new ButtonGroup();
	protected JTextField lowerField= new JTextField("");
	protected JTextField upperField= new JTextField("");
	protected JCheckBox enabledCheck= new JCheckBox(strings[3]);
	// parameter keys
	protected String enabledKey;
	protected String lowerKey;
	protected String upperKey;
	protected String selectedKey;

	// begin strings
	private static final String[] strings;

	static
		{
		String[] encoded= { "", "", "", "", "", "" };
		strings= new String[encoded.length];
		for (int s= 0; s < encoded.length; s++)
			strings[s]= decode(encoded[s]);
		}

	// each character is xor-ed with a repeating five step mask
	private static String decode(String encoded_in)
		{
		char[] chars= encoded_in.toCharArray();
		for (int c= 0; c < chars.length; c++)
			{
			int mask;
			switch (c % 5)
				{
				case 0:
					mask= 44;
					break;
				case 1:
					mask= 39;
					break;
				case 2:
					mask= 28;
					break;
				case 3:
					mask= 75;
					break;
				default:
					mask= 114;
					break;
				}
			chars[c]= (char)(chars[c] ^ mask);
			}
		return new String(chars).intern();
		}
	// end strings

	/**
	 * Constructor RangeSelectionPanel
	 * @param text_in 
	 * @param int_in 
	 * @param pt_in 
	 * @param listener_in 
	 * @param idKey_in 
	 * @param categoryKey_in 
	 * @param curveAnchorKey_in 
	 * @param referenceAnchorKey_in 
	 * @param enabledKey_in 
	 * @param lowerKey_in 
	 * @param upperKey_in 
	 * @param selectedKey_in 
	 */
	public RangeSelectionPanel(String text_in, int int_in, ParameterTree pt_in,
		Listener listener_in, String idKey_in, String categoryKey_in, String curveAnchorKey_in,
		String referenceAnchorKey_in,
		String enabledKey_in, String lowerKey_in, String upperKey_in, String selectedKey_in)
		{
		super(text_in, int_in, pt_in, listener_in, idKey_in, categoryKey_in,
			curveAnchorKey_in, referenceAnchorKey_in);
		try
			{
			enabledKey= enabledKey_in;
			lowerKey= lowerKey_in;
			upperKey= upperKey_in;
			selectedKey= selectedKey_in;

			radioGroup.add(integerRadio);
			radioGroup.add(doubleRadio);

			addSimple(row++, new JLabel(strings[1]), lowerField);
			addSimple(row++, new JLabel(strings[4]), upperField);
			addSimple(row++, integerRadio, doubleRadio);
			addSimple(row++, enabledCheck, new JLabel(" "));

			boolean blSelected= parameters.bool_get(selectedKey, false);
			enabledCheck.setSelected(blSelected);

			boolean blExtractIntegers= parameters.bool_get(enabledKey, true);

			if (!blExtractIntegers)
				{
				doubleRadio.setSelected(true);
				double rMin= parameters.double_get(lowerKey, 0.0);
				double rMax= parameters.double_get(upperKey, 0.0);
				lowerField.setText(Double.toString(rMin));
				upperField.setText(Double.toString(rMax));
				}
			else
				{
				integerRadio.setSelected(true);
				int iMin= parameters.int_get(lowerKey, 0);
				int iMax= parameters.int_get(upperKey, 0);
				lowerField.setText(Integer.toString(iMin));
				upperField.setText(Integer.toString(iMax));
				}

			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enabledCheck.addActionListener(this);
			integerRadio.addActionListener(this);
			doubleRadio.addActionListener(this);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}

	/**
	 * method applySelection
	 * clears the SelectedFlag member of the EnsembleTraces whose header key lies
	 * outside the range; traces inside the range keep their flag.
	 * @param ens_in
	 */
	public void applySelection(Ensemble ens_in)
		{
		try
			{
			if (ens_in == null)
				return;

			// is the analysis enabled
			if (!parameters.bool_get(selectedKey, false))
				return;

			// map the header key to a column index
			String kStr= parameters.string_get(entryGroupKey, strings[0]);
			String vStr= parameters.string_get(entryNameKey, strings[0]);

			if (!ens_in.dictionary().containsEntry(kStr, vStr))
				return;

			int keyIdx= ens_in.dictionary().getEntryIndex(kStr, vStr);

			// is this an integer analysis
			boolean blExtractIntegers= parameters.bool_get(enabledKey, true);

			if (blExtractIntegers)
				{
				// integer analysis
				// fetch the lower and upper bounds
				int lower= parameters.int_get(lowerKey, 0);
				int upper= parameters.int_get(upperKey, 0);

				// extract the traces that satisfy the criteria
				for (int i= 0; i < ens_in.traceCount(); i++)
					{
					EnsembleTrace et= ens_in.trace(i);
					int key_i= et.header().getInt(keyIdx);
					boolean inRange= (key_i >= lower) && (key_i <= upper);
					et.SelectedFlag= (et.SelectedFlag) && inRange;
					}
				}
			else
				{
				// double analysis
				// fetch the lower and upper bounds
				double lower= parameters.double_get(lowerKey, 0.0);
				double upper= parameters.double_get(upperKey, 0.0);

				for (int i= 0; i < ens_in.traceCount(); i++)	
					{
					EnsembleTrace et= ens_in.trace(i);
					double key_i= et.header().getDouble(keyIdx);

					// check to see if the header key is between lower and upper bounds.
					// if not, deselect
					int cmpHi= (key_i <= upper) ? 1 : 0;
					int cmpLo= (key_i >= lower) ? 1 : 0;
					int inRange= cmpHi * cmpLo;
					et.SelectedFlag= (et.SelectedFlag) && (inRange != 0);
					}
				}
			} // try
		catch (Exception e)
			{
			// log the error
			ExceptionMonitor.add(e); 
			}
		} // apply range selection 

	/**
	 * method actionPerformed
	 * @param event_in 
	 */
	@Override
	public void actionPerformed(ActionEvent event_in)
		{
		try
			{
			// fetch the state of the integer radio button
			boolean blExtractInteger= integerRadio.isSelected();
			parameters.bool_put(enabledKey, blExtractInteger);
			boolean blSelected= enabledCheck.isSelected();
			parameters.bool_put(selectedKey, blSelected);

			if (blExtractInteger)
				{
				// store the integer values
				int min= Tools_Widget.extractInteger(lowerField, 0, -1000000000, 1000000000);
				int max= Tools_Widget.extractInteger(upperField, 0, -1000000000, 1000000000);
				parameters.int_put(lowerKey, min);
				parameters.int_put(upperKey, max);
				}
			else
				{
				// store the real valued keys
				double rMin= Tools_Widget.extractDouble(lowerField, 0.0, -1.e30, 1.e30);
				double rMax= Tools_Widget.extractDouble(upperField, 0.0, -1.e30, 1.e30);
				parameters.double_put(lowerKey, rMin);
				parameters.double_put(upperKey, rMax);
				}

			listener.broadcast(this, null);
			} // try
		catch (Exception e)
			{
			// log the error
			ExceptionMonitor.add(e); 
			}
		} // action performed
	} // range selection panel
