package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JRadioButton;

/**
 * Binds a panel's controls to parameters by name (SortPanel's parameterPanel): load sets each
 * control from a parameter tree, its default where the tree lacks the name; reset sets each
 * back to its default. A radio group is an int parameter, the index of the selected button
 * among those bound under its name; a header picker (LoopFlags) is two text parameters, the
 * header name and key, kept by its SortKeyItem; save writes the controls back into the tree load
 * read. Written from its callers; no part declares it.
 */
public class ParameterBinder
	{
	protected LinkedHashMap<String, Integer> groupDefaults = new LinkedHashMap<String, Integer>();
	protected LinkedHashMap<String, ArrayList<JRadioButton>> groups = new LinkedHashMap<String, ArrayList<JRadioButton>>();
	protected ArrayList<SortKeyItem> keys = new ArrayList<SortKeyItem>();
	protected ParameterTree tree;

	/** A radio group under the name, with the index of the button selected by default. */
	public void bind(String name, int defaultIndex)
		{
		groupDefaults.put(name, defaultIndex);
		if (!groups.containsKey(name))
			groups.put(name, new ArrayList<JRadioButton>());
		}

	/** The next button of the radio group under the name. */
	public void bind(String name, JRadioButton button)
		{
		if (!groups.containsKey(name))
			bind(name, 0);
		groups.get(name).add(button);
		}

	/** A header picker under the name, with its default header name and key. */
	public void bind(String name, LoopFlags picker, String defaultHeader, String defaultKey)
		{
		keys.add(new SortKeyItem(this, name, picker, defaultHeader, defaultKey));
		}

	public void load(ParameterTree tree)
		{
		this.tree = tree;
		try
			{
			if (tree == null)
				{
				reset();
				return;
				}
			for (String name : groups.keySet())
				select(name, tree.int_get(name, groupDefaults.get(name)));
			for (SortKeyItem key : keys)
				key.picker.setSelection(tree.string_get(key.label, key.defaultValue), tree.string_get(key.keyName, key.description));
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** Writes each control's value into the tree load read (nothing while none was read). */
	public void save()
		{
		try
			{
			if (tree == null)
				return;
			for (String name : groups.keySet())
				{
				ArrayList<JRadioButton> buttons = groups.get(name);
				for (int i = 0; i < buttons.size(); i++)
					if (buttons.get(i).isSelected())
						tree.int_put(name, i);
				}
			for (SortKeyItem key : keys)
				{
				tree.string_put(key.label, key.picker.getHeaderName());
				tree.string_put(key.keyName, key.picker.getHeaderKey());
				}
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void reset()
		{
		try
			{
			for (String name : groups.keySet())
				select(name, groupDefaults.get(name));
			for (SortKeyItem key : keys)
				key.picker.setSelection(key.defaultValue, key.description);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	protected void select(String name, int index)
		{
		ArrayList<JRadioButton> buttons = groups.get(name);
		if (index >= 0 && index < buttons.size())
			buttons.get(index).setSelected(true);
		}
	}
