package com.BrasaLin;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The logged exceptions counted by kind (ResultTabsPanel's first tab): one row a kind, the most frequent first. */
public class OverviewPanel extends JPanel
{
	protected final DefaultTableModel model = new DefaultTableModel(0, 2)
	{
		@Override
		public boolean isCellEditable(int row, int column) { return false; }
	};

	public OverviewPanel(LogDatabase database)
	{
		super(new BorderLayout());
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (int i = 0; i < database.size(); i++)
		{
			String kind = database.get(i).exception;
			int colon = kind.indexOf(':');
			counts.merge(colon < 0 ? kind : kind.substring(0, colon), 1, Integer::sum);
		}
		counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
			.forEach(e -> model.addRow(new Object[] { e.getKey(), e.getValue() }));
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}
}
