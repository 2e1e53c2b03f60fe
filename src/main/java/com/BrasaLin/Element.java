package com.BrasaLin;

import java.util.EnumMap;

/**
 * One surface of the refraction model's surface list (ElementList): its name and type, whether
 * its start and its end are free, whether it is active, and its place in the list. Written for
 * 016's surface editor (ElementTableModel, RecordTablePanel, SelectionBarPanel), the members they
 * use; no part declares it.
 */
public class Element
{
	protected String name;
	protected ElementType type;
	protected boolean startFree = false;
	protected boolean endFree = false;
	protected boolean active = true;
	final ElementList owner;
	/** The layer's values in the project's tables (023's layer model and layer tree). */
	protected final EnumMap<ChildKey, LeafNode> children = new EnumMap<ChildKey, LeafNode>(ChildKey.class);
	/** The uphole survey the layer's velocities come from, when it is the uphole survey layer. */
	protected UpholeInterpolator interpolator;
	/** The text of what was last done with the surface (set when its button in the surface table is pressed: 017's ButtonCellEditor2). */
	protected String status = "";

	public Element(ElementList owner, String name, ElementType type)
	{
		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public ElementType getType()
	{
		return type;
	}

	public void setType(ElementType type)
	{
		this.type = type;
	}

	public boolean isStartFree()
	{
		return startFree;
	}

	public void setStartFree(boolean startFree)
	{
		this.startFree = startFree;
	}

	public boolean isEndFree()
	{
		return endFree;
	}

	public void setEndFree(boolean endFree)
	{
		this.endFree = endFree;
	}

	public boolean isActive()
	{
		return active;
	}

	/** The surface's place in its list. */
	public int getIndex()
	{
		return owner.indexOf(this);
	}

	/** The list that holds the surface. */
	public ElementList getOwner()
	{
		return owner;
	}

	/** The node of the layer's value of that kind. */
	public LeafNode getChild(ChildKey key)
	{
		LeafNode node = children.get(key);
		if (node == null)
			children.put(key, node = new LeafNode(this, key));
		return node;
	}

	/** The kinds of value the layer holds, in the order the layer tree shows them. */
	public ChildKey[] getKeys()
	{
		return ChildKey.values();
	}

	public UpholeInterpolator getInterpolator()
	{
		return interpolator;
	}

	/** Sets the text of what was last done with the surface and redraws the list's views. */
	public void update(String text)
	{
		status = text;
		owner.refresh();
	}

	/** The list model the surface's views show (its refresh redraws them). */
	public ElementList getView()
	{
		return owner;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
