package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class GridInterpolator {

	////////////////////////// private DECRYPT SECTION
	
	private static final String[] strings = {
			decode(""),
			decode("")
	};

	// reverses the XOR obfuscation applied to the string literals
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 16;  break;
				case 1:  key = 115; break;
				case 2:  key = 14;  break;
				case 3:  key = 60;  break;
				default: key = 21;  break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
			
	////////////////////////// public SHARED 
	
	public static boolean abort = false;

	////////////////////////// public ACCESS

	public static DataConnection getDataSource() { return DataManager.instance().getConnection(); }

	////////////////////////// public MAIN

	public static void applyIdwGrid(			// IDW interpolate grid values
			Flags grid, 						// <- destination grid object
			String tableName,					// <- source table hint
			String xColumnName, 				// <- source x column hint
			String yColumnName, 				// <- source y column hint
			String vColumnName, 				// <- source v column hint
			double offsetToApply				// <- divisor applied to the source values
	){									
		boolean _abort = abort; try {

			Table_Abstract data = buildTable( 	// build table of data
					tableName, 					// <- source table hint
					xColumnName, 				// <- source x column hint
					yColumnName, 				// <- source y column hint
					vColumnName);				// <- source v column hint
			int rowCount = data.row_count();	// number of rows in data
			if(_abort || rowCount < 1)			// if problems
				return;							// then bail out

			double[] srcX = new double[rowCount];	// x value for each row
			double[] srcY = new double[rowCount];	// y value for each row
			double[] srcV = new double[rowCount];	// v value for each row
			int srcXcol = data.column_indexOfColumn("");
			int srcYcol = data.column_indexOfColumn("");
			int srcVcol = data.column_indexOfColumn("");
			for(int row=0; row<rowCount; row++) {		// for each row of data
				srcX[row] = data.getDouble(row, srcXcol);	// store the data's x
				srcY[row] = data.getDouble(row, srcYcol);	// store the data's y
				srcV[row] = -2000.0 * data.getDouble(row, srcVcol) / offsetToApply;
				if(_abort) return;						// if problems
			}
			
			double totalInterpolation = 0.0;
			
			float[][] gridData = grid.getValues();	// for readability
			int inlineMin = grid.inlineMin();
			int crosslineMin = grid.crosslineMin();

			for(	int inline=grid.inlineMin();
					inline<=grid.inlineMax();
					inline++												) {
			if(_abort) return;
			for(	int crossline=grid.crosslineMin();
					crossline<=grid.crosslineMax();
					crossline++												) {

						double surveyX = grid.getWorldX(inline, crossline);			// survey x value for current bin
						double surveyY = grid.getWorldY(inline, crossline);			// survey y value for current bin
						
						double numerator = 0.0;
						
						double denominator = 1e-60;
						for(int point=0; point<rowCount; point++) {
						if(_abort) return;									// for each data point
								
								double dx = srcX[point] - surveyX;			// x distance from the current data point to grid-point value
								double dy = srcY[point] - surveyY;			// y distance from the current data point to grid-point value

								double weight = 1000.0 / (1000.0 + dx*dx + dy*dy);

								numerator += weight * weight * srcV[point];
								denominator += weight * weight;
								
							}

						totalInterpolation += numerator/denominator;
						
						gridData[inline-inlineMin][crossline-crosslineMin]
								= (float)(numerator / denominator);
						
					}
				}

			///////////////////////////////// make average ZERO ////////////////////
			
			double averageInterpolation = totalInterpolation / (grid.numInline() * grid.numCrossline());
			
			for(int inline=grid.inlineMin(); inline<=grid.inlineMax(); inline++) {
			if(_abort) return;
			for(int crossline=grid.crosslineMin(); crossline<=grid.crosslineMax(); crossline++) {
			gridData[inline-inlineMin][crossline-crosslineMin] =
			gridData[inline-inlineMin][crossline-crosslineMin] - (float)averageInterpolation;
			}}
			
			return;
	
			} catch(Exception e) { ExceptionMonitor.add(e); }
			
		}
		
		public static Flags buildGrid(			// I D W I N T E R P O L A T E
				String tableName, 				// <- source table
				String xColumnName, 			// <- source x column
				String yColumnName, 			// <- source y column
				String vColumnName,				// <- source v column
				double offsetToApply			// <- divisor applied to the source values
		) {
			try {

				Flags grid = AppContext.current().newGrid();
		
				applyIdwGrid(					// interpolate grid values
						grid,					// <- grid source
						tableName, 				// <- source table
						xColumnName, 			// <- source x column
						yColumnName,	 		// <- source y column
						vColumnName,			// <- source v column
						offsetToApply);			// <- divisor applied to the source values
				
				return grid;
			} catch(Exception e) { ExceptionMonitor.add(e); }
			return null;
			}

	public static Table_Abstract buildTable(
			String tableName,			// <- table name
			String xColumnName,			// <- x column name
			String yColumnName,			// <- y column name
			String vColumnName) {		// <- v column name
		boolean _abort = abort; try {

			if(!getDataSource().tableExists(tableName)) return null;

			String sql = String.format(strings[1], xColumnName, yColumnName, vColumnName, tableName);
			
			Table_Abstract xyvTable = getDataSource().selectRows(tableName, sql, Pecos.MaxQueryRowCount);
			
			Table_Memory idwTable = new Table_Memory();
			idwTable.setName(strings[0]);
			int idwXcol = idwTable.column_append("", DataType.Double);
			int idwYcol = idwTable.column_append("", DataType.Double);
			int idwVcol = idwTable.column_append("", DataType.Double);
			int idwOrigVcol = idwTable.column_append(vColumnName, DataType.Double);

			int xyvXcol = xyvTable.column_indexOfColumn(xColumnName);
			int xyvYcol = xyvTable.column_indexOfColumn(yColumnName);
			int xyvVcol = xyvTable.column_indexOfColumn(vColumnName);

			double originalTotal = 0.0;

			int idwRow;						// dest row index

			for(int xyvRow=0; xyvRow<xyvTable.row_count(); xyvRow++) {
			if(_abort) break;				// for each source row of xyv

				if(		xyvTable.canConvertToDouble(xyvRow, xyvXcol) &&	// if converts to double
						xyvTable.canConvertToDouble(xyvRow, xyvYcol) &&	// if converts to double
						xyvTable.canConvertToDouble(xyvRow, xyvVcol)	)	//and if converts to double

						idwRow = idwTable.row_increment();				// then add row to idw table

					else continue;										// if can't convert to double then skip this row
				
							double xy = (double)xyvTable.getDouble(xyvRow, xyvXcol);	// x position
							double yz = (double)xyvTable.getDouble(xyvRow, xyvYcol);	// y position
				double vValue = (double)xyvTable.getDouble(xyvRow, xyvVcol);	// v value
				
				originalTotal += vValue;
				
				idwTable.putDouble(idwRow, idwXcol, xy);
				idwTable.putDouble(idwRow, idwYcol, yz);
				idwTable.putDouble(idwRow, idwVcol, vValue);
				idwTable.putDouble(idwRow, idwOrigVcol, vValue);

				}

			double originalAverage = originalTotal / (1e-10+idwTable.row_count());
			
			////////////////////////////////////////////////////////
			///////////////////////////////// make AVERAGE zero
			///////////////////////////////////////////////////////
			
			for(int row=0; row<idwTable.row_count(); row++)	{
				if(_abort) return idwTable;
				double vValue = idwTable.getDouble(row, idwVcol);
					idwTable.putDouble(row, idwVcol, vValue-originalAverage);	
			}
			
			return idwTable;
			
		} catch(Exception e) { ExceptionMonitor.add(e); }
		return null;
	}

}
