/*
 * Shows an ElementList as an editable table inside a scroll pane in a vertical layout. The table
 * uses an ElementTableModel over the same list. Column 1 gets a combo-box editor listing every
 * ElementType value, and the column found by columnKey gets a button renderer and editor. The
 * listener and Refreshable methods have empty bodies, validateInput always accepts, and
 * getListener returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class ListWidget extends LinearLayoutWidget implements
			ItemListener, ActionListener, Refreshable, DocumentListener
{
	ElementList model;
	private JList<Element> list;
	
	JTable table;
	ElementTableModel tableModel;
	
	public ListWidget(ElementList model)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try
		{
			this.model = model;
			list = new JList<>(model);
			
			tableModel = new ElementTableModel(model);
			table = new JTable(tableModel);
			
			// Column index 1 must exist in ElementTableModel; otherwise getColumn throws, the rest
			// of the setup is skipped, and the exception goes to ExceptionMonitor.
			TableColumn column = table.getColumnModel().getColumn(1);
			JComboBox comboBox = new JComboBox();
			for(int i = 0; i < ElementType.values().length; i++)
				comboBox.addItem(ElementType.values()[i]);
			column.setCellEditor(new DefaultCellEditor(comboBox));
			
			// getColumn looks the column up by its identifier, which by default is its header
			// value, so columnKey must match one produced by ElementTableModel or an
			// IllegalArgumentException is thrown.
			table.getColumn(columnKey).setCellRenderer
			(
				new TableButtonRenderer()
			);
			
			table.getColumn(columnKey).setCellEditor
			(
				new ButtonCellEditor(new JCheckBox())
			);
			
			this.addComponent(new JScrollPane(table), 10);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		
	}
	private static final String columnKey = decode("");
	
	ArrayList<LabeledComboPanel> rows = new ArrayList<>();
	
	/**
	 * Reverses the XOR masking applied to the string constant.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Each character is XORed with one of five masks picked by its index modulo 5; for
			// example index 7 gives 7 % 5 = 2 and so mask 17. Because XOR is its own inverse, the
			// same routine both masks and unmasks.
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override public void writeEntries() {}
	
	@Override
	public void reset() 
	{}
	
	@Override
	public void refresh() {}
	
	@Override
	public boolean validateInput()
	{
		return true;
	}
	
	@Override
	public void itemStateChanged(ItemEvent event)
	{}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{}
	
	@Override
	public void insertUpdate(DocumentEvent event)
	{}
	
	@Override
	public void removeUpdate(DocumentEvent event)
	{}
	
	@Override
	public void changedUpdate(DocumentEvent event)
	{}
	
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}
	
}
