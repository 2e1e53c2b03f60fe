package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The controls of one series of a query chart (ChartQueryPanel): the data column, and two boxes choosing whether its red and blue
overlays are drawn; the overlays the last query made are kept with it. */
public class SeriesRow
	{
	/** Picks the data column of the series. */
	public static class ColumnSelector extends JComboBox<String>
		{
		/** Offers the columns, keeping the column picked when it is still among them. */
		public void setColumns(ArrayList<String> columns)
			{
			Object picked = getSelectedItem();
			removeAllItems();
			for (String column : columns)
				addItem(column);
			if (picked != null && columns.contains(picked))
				setSelectedItem(picked);
			}

		public String getSelectedColumn()
			{
			Object picked = getSelectedItem();
			return picked == null ? "" : picked.toString();
			}
		}

	public ColumnSelector fieldSelector = new ColumnSelector();
	public JCheckBox redBox = new JCheckBox();
	public JCheckBox blueBox = new JCheckBox();
	public QueryOverlay redOverlay;
	public QueryOverlay blueOverlay;
	protected GenericObjectListener.Listener owner;

	public SeriesRow(ActionListener actions, GenericObjectListener.Listener owner, ItemListener items)
		{
		this.owner = owner;
		fieldSelector.addActionListener(actions);
		redBox.addItemListener(items);
		blueBox.addItemListener(items);
		}
	}
