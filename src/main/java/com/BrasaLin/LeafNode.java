package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

/**
 * One value of a layer of the near-surface layer model (its velocity or its base elevation),
 * as the project's shot (primary) and receiver (secondary) tables hold it in the layer's
 * column, with the layer's count column beside it: the range of the value over both tables,
 * and the value and count at a row of either. A layer (Element) keeps one for each ChildKey;
 * the layer tree (ProjectTreeModel) shows its content, a ValueFormatter. Written from those
 * callers (LayerModel, ProjectTreeModel, ValueFormatter); no part declares it.
 */
public class LeafNode
{
	protected final Element layer;
	protected final ChildKey key;
	protected final ValueFormatter content;

	public LeafNode(Element layer, ChildKey key)
	{
		this.layer = layer;
		this.key = key;
		this.content = new ValueFormatter(this, layer.getOwner());
	}

	public ChildKey getKey()
	{
		return key;
	}

	/** What the layer tree shows for the node. */
	public ValueFormatter getContent()
	{
		return content;
	}

	/** The range of the value over the shot and receiver tables (not valid when neither holds it). */
	public Range_Double getRange() throws Exception
	{
		Range_Double range = new Range_Double();
		String column = layer.getOwner().getColumnName(layer.getIndex(), key);
		for (Table_Abstract table : new Table_Abstract[] { layer.getOwner().getPrimaryTable(), layer.getOwner().getSecondaryTable() })
			if (table != null)
				table.column_range(column, range);
		return range;
	}

	/** The value at the row of the shot table. */
	public double getValue(int row) throws Exception
	{
		return read(layer.getOwner().getPrimaryTable(), layer.getOwner().getColumnName(layer.getIndex(), key), row);
	}

	/** The layer's count at the row of the shot table. */
	public int getCount(int row) throws Exception
	{
		return (int) read(layer.getOwner().getPrimaryTable(), Pecos.getColNameCount(layer.getIndex() + 1), row);
	}

	/** The value at the row of the receiver table. */
	public double getDeviation(int row) throws Exception
	{
		return read(layer.getOwner().getSecondaryTable(), layer.getOwner().getColumnName(layer.getIndex(), key), row);
	}

	/** The layer's count at the row of the receiver table. */
	public int getSign(int row) throws Exception
	{
		return (int) read(layer.getOwner().getSecondaryTable(), Pecos.getColNameCount(layer.getIndex() + 1), row);
	}

	/** The value of the column at the row; 0 where the table lacks the column. */
	protected static double read(Table_Abstract table, String column, int row) throws Exception
	{
		int index = table == null ? -1 : table.column_indexOfColumn(column);
		return index < 0 ? 0.0 : table.getDouble(row, index);
	}
}
