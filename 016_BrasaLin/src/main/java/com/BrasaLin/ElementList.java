package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The refraction model's surface list, top to bottom: the list model of 016's surface editor
 * (RecordTablePanel shows it in a list and, through ElementTableModel, in a table). Each added
 * surface is announced to the list's listeners. Written from those callers (016 names it
 * BuildFlags, a name part 014's flag class holds; 015 names it ElementList); no part declares it.
 */
public class ElementList extends AbstractListModel<Element>
{
	protected ArrayList<Element> elements = new ArrayList<Element>();
	protected ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();

	@Override
	public int getSize()
	{
		return elements.size();
	}

	@Override
	public Element getElementAt(int index)
	{
		return elements.get(index);
	}

	public Element get(int index)
	{
		return elements.get(index);
	}

	public int indexOf(Element element)
	{
		return elements.indexOf(element);
	}

	public void addListener(ChangeListener2 listener)
	{
		listeners.add(listener);
	}

	/** Adds a surface below the others and tells the listeners. */
	public Element add(String name, ElementType type)
	{
		Element element = new Element(this, name, type);
		elements.add(element);
		int index = elements.size() - 1;
		fireIntervalAdded(this, index, index);
		for (ChangeListener2 listener : listeners)
			listener.onChange(this, name);
		return element;
	}
}
