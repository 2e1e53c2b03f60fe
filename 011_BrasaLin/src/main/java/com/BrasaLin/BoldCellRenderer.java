package com.BrasaLin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BoldCellRenderer extends DefaultTableCellRenderer 
	{
	final ResultTableModel owner;

	/**
	 * Constructor BoldCellRenderer
	 * @param owner_in 
	 */
	public BoldCellRenderer(ResultTableModel owner_in)
		{
		super();
		owner= owner_in;
		}

	/**
	 * method getTableCellRendererComponent
	 * @param table_in 
	 * @param value_in 
	 * @param isSelected_in 
	 * @param hasFocus_in 
	 * @param row_in 
	 * @param col_in 
	 * @return
	 */
	@Override
	public Component getTableCellRendererComponent(
		JTable table_in, Object value_in, boolean isSelected_in, boolean hasFocus_in,
		int row_in, int col_in)
		{
		Component cmp= super.getTableCellRendererComponent
			(table_in, value_in, isSelected_in, hasFocus_in, row_in, col_in);

		Font font= cmp.getFont();
		Font boldFont= font.deriveFont(Font.BOLD);
		cmp.setFont(boldFont);

		return this;
		}
	} // boldCellRenderer
