package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.ChangeListener;
import com.ColumnSchema;
import com.ColumnSetting;
import com.Component2;
import com.Fill;
import com.GridHelper;

public class NameEntryPanel extends LinearLayoutWidget implements ConfigurableView, ChangeListener, ActionListener
{
	public NameEntryPanel(String name, AppWindow session)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try
		{
			this.session = session;
			this.listName = name;
			
			LinearLayoutWidget buttonPanel = createPanel(0, null, 0);
			addButton = buttonPanel.createButton(s[17], this, 0);
			buttonPanel.addSpacer(10);
			
			setSpacing(20);
			
			defaultNames.add(s[14]);
			defaultNames.add(s[10]);
			defaultNames.add(s[13]);
			defaultNames.add(s[16]);
			defaultNames.add(s[7]);
			defaultNames.add(s[12]);
			
			GridHelper g = createGrid(0, 0);
			int r = 0;
			
			g.add(new JLabel(" "), r, 0, 1.0, 8.0);
			g.add(new JLabel(s[1]), r, 1, 1.0, 8.0);
			g.add(new JLabel(s[15]), r, 2, 1.0, 8.0);
			g.add(new JLabel(s[4]), r, 3, 1.0, 8.0);
			g.add(new JLabel(s[3]), r, 4, 1.0, 8.0);
			g.add(new JLabel(s[19]), r, 5, 1.0, 8.0);
			g.add(new JLabel(s[2]), r, 6, 1.0, 8.0);
			g.add(new JLabel(s[5]), r, 7, 1.0, 8.0);
			
			for (int i = 0; i < 15; i++)
			{
				NameRow nr = new NameRow(this);
				rows.add(nr);
				r++;
				
				nr.button.addActionListener(this);
				
				g.add(nr.button, r, 0, 1.0, 8.0);
				g.add(nr.nameLabel, r, 1, 1.0, 8.0);
				g.add(nr.typeLabel, r, 2, 1.0, 8.0);
				g.add(nr.valueLabel, r, 3, 1.0, 8.0);
				g.add(nr.countLabel, r, 4, 1.0, 8.0);
				g.add(nr.amountField, r, 5, 1.0, 8.0);
				g.add(nr.extraField, r, 6, 1.0, 8.0);
				g.add(nr.actionField, r, 7, 1.0, 8.0);
			}
	
			addSpacer(10);
			
			LayoutHelper.arrange(this, -2, null, true);
				
			if (listName.equalsIgnoreCase(s[9]))
			{
				addEnteredName(s[8]);
				addEnteredName(s[18]);
			}
			
			if (listName.equalsIgnoreCase(s[6]))
				addEnteredName(s[11]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void onShown()
	{
	}
	
	protected void addEnteredName(String name)
	{
		try
		{
			int count = enteredNames.size();
			
			NameRow nr = rows.get(count);
			nr.button.setEnabled(false);
			nr.nameLabel.setText(name);
			enteredNames.add(name);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			ColumnSchema schema = session.schema;
			Object source = e.getSource();
			
			if (source == addButton)
			{
				for (NameRow nr : rows)
					nr.clear();
				
				String s = JOptionPane.showInputDialog(null, NameEntryPanel.s[0], NameEntryPanel.s[1], -1); 
				
				if (s == null) 
					return;
				
				if ((s.length() < 1) || schema.hasColumn(listName, s))
					return;
				
				boolean match = false;
				
				for (String name : defaultNames)
				{
					if (match)
						break;
					
					match = name.equalsIgnoreCase(s);
				}
				
				for (String name : enteredNames)
				{
					if (match)
						break;
					
					match = name.equalsIgnoreCase(s);
				}
				
				if (match)
					return;
				
				schema.addColumn(listName, s, DataType.Short, DataType.Double, 0, Fill.None, 1);
				reloadNames();
				return;
			}
			
			boolean removed = false;
			
			for (NameRow nr : rows)
			{
				if (nr.button == e.getSource())
				{
					schema.removeColumn(listName, nr.setting.columnName);
					removed = true;
				}
			}
			
			if (!removed)
				return;
			
			for (NameRow nr : rows)
				nr.clear();
			
			reloadNames();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleChange(Object source, Object args)
	{
		try
		{
			canClose();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public Component2 getSelection()
	{
		return null;
	}

	@Override
	public boolean canClose()
	{
		return true;
	}
	
	@Override
	public void refreshRows()
	{
		try
		{
			for (NameRow nr : rows)
			{
				nr.clear();
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	// Entered names take the first rows; schema columns that are neither default nor entered fill the rest.
	@Override
	public void reloadNames()
	{
		try
		{
			ColumnSchema schema = session.schema;

			for (NameRow nr : rows)
			{
				nr.setting = null;
			}
			
			ArrayList<String> list = schema.getColumnNames(listName);
			
			for (NameRow nr : rows)
			{
				nr.setActive(false);
			}
			
			int start = 0;
			
			while (start < enteredNames.size())
			{
				String name = enteredNames.get(start);
				NameRow nr = rows.get(start);
				nr.setActive(true);
				nr.button.setEnabled(false);
				nr.apply(schema.loadSetting(listName, name));
				
				start++;
			}
			
			start = enteredNames.size();
			
			for (String name : list)
			{
				boolean match = false;
				
				for (String name2 : defaultNames)
				{
					if (match)
						break;
					
					match = name2.equalsIgnoreCase(name);
				}
				
				for (String name2 : enteredNames)
				{
					if (match)
						break;
					
					match = name2.equalsIgnoreCase(name);
				}
				
				if (match)
					continue;
				
				if (start < rows.size())
				{
					ColumnSetting setting = schema.getSetting(listName, name);

					NameRow nr = rows.get(start);
					nr.setActive(true);
					nr.apply(setting);
					start++;
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	
	
	protected AppWindow session;
	protected String listName;
	protected ArrayList<String> defaultNames = new ArrayList<String>();
	protected JButton addButton;
	protected ArrayList<NameRow> rows = new ArrayList<NameRow>();
	protected ArrayList<String> enteredNames = new ArrayList<String>();
	
	// Strings
	private static final String[] s;
	static
	{
		s = new String[20];
		s[0] = ""; s[0] = s[0].intern();
		s[1] = ""; s[1] = s[1].intern();
		s[2] = ""; s[2] = s[2].intern();
		s[3] = ""; s[3] = s[3].intern();
		s[4] = ""; s[4] = s[4].intern();
		s[5] = ""; s[5] = s[5].intern();
		s[6] = ""; s[6] = s[6].intern();
		s[7] = ""; s[7] = s[7].intern();
		s[8] = ""; s[8] = s[8].intern();
		s[9] = ""; s[9] = s[9].intern();
		s[10] = ""; s[10] = s[10].intern();
		s[11] = ""; s[11] = s[11].intern();
		s[12] = ""; s[12] = s[12].intern();
		s[13] = ""; s[13] = s[13].intern();
		s[14] = ""; s[14] = s[14].intern();
		s[15] = ""; s[15] = s[15].intern();
		s[16] = ""; s[16] = s[16].intern();
		s[17] = ""; s[17] = s[17].intern();
		s[18] = ""; s[18] = s[18].intern();
		s[19] = ""; s[19] = s[19].intern();
	}
}
