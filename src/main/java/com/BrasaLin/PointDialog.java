package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Moves one shot: show() asks for the shot's number and its new x and y (accepted tells whether the user
 * confirmed), apply() writes them into the shot table row of that shot.
 */
public class PointDialog
{
	// labels and column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "", "", "" };

	public boolean accepted = false;
	public int shotNumber;
	public double x;
	public double y;

	public void show()
	{
		FitDialog dialog = new FitDialog(null, LABELS[0], LABELS[1], LABELS[2], LABELS[3]);
		dialog.display();
		dialog.dispose();
		accepted = dialog.accepted;
		shotNumber = dialog.getIntValue(0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		x = dialog.getValue(1, 0.0, -1.0E12, 1.0E12);
		y = dialog.getValue(2, 0.0, -1.0E12, 1.0E12);
	}

	public void apply()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			Table_Abstract shots = context.shotTable();
			int row = context.shotIndexMap().get(shotNumber);
			int xColumn = shots.column_indexOfColumn(LABELS[4]);
			int yColumn = shots.column_indexOfColumn(LABELS[5]);
			if (row < 0 || xColumn < 0 || yColumn < 0)
				return;
			shots.putDouble(row, xColumn, x);
			shots.putDouble(row, yColumn, y);
			context.refreshViews();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
