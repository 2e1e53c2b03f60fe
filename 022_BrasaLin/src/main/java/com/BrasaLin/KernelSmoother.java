/*
 * Builds two grids over the x and y ranges, each widened by a margin on both sides, with square
 * cells of size n. The constructor fills them with a kernel estimate over all table rows. sumGrid
 * gets the total kernel weight at each grid point. weightGrid gets the weight-averaged value of
 * the distance column there. The cost grows with the cell count times the row count.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class KernelSmoother
{
	public KernelSmoother(Table_Abstract table, String xColumnName, String yColname, String distanceColname, Range_Double range, Range_Double range2, double n, double n2) throws Exception
	{
		int b = Interpolator.flag;
		try
		{
			// Example: a range of 100, a margin n2 of 5 and a cell size n of 10 give (10 + 100) /
			// 10 = 11 cells.
			int xCellCount = (int)((n2 * 2.0 + range.range()) / n);
			int yCellCount = (int)((n2 * 2.0 + range2.range()) / n);

			double xMinBound = range.rangeMin() - n2;
			double yMinBound = range2.rangeMin() - n2;
			this.sumGrid = new FloatGrid(xMinBound,yMinBound,n,n,xCellCount,yCellCount);
			this.weightGrid = new FloatGrid(xMinBound,yMinBound,n,n,xCellCount,yCellCount);
			
			this.weightGrid.fill(0.0f);
			this.sumGrid.fill(0.0f);
			
			float[][] sumArray = this.sumGrid.getData();
			float[][] weightArray = this.weightGrid.getData();
			
			int index = table.column_indexOfColumn(xColumnName);
			int index2 = table.column_indexOfColumn(yColname);
			int index3 = table.column_indexOfColumn(distanceColname);
			for(int i=0; i<xCellCount && b == 0; i++)
			{
				for(int j=0; j<yCellCount && b == 0; j++)
				{
					double xCoord = xMinBound + i * n;
					double yCoord = yMinBound + j * n;
					// Starting the weight total at 1e-20 keeps the average finite when the table
					// has no rows: it becomes 0 / 1e-20 = 0.
					double n3 = 1.0E-20;
					double n4 = 0.0;
					for(int w=0; w<table.row_count() && b == 0; w++)
					{
						double n5 = table.getDouble(w, index);
						double n6 = table.getDouble(w, index2);
						double n7 = table.getDouble(w, index3);
						double n8 = xCoord - n5;
						double n9 = yCoord - n6;
						// The inverse-quadratic kernel gives 1000 at zero distance and halves once
						// the squared distance equals n squared. For n = 10 and a distance of 10
						// it gives 1000 * 100 / 200 = 500.
						double n10 = 1000.0 * (n*n) / (n*n + (n8*n8 + n9*n9));
						n3 += (float)n10;
						n4 += (float)(n10 * n7);
					}
					sumArray[i][j] = (float)n3;
					weightArray[i][j] = (float)(n4/n3);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// The exception is reported to ExceptionMonitor and then rethrown to the caller.
			throw ex;
		}
	}

	public FloatGrid sumGrid;
	public FloatGrid weightGrid;
}
