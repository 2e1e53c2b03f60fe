/*
 * Shows an ElementList as an editable table inside a scroll pane. The constructor wraps the same
 * model in a JList and an ElementTableModel. It gives column 1 a combo-box editor listing every
 * ElementType, and gives the column whose identifier is keyColumn a button renderer and editor.
 * The listener and Controllable methods do nothing: isRunning always reports true and getListener
 * returns null.
 */
package com.BrasaLin;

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

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ItemTablePanel 
extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable, DocumentListener
{
	ElementList source;
	JTable table;
	private JList<Element> list;
	ElementTableModel tableModel;


	ArrayList<NumberedComboPanel> rows = new ArrayList<NumberedComboPanel>();


	public ItemTablePanel(ElementList model)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try 
		{
			source = model;

			list = new JList<Element>(model);

			tableModel = new ElementTableModel(model);
			table = new JTable(tableModel);

			TableColumn tc = table.getColumnModel().getColumn(1);

			JComboBox c = new JComboBox();

			ElementType[] values = ElementType.values();

			// ElementType.values() keeps declaration order, so the choices appear in that order.
			for (int i = 0; i < values.length; i++)
			{
				c.addItem(values[i]);
			}

			tc.setCellEditor(new DefaultCellEditor(c));

			// getColumn by identifier throws IllegalArgumentException if no column has that
			// identifier. The catch then logs it, and the scroll pane is never added.
			table.getColumn(keyColumn).setCellRenderer(new ButtonCellRenderer2());
			table.getColumn(keyColumn).setCellEditor(new ButtonCellEditor(new JCheckBox()));
			
			JScrollPane listScroller = new JScrollPane(table);

			addComponent(listScroller, 10);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	@Override
	public void itemStateChanged(ItemEvent e) 
	{
	}


	@Override
	public GenericObjectListener getListener() 
	{
		return null;
	}


	@Override
	public void reset() 
	{
	}


	@Override
	public void insertUpdate(DocumentEvent arg0) 
	{
	}


	@Override
	public void removeUpdate(DocumentEvent arg0) 
	{
	}


	@Override
	public void changedUpdate(DocumentEvent arg0) 
	{
	}


	@Override
	public void actionPerformed(ActionEvent e) 
	{
	}


	@Override
	public void start() 
	{
	}


	@Override
	public void stop() 
	{
	}


	@Override
	public boolean isRunning() 
	{
		return true;
	}


	/**
	 * Column identifier decoded once at class load, before any panel is built.
	 */
	private static final String 
	keyColumn = decode("");


	// the string is stored XOR-encoded with a five character key
	private static String decode(String encoded)
	{
		// Works like the array decoders: each character k is XORed with the key for k % 5.
		char[] chars = encoded.toCharArray();

		for (int k = 0; k < chars.length; k++)
		{
			int key;
			switch (k % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 93;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}

		return new String(chars).intern();
	}
}
