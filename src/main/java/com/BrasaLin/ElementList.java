package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The refraction model's surface list, top to bottom: the list model of 016's surface editor
 * (RecordTablePanel shows it in a list and, through ElementTableModel, in a table). Each added
 * surface is announced to the list's listeners. Written from those callers (016 names it
 * BuildFlags, a name part 014's flag class holds; 015 names it ElementList); no part declares it.
 * The list is also the survey of 023's near-surface layer model (LayerModel) and the root of its
 * layer tree (ProjectTreeModel): the layers' columns in the project's shot (primary) and
 * receiver (secondary) tables, and the point the layer views stand on.
 */
public class ElementList extends AbstractListModel<Element>
{
	protected ArrayList<Element> elements = new ArrayList<Element>();
	protected ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();
	protected PointCursor selection = new PointCursor();
	/** The uphole survey's and the binned points' tables: each row a place with the layers' columns. */
	protected Table_Abstract upholeTable = new Table_Memory();
	protected Table_Abstract binnedTable = new Table_Memory();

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

	/** Tells the list's views that its surfaces changed, so they draw them anew. */
	public void refresh()
	{
		if (!elements.isEmpty())
			fireContentsChanged(this, 0, elements.size() - 1);
	}

	// ----------------------------------------------------------------------
	// the project's tables, as the layer model reads and writes them

	public Table_Abstract getPrimaryTable()
	{
		return AppContext.getInstance().getPrimaryTable();
	}

	public Table_Abstract getSecondaryTable()
	{
		return AppContext.getInstance().getSecondaryTable();
	}

	public int getPrimaryCount()
	{
		return getPrimaryTable() == null ? 0 : getPrimaryTable().row_count();
	}

	public int getSecondaryCount()
	{
		return getSecondaryTable() == null ? 0 : getSecondaryTable().row_count();
	}

	public Table_Abstract getUpholeTable()
	{
		return upholeTable;
	}

	public Table_Abstract getBinnedTable()
	{
		return binnedTable;
	}

	/** The point the layer views stand on. */
	public PointCursor getSelection()
	{
		return selection;
	}

	/** The column of the layer's (0 the top one) value: its velocity or the elevation of its base. */
	public String getColumnName(int layer, ChildKey key)
	{
		return key == ChildKey.Velocity ? Pecos.getColNameVel(layer + 1) : Pecos.getColNameElev(layer + 1);
	}

	/** The range of the surface elevation over both tables. */
	public Range_Double getSurfaceRange() throws Exception
	{
		Range_Double range = new Range_Double();
		for (Table_Abstract table : tables())
			table.column_range(Pecos.getColNameElev(0), range);
		return range;
	}

	/** Sets the column of both tables (added where missing) to the value. */
	public void fillColumn(String column, double value) throws Exception
	{
		ProjectSession.getInstance().defineColumn(column, value);
		ProjectSession.getInstance().initializeColumn(column, value);
	}

	/**
	 * Brings each value of the column of both tables into min to max. Every caller takes all rows
	 * (NotUsed): the tables' coordinate columns a polygon would need are named by hidden strings.
	 */
	public void limitColumn(String column, double min, double max, PolygonUsage usage) throws Exception
	{
		for (Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			for (int row = 0; index >= 0 && row < table.row_count(); row++)
				table.putDouble(row, index, Math.max(min, Math.min(max, table.getDouble(row, index))));
		}
	}

	/** Adds the offset to each value of the column of both tables. */
	public void offsetColumn(String column, double offset) throws Exception
	{
		for (Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			for (int row = 0; index >= 0 && row < table.row_count(); row++)
				table.putDouble(row, index, table.getDouble(row, index) + offset);
		}
	}

	/** The mean of the values of the column of both tables that lie in min to max (0 when none do). */
	public double getColumnAverage(String column, double min, double max) throws Exception
	{
		double sum = 0.0;
		int count = 0;
		for (Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			for (int row = 0; index >= 0 && row < table.row_count(); row++)
			{
				double value = table.getDouble(row, index);
				if (value >= min && value <= max)
				{
					sum += value;
					count++;
				}
			}
		}
		return count == 0 ? 0.0 : sum / count;
	}

	/** The register of the columns tasks add to the tables (tells the views of a changed column). */
	public ProjectSession.Columns getReferences()
	{
		return ProjectSession.getInstance().getColumnManager();
	}

	/** The layer tree shows its root under the project's name. */
	@Override
	public String toString()
	{
		return AppContext.getInstance().getDatabaseName();
	}

	/** The shot and receiver tables the project has. */
	protected ArrayList<Table_Abstract> tables()
	{
		ArrayList<Table_Abstract> tables = new ArrayList<Table_Abstract>();
		if (getPrimaryTable() != null)
			tables.add(getPrimaryTable());
		if (getSecondaryTable() != null)
			tables.add(getSecondaryTable());
		return tables;
	}
}
