/*
 * Panel that lets the user switch a numeric range on with a check box and type its minimum and
 * maximum into two text fields on a grid. Each control is tied to a key through a ParameterBinder,
 * so values can be loaded from a ParameterTree node or reset together. Clicking the box or
 * pressing Enter in a field broadcasts a change to subscribers of the change listener, except
 * while setRange holds the updating flag. Errors during setup and updates go to ExceptionMonitor
 * instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeWidget extends GridLayoutWidget implements ActionListener
{
	public GenericObjectListener getChangeListener()
	{
		return changeListener;
	}
	public RangeWidget(final String title,final String boxLabel)
	{
		super(0, title);
		try{
			enableBox = new JCheckBox(boxLabel);
			enableBox.setSelected(false);
			enableBox.addActionListener(this);
			minField.addActionListener(this);
			maxField.addActionListener(this);
			int row=0;
			int col=0;
			// The check box sits in row 0, and rows 1 and 2 each pair a label in column 0 with the
			// minimum or maximum field in column 1.
			addComponent(enableBox, row, col, 1.0, 2.0, 1, 2);
			row++;
			addComponent(new JLabel(labels[1]), row, col, 1.0, 0.0);
			col++;
			addComponent(minField, row, col, 1.0, 10.0);
			row++;
			col=0;
			addComponent(new JLabel(labels[3]), row, col, 1.0, 0.0);
			col++;
			addComponent(maxField, row, col, 1.0, 10.0);
			row++;
			binder.bind(labels[0], enableBox, false);
			binder.bind(labels[1], minField, labels[2]);
			binder.bind(labels[3], maxField, labels[4]);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public void loadParameters(final ParameterTree paramList,final String paramName)
	{
		try{
			binder.load(paramList.ParameterTree_get(paramName));
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public void resetValues()
	{
		try{
			binder.reset();
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public void setRange(double newMin,double newMax)
	{
		try
		{
			// While updating is true, actionPerformed sends no broadcast; the flag is cleared
			// again after the try, so an exception cannot leave it set.
			updating = true;
			// Both texts are formatted with the absolute span of the range as the second argument,
			// e.g. 2.5 and 7.5 both pass 5.0, so min and max share one reference even when given
			// in reverse order.
			minField.setText(Tools_Strings.doubleToString(newMin, Math.abs(newMax -newMin), true));
			maxField.setText(Tools_Strings.doubleToString(newMax, Math.abs(newMax -newMin), true));
			enableBox.setSelected(true);
			updating = false;
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
		updating = false;
	}
	/**
	 * Unlike setRange, this leaves the check box and the updating flag untouched.
	 */
	public void setRangeQuietly(double newMin,double newMax)
	{
		try{
			minField.setText(Tools_Strings.doubleToString(newMin, Math.abs(newMax -newMin), true));
			maxField.setText(Tools_Strings.doubleToString(newMax, Math.abs(newMax -newMin), true));
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public double getMinValue()
	{
		// The field is read through Tools_Widget.extractDouble with 0.0 as the fallback argument
		// and plus or minus 1e20 as the limit arguments.
		double min = Tools_Widget.extractDouble(minField, 0.0, -1e20, 1e20);
		return min;
	}
	public double getMaxValue()
	{
		double max = Tools_Widget.extractDouble(maxField, 0.0, -1e20, 1e20);
		return max;
	}
	public boolean isBoxChecked()
	{
		return enableBox.isSelected();
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try{
			// The widget itself is the source and no payload is sent, so listeners query
			// getMinValue, getMaxValue and isBoxChecked themselves.
			if(!updating){
				changeListener.broadcast(this, null);
			}
		}catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}
	// strings are stored scrambled, each character XORed with a repeating five-value key
	private static String decode(final String text)
	{
		char[] chars = text.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i %5){
				case 0:
					key = 26;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^key);
		}
		return new String(chars).intern();
	}
	protected GenericObjectListener changeListener = new GenericObjectListener();
	protected JCheckBox enableBox;
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(labels[5]);
	protected ParameterBinder binder = new ParameterBinder();
	protected boolean updating = false;
	private static final String[] labels = new String[]{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
