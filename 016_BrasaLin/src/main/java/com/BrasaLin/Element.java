package com.BrasaLin;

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
}
