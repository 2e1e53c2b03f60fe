/*
 * Builds a per-trace table that pairs each source trace with its shot and receiver survey-grid
 * entries, and prepares the grids and delay tables that feed it. buildTraceTable drives the main
 * path: it saves the project, adjusts the delay model's tables, sets layerCount from the model,
 * and calls initGrids. It then reads each source trace and writes flag counts, midpoint,
 * separation, angle and layer index in chunks to a disk-backed TraceTable. shiftGrids, configure
 * and computeDistances are separate steps that rely on grids already built by initGrids.
 * progressMonitor must be assigned before buildTraceTable runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

public class TraceBuilder implements Serializable
{
	/**
	 * Number of layers in the delay model, used as an inclusive 1-based loop bound; initGrids
	 * passes it to both SurveyGrid constructors, so it must be set first.
	 */
	public int layerCount;
	/**
	 * Indexed by the layer index from findLayer, and only indices 1 to 19 are ever updated;
	 * buildTraceTable resets all 20 before each run.
	 */
	public double[] maxSeparations = new double[20];
	public double[] minSeparations = new double[20];
	public String outputDirectory;
	public IProgressMonitor progressMonitor;
	public SurveyGrid shotGrid;
	public SurveyGrid receiverGrid;
	public TraceTable outputTable;
	public int flagCountColumn;
	public int binColumn;
	public int rangeColumn;
	public int xColumn;
	public int yColumn;
	public int distanceColumn;
	public int angleColumn;
	public int shotColumn;
	public int receiverColumn;
	/**
	 * Column index per layer, used from index 1 up to layerCount with index 0 left at -9999;
	 * buildTraceTable fills it twice, first for the in-memory table and then for the reopened
	 * outputTable.
	 */
	public int[] layerColumns = new int[10];
	public int traceRowColumn;
	public int valueColumn;

	public BinGeometry rangeFinder;

	/**
	 * Exceptions are recorded with ExceptionMonitor and then rethrown, so a failure still stops
	 * buildTraceTable.
	 */
	protected void initGrids()
		throws Exception
	{
		try
		{
			AppContext var_appcontext = AppContext.getInstance();
			shotGrid = new SurveyGrid(var_appcontext.shotTable(), var_appcontext.shotPositions(), layerCount);
			receiverGrid = new SurveyGrid(var_appcontext.receiverTable(), var_appcontext.receiverPositions(), layerCount);
			// Bin spacing is 10000 (4000 × 2.5) when the project is in feet and 1600 (400 × 4)
			// otherwise, set the same on both grids.
			if (var_appcontext.units_feet()){
				receiverGrid.binSpacing = 4000 * 2.5;
				shotGrid.binSpacing = 4000 * 2.5;
			}
			else{
				receiverGrid.binSpacing = 400 * 4;
				shotGrid.binSpacing = 400 * 4;
			}

			AppContext.getInstance();
			Grid3D_Conversion var_grid3d_conversion = var_appcontext.gridConversion().clone();
			double d = AppContext.getDelayModel().getDelayLimit();
			// The bin size is set on the cloned conversion, not on the one AppContext returned,
			// using the delay model's delay limit for both axes.
			var_grid3d_conversion.setBinSize(d, d);
			var_grid3d_conversion.prepareRangeFinder();
			ValueUtils.register(var_grid3d_conversion);
			rangeFinder = new BinGeometry(var_grid3d_conversion);
		}
		catch (Exception exception){
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	/**
	 * For each layer, shift is half of shot value minus receiver value: with shot 12 and receiver
	 * 8 the shift is 2, so shiftAt gets -2 for the shot grid and +2 for the receiver grid. The
	 * shift is always printed, but applied only when apply is true. Exceptions are recorded and
	 * swallowed.
	 */
	public void shiftGrids(boolean apply)
	{
		try
		{
			for (int layer = 1; layer <= layerCount; layer++)
			{
				double shift = (shotGrid.valueAt(layer) - receiverGrid.valueAt(layer)) / 2;
				System.out.println(lookupStrings[0] + shift);
				if (apply){
					shotGrid.shiftAt(layer, -shift);
					receiverGrid.shiftAt(layer, shift);
				}
			}
		}
		catch (Exception exception){
			ExceptionMonitor.add(exception);
		}
	}

	public void configure(boolean isActive)
		throws Exception
	{
		try
		{
			AppContext var_appcontext = AppContext.getInstance();
			DelayTimeModel var_delaytimemodel = AppContext.getDelayModel();
			boolean str_flag_static = isActive;
			// Shot delays are applied only when isActive is false, while receiver delays are
			// applied in both cases.
			if (!isActive){
				shotGrid.applyDelays(isActive);
			}
			receiverGrid.applyDelays(isActive);
			// The returned flag only ever sets staticApplied to true here; a false result leaves
			// both grids' earlier values unchanged.
			str_flag_static = var_delaytimemodel.adjustDtTables();

			boolean str_flag_shift = str_flag_static;
			if (str_flag_shift){
				shotGrid.staticApplied = true;
				receiverGrid.staticApplied = true;
			}
			// Same pattern for the velocity tables: a true result marks shiftApplied on both
			// grids, and a false result clears nothing.
			str_flag_shift = var_delaytimemodel.adjustVelocityTables();
			boolean str_flag_noshift = str_flag_shift;
			if (str_flag_noshift){
				shotGrid.shiftApplied = true;
				receiverGrid.shiftApplied = true;
			}
			str_flag_noshift = isActive;
			// When active, receiver and shot samples are accumulated once per layer, 1 to
			// layerCount, each with that layer's wave value.
			if (str_flag_noshift){
				ValueUtils var_valueutils = new ValueUtils();
				for (int wave = 1; wave <= layerCount; wave++)
					var_valueutils.accumulate(receiverGrid.samples, shotGrid.samples, Pecos.getConvWave_DT(wave));
			}
			shotGrid.applyModified(var_delaytimemodel.modified, isActive);
			receiverGrid.applyModified(var_delaytimemodel.modified, isActive);
			// The project is saved only after both grids have taken the modified set, so the saved
			// state includes these changes.
			var_appcontext.saveProject();
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	/**
	 * Interpolates values at the given points and writes them back into values and values2 in
	 * place. y and values must be at least as long as x, and likewise for the second set. Either
	 * set may be null, and with both null nothing is done.
	 */
	public void computeDistances(double d,double[] x,double[] y,double[] values,double[] x2, double[] y2, double[] values2)
		throws Exception
	{
		try
		{
			AppContext var_appcontext = AppContext.getInstance();
			// Cell sizes are a tenth of d in all three arguments: d = 500 gives 50.
			BinGeometry var_bingeometry = var_appcontext.createGeometry(d * 0.1, d * 0.1, d * 0.1);
			var_bingeometry.reset();
			var_bingeometry.prepare();
			// Points from both sets go into one geometry, and finish is called only if at least
			// one set was added, so the sampling below reads a surface built from both sets
			// together.
			if (x != null || x2 != null){
				if (x != null){
					for (int i = 0; i < x.length; i++)
					{
						var_bingeometry.addPoint(x[i], y[i], (float)values[i], 0f);
					}
				}
				if (x2 != null){
					for (int i = 0; i < x2.length; i++){
						var_bingeometry.addPoint(x2[i], y2[i], (float)values2[i], 0f);
					}
				}
				var_bingeometry.finish(10);
			}
			// Sampling happens after all points are added, so each original value is overwritten
			// by the surface value at its own position.
			if (x != null){
				for (int i = 0; i < x.length; i++){
					values[i] = var_bingeometry.sample(x[i], y[i]);
				}
			}
			if (x2 != null){
				for (int i = 0; i < x2.length; i++){
					values2[i] = var_bingeometry.sample(x2[i], y2[i]);
				}
			}
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	private static final String[] lookupStrings;

	/**
	 * Fills lookupStrings, indices 0 to 17 in order. Each pass XORs the characters of s17 with a
	 * mask that repeats every five positions, interns the result and stores it at ch. The state in
	 * char_ins_pos starts at -1, which is the default branch and writes index 0. Each later case
	 * writes the next index, and case 16 writes index 17 and leaves the loop.
	 */
	static
	{
		String[] arr = new String[18];
		int char_ins_pos = -1;
		char ch = '\0';
		String s17 = "";
		for (; ; )
		{
			char[] char_ins_arr = s17.toCharArray();
			int char_ins_arr_len = char_ins_arr.length;
			for (int i = 0; char_ins_arr_len > i; i++)
			{
				int exc_mask;
				switch (i % 5)
				{
					case 0:
						exc_mask = 'f';
						break;
					case 1:
						exc_mask = 'q';
						break;
					case 2:
						exc_mask = 'r';
						break;
					case 3:
						exc_mask = '?';
						break;
					default:
						exc_mask = '\021';
						break;
				}
				char_ins_arr[i] = (char) (char_ins_arr[i] ^ exc_mask);
			}
			String s23 = new String(char_ins_arr).intern();
			switch (char_ins_pos)
			{
				case 0:
					arr[ch++] = s23;
					ch = '\002';
					s17 = "";
					char_ins_pos = 1;
					continue;
				case 1:
					arr[ch++] = s23;
					ch = '\003';
					s17 = "";
					char_ins_pos = 2;
					continue;
				case 2:
					arr[ch++] = s23;
					ch = '\004';
					s17 = "";
					char_ins_pos = 3;
					continue;
				case 3:
					arr[ch++] = s23;
					ch = '\005';
					s17 = "";
					char_ins_pos = 4;
					continue;
				case 4:
					arr[ch++] = s23;
					ch = '\006';
					s17 = "";
					char_ins_pos = 5;
					continue;
				case 5:
					arr[ch++] = s23;
					ch = '\007';
					s17 = "";
					char_ins_pos = 6;
					continue;
				case 6:
					arr[ch++] = s23;
					ch = '\b';
					s17 = "";
					char_ins_pos = 7;
					continue;
				case 7:
					arr[ch++] = s23;
					ch = '\t';
					s17 = "";
					char_ins_pos = 8;
					continue;
				case 8:
					arr[ch++] = s23;
					ch = '\n';
					s17 = "";
					char_ins_pos = 9;
					continue;
				case 9:
					arr[ch++] = s23;
					ch = '\013';
					s17 = "";
					char_ins_pos = 10;
					continue;
				case 10:
					arr[ch++] = s23;
					ch = '\f';
					s17 = "";
					char_ins_pos = 11;
					continue;
				case 11:
					arr[ch++] = s23;
					ch = '\r';
					s17 = "";
					char_ins_pos = 12;
					continue;
				case 12:
					arr[ch++] = s23;
					ch = '\016';
					s17 = "";
					char_ins_pos = 13;
					continue;
				case 13:
					arr[ch++] = s23;
					ch = '\017';
					s17 = "";
					char_ins_pos = 14;
					continue;
				case 14:
					arr[ch++] = s23;
					ch = '\020';
					s17 = "";
					char_ins_pos = 15;
					continue;
				case 15:
					arr[ch++] = s23;
					ch = '\021';
					s17 = "";
					char_ins_pos = 16;
					continue;
				case 16:
					arr[ch++] = s23;
					break;
				default:
					arr[ch++] = s23;
					ch = '\001';
					s17 = "";
					char_ins_pos = 0;
					continue;
			}
			break;
		}
		lookupStrings = arr;
	}

	/**
	 * On any exception the error is recorded and swallowed, so callers get no signal beyond
	 * ExceptionMonitor and whatever state was reached.
	 */
	public void buildTraceTable(String directory,boolean includeAll){
		try
		{
			outputDirectory = directory;

			progressMonitor.setPercentDone(0);
			progressMonitor.setDescription(lookupStrings[9]);

			AppContext var_appcontext = AppContext.getInstance();
			// The project is saved before the delay tables are adjusted and the grids are rebuilt
			// from the model's layer count.
			var_appcontext.saveProject();
			DelayTimeModel var_delaytimemodel = AppContext.getDelayModel();
			var_delaytimemodel.adjustDtTables();
			var_delaytimemodel.adjustVelocityTables();
			layerCount = var_delaytimemodel.getModel().count();
			initGrids();

			//*********************************************
			//Set up min and max separation arrays
			for (int i = 0; i < minSeparations.length; i++)
			{
				minSeparations[i] = Double.MAX_VALUE;
				maxSeparations[i] = Double.MIN_VALUE;
			}

			//*********************************************
			//Set up the layer column index array...
			for (int i = 0; i < layerColumns.length; i++)
			{
				layerColumns[i] = -9999;
			}

			//*********************************************
			//Get the source trace table
			ITraceTable var_itracetable = var_appcontext.getTraces()
					.traceTable();

			//*********************************************
			//Create the output Trace Table
			Table_Abstract var_table_abstract = new Table_Memory();

			flagCountColumn = var_table_abstract.column_append(lookupStrings[4], DataType.Int);

			binColumn = var_table_abstract.column_append(lookupStrings[10],DataType.Int);
			rangeColumn = var_table_abstract.column_append(lookupStrings[16],DataType.Int);
			xColumn = var_table_abstract.column_append(lookupStrings[7],DataType.Int);
			yColumn =var_table_abstract.column_append(lookupStrings[2],DataType.Int);
			shotColumn = var_table_abstract.column_append(lookupStrings[6],DataType.Int);
			receiverColumn = var_table_abstract.column_append(lookupStrings[8], DataType.Int);

			traceRowColumn =var_table_abstract.column_append(lookupStrings[15],DataType.Int);
			valueColumn = var_table_abstract.column_append(lookupStrings[5], DataType.Float);

			//Add numeric column for each layer
			for (int i = 1; i <= layerCount; i++)
			{
				String str = lookupStrings[17] + Integer.toString(i);
				layerColumns[i] =var_table_abstract.column_append(str,DataType.Float);
			}
			distanceColumn = var_table_abstract.column_append(lookupStrings[12],DataType.Float);
			angleColumn = var_table_abstract.column_append(lookupStrings[14],DataType.Float);

			// The table lives in a subdirectory of outputDirectory, created if absent, and uses
			// the same name as its directory.
			String path_trace = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, lookupStrings[1]);
			outputTable = new TraceTable(path_trace,lookupStrings[1], var_table_abstract, 4);

			LayerModel var_layermodel = var_appcontext.getLayers().getModel();

			// The flag and value columns are optional in the source and keep -9999 when absent;
			// the shot and receiver ID columns are looked up without a check.
			int index_flagcount = -9999;
			if (var_itracetable.column_exists(lookupStrings[4]))
				index_flagcount = var_itracetable
						.column_indexOfColumn(lookupStrings[4]);
			int index_value = -9999;
			if (var_itracetable.column_exists(lookupStrings[5]))
				index_value = var_itracetable
						.column_indexOfColumn(lookupStrings[5]);
			int index_shot = var_itracetable.column_indexOfColumn(lookupStrings[3]);
			int index_receiver = var_itracetable.column_indexOfColumn(lookupStrings[13]);
			int skipped = 0;
			for (int index_trace = 0; index_trace < var_itracetable.rowCount(); index_trace++)
			{
				int id_shot = var_itracetable.getInt(index_trace, index_shot);
				int id_receiver = var_itracetable.getInt(index_trace,index_receiver);
				boolean isOK = false;
				//First check IDs against the survey grid maps
				if (shotGrid.indexMap.containsKey(id_shot))
				{
					if (receiverGrid.indexMap.containsKey(id_receiver))
					{
						isOK = true;
					}
				}
				// Traces whose shot or receiver ID is absent from either grid's indexMap are only
				// counted, never written, even when includeAll is set.
				if (!isOK)
					skipped++;
				else
				{
					int index_shot_local = shotGrid.indexMap
							.get(id_shot);
					int index_receiver_local = receiverGrid.indexMap
							.get(id_receiver);
					boolean isShot_live = shotGrid.active[index_shot_local];
					isShot_live = !isShot_live;
					boolean isReceiver_live = receiverGrid.active[index_receiver_local];
					isReceiver_live = !isReceiver_live;
					boolean isBad = false;
					// flagcount ranges 0 to 3, adding one for an inactive shot, one for an
					// inactive receiver, and one for a non-zero source flag.
					int flagcount = 0;
					if (index_flagcount >= 0){
						isBad = (var_itracetable.getInt(index_trace,index_flagcount) != 0);
					}
					if (isShot_live)
						flagcount++;
					if (isReceiver_live)
						flagcount++;
					if (isBad)
						flagcount++;
					double x1 = receiverGrid.x[index_receiver_local];
					double y1 = receiverGrid.y[index_receiver_local];
					double x2 = shotGrid.x[index_shot_local];
					double y2 = shotGrid.y[index_shot_local];
					double x = 0.5 * (x1 + x2);
					double y = 0.5 * (y1 + y2);
					// The 1.0E-20 keeps the root positive when shot and receiver coincide, giving
					// about 1e-10; angle then stays 0 because separation is not above 1e-5.
					double separation = Math.sqrt((x1 - x2) * (x1 - x2)
							+ (y1 - y2) * (y1 - y2) + 1.0E-20);
					double angle = 0.0;
					if (separation > 1e-5)
						angle = Math.atan2(y1 - y2, x1 - x2);
					int index = var_layermodel.findLayer(x, y, separation);
					boolean is_loggable = false;
					// Only layer indices 1 to 19 count as loggable, which keeps the index inside
					// the separation arrays.
					if (index >= 1)
						if (index < minSeparations.length)
						{
							is_loggable = true;
							minSeparations[index] = Math.min(
									minSeparations[index], separation);
							maxSeparations[index] = Math.max(
									maxSeparations[index], separation);
						}
					boolean isGoodData = true;
					if (index_value >= 0)
					{
						float value = var_itracetable.getInt(index_trace,index_value);
						isGoodData = value > -200.0f;
					}
					// With includeAll, rows are written even for unloggable layers or values at or
					// below -200.
					if(includeAll || (is_loggable && isGoodData)){
						int output_row = var_table_abstract.row_increment();
						var_table_abstract.putInt(output_row, traceRowColumn,index_trace);
						var_table_abstract.putInt(output_row, flagCountColumn,flagcount);
						var_table_abstract.putInt(output_row,binColumn,index);
						// -9999 stays as the value when the source has no value column.
						var_table_abstract.putFloat(output_row,valueColumn,-9999.0f);
						if (index_value >= 0)
							var_table_abstract.putFloat(output_row,valueColumn,var_itracetable.getFloat(index_trace,index_value));
						var_table_abstract.putFloat(output_row, distanceColumn,(float) separation);
						var_table_abstract.putFloat(output_row, angleColumn,(float) angle);
						var_table_abstract.putInt(output_row,shotColumn,index_shot_local);
						var_table_abstract.putInt(output_row, receiverColumn,index_receiver_local);
						var_table_abstract.putInt(output_row,xColumn, (int) x);
						var_table_abstract.putInt(output_row, yColumn,(int) y);
						// Once the memory table exceeds 50000 rows it is flushed to disk and
						// cleared, which bounds memory and is the only point where progress is
						// updated inside the loop.
						if (var_table_abstract.row_count() > 50000){
							outputTable.appendTable(var_table_abstract);
							var_table_abstract.row_clear(false);
							double percentDone = 100.0 * index_trace
									/ var_itracetable.rowCount();
							progressMonitor.setPercentDone(percentDone);
						}
					}
				}
			}
			System.out.println(lookupStrings[11] + skipped);

			// Rows left below the flush threshold are written here before appending is closed.
			if (var_table_abstract.row_count() > 0){
				outputTable.appendTable(var_table_abstract);
				var_table_abstract.row_clear(false);
			}
			outputTable.finishedAppending(null);
			outputTable = null;
			// After appending ends, the table is reopened from disk and every column index is
			// looked up again by name, so later users of these fields index the stored table
			// rather than the discarded memory table.
			outputTable = new TraceTable(path_trace,lookupStrings[1]);
			flagCountColumn = outputTable.column_indexOfColumn(lookupStrings[4]);
			binColumn = outputTable.column_indexOfColumn(lookupStrings[10]);
			rangeColumn = outputTable.column_indexOfColumn(lookupStrings[16]);
			xColumn = outputTable.column_indexOfColumn(lookupStrings[7]);
			yColumn = outputTable.column_indexOfColumn(lookupStrings[2]);
			shotColumn = outputTable.column_indexOfColumn(lookupStrings[6]);
			receiverColumn = outputTable.column_indexOfColumn(lookupStrings[8]);
			//Look up the numeric column for each layer
			for (int i = 1; i <= layerCount; i++)
			{
				String str = lookupStrings[17] + Integer.toString(i);
				layerColumns[i] = outputTable.column_indexOfColumn(str);
			}
			distanceColumn = outputTable.column_indexOfColumn(lookupStrings[12]);
			angleColumn = outputTable.column_indexOfColumn(lookupStrings[14]);
			progressMonitor.setPercentDone(0);
		}
		catch (Exception var_exception){
			ExceptionMonitor.add(var_exception);
		}
	}
}
