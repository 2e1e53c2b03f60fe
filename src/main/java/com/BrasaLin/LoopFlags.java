package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;

/**
 * A sort key of 018's SortPanel: picks one trace header, its header name (the table of the
 * ensemble's header dictionary) and its key (the column), from the dictionary it is given.
 * Each pick plane has its own default header; setPickPlane selects it. The listener is told
 * when the user picks another header. Written from its callers (SortPanel, SortKeyItem,
 * ParameterBinder); no part declares it.
 */
public class LoopFlags extends LinearLayoutWidget implements ActionListener
	{
	protected JComboBox<String> nameBox = new JComboBox<String>();
	protected JComboBox<String> keyBox = new JComboBox<String>();
	protected GenericObjectListener listener = new GenericObjectListener();
	protected EnsembleHeaderDictionary dictionary = new EnsembleHeaderDictionary();
	protected HashMap<PickPlaneEnum, String[]> planeDefaults = new HashMap<PickPlaneEnum, String[]>();
	protected String headerName = "";
	protected String headerKey = "";
	protected boolean filling = false;

	// ------------------------------------------------------------------------------------
	// the picker shows its header names and keys in rows of at most 'visibleRows' items
	public LoopFlags(int visibleRows, String title)
		{
		super(LinearLayoutWidget.Direction.Horizontal, 3, title);
		try
			{
			nameBox.setMaximumRowCount(Math.max(visibleRows, 1));
			keyBox.setMaximumRowCount(Math.max(visibleRows, 1));
			addComponent(nameBox, 10);
			addComponent(keyBox, 10);
			nameBox.addActionListener(this);
			keyBox.addActionListener(this);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public GenericObjectListener getListener() { return listener; }

	public String getHeaderName() { return headerName; }

	public String getHeaderKey() { return headerKey; }

	/** The header this key takes when the pick plane becomes the one given. */
	public void addPlaneDefault(PickPlaneEnum plane, String name, String key)
		{
		planeDefaults.put(plane, new String[] { name, key });
		}

	public void setPickPlane(PickPlaneEnum plane)
		{
		String[] header = planeDefaults.get(plane);
		if (header != null)
			setSelection(header[0], header[1]);
		}

	public void setSelection(String name, String key)
		{
		headerName = name;
		headerKey = key;
		fill();
		}

	/** Offers the headers of the dictionary; the header picked stays picked. */
	public void setDictionary(EnsembleHeaderDictionary dict)
		{
		dictionary = dict == null ? new EnsembleHeaderDictionary() : dict;
		fill();
		}

	// ------------------------------------------------------------------------------------
	protected void fill()
		{
		filling = true;
		try
			{
			nameBox.removeAllItems();
			keyBox.removeAllItems();
			for (String name : names())
				nameBox.addItem(name);
			nameBox.setSelectedItem(headerName);
			for (String key : keys(headerName))
				keyBox.addItem(key);
			keyBox.setSelectedItem(headerKey);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		filling = false;
		}

	/** The dictionary's header names, and the one picked when the dictionary lacks it. */
	protected ArrayList<String> names()
		{
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < dictionary.size(); i++)
			if (!names.contains(dictionary.getEntry(i).Table))
				names.add(dictionary.getEntry(i).Table);
		if (!names.contains(headerName))
			names.add(headerName);
		return names;
		}

	protected ArrayList<String> keys(String name)
		{
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < dictionary.size(); i++)
			if (dictionary.getEntry(i).Table.equalsIgnoreCase(name) && !keys.contains(dictionary.getEntry(i).Column))
				keys.add(dictionary.getEntry(i).Column);
		if (name.equalsIgnoreCase(headerName) && !keys.contains(headerKey))
			keys.add(headerKey);
		return keys;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		if (filling)
			return;
		try
			{
			if (e.getSource() == nameBox && nameBox.getSelectedItem() != null)
				{
				headerName = (String) nameBox.getSelectedItem();
				ArrayList<String> keys = keys(headerName);
				headerKey = keys.contains(headerKey) ? headerKey : keys.isEmpty() ? "" : keys.get(0);
				fill();
				}
			else if (e.getSource() == keyBox && keyBox.getSelectedItem() != null)
				headerKey = (String) keyBox.getSelectedItem();
			listener.broadcast(this, null);
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}
	}
