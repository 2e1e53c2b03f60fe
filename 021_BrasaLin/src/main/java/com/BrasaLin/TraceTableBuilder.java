/*
 * Builds a per-trace geometry table from the application's shot and receiver positions and its
 * input trace table, then writes it to disk as a huge trace table and reopens it.
 * generateTraceTable is the entry point: it refreshes the app, applies the statics constraints,
 * sets pointCount, and calls prepareGeometry to build the two PositionSets and the range finder.
 * It then loops over the input rows, computing midpoint, offset distance, azimuth and bin index
 * for each. The col* fields and traceColumns are first set from the staging table and then re-read
 * from the reopened output table. applyOffsets and applyUpdates dereference shotPositions and
 * receiverPositions, so prepareGeometry or generateTraceTable must run before them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

public class TraceTableBuilder
implements Serializable
{
	public IProgressMonitor progressMonitor;
	public String outputDirectory;
	/**
	 * Set from statics.matrix().count(). The per-wave loops run from 1 to pointCount and write
	 * traceColumns[convWave], so slot 0 is never used and only counts up to 9 fit the 10-slot
	 * array.
	 */
	public int pointCount;
	
	public PositionSet shotPositions;
	public PositionSet receiverPositions;

	/**
	 * These start as indices into the in-memory staging table and are replaced by the output
	 * table's indices once generateTraceTable finishes.
	 */
	public int colFlagCount, colBinIndex, colMeta, colMidX, colMidY, colDistance, colAzimuth;
	public int colShotIndex, colReceiverIndex, colTraceId, colValue;
	/**
	 * -9999 marks an unassigned slot.
	 */
	public int[] traceColumns = new int[10];
	
	/**
	 * Per-bin offset extremes. Only bin indices 1 to 19 are recorded, and generateTraceTable
	 * resets these arrays at the start of each run.
	 */
	public double[] maxDistances = new double[20];	
	public double[] minDistances = new double[20];	
	
	public TraceTable_Huge outputTable;
	
	public Flags rangeFinder;
	
	// XOR-decoded string table
	private static final String[] LITERALS;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		LITERALS = new String[encoded.length];
		for (int index=0; index<encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position=0; position<chars.length; position++) {
				int key;
				// The XOR key cycles with period 5 over character positions. Because XOR is its
				// own inverse, the same routine also encodes.
				switch (position % 5) {
					case 0:
						key = 38;
						break;
					case 1:
						key = 117;
						break;
					case 2:
						key = 42;
						break;
					case 3:
						key = 23;
						break;
					default:
						key = 46;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			// Interning makes equal decoded strings share one instance.
			LITERALS[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Builds both PositionSets from the app's tables and selections, then a Flags range finder
	 * from a reconfigured conversion grid.
	 */
	protected void prepareGeometry()
	throws Exception
	{
		try {
			AppContext app = AppContext.instance();

			this.shotPositions = new PositionSet( app.shotTable(), app.shotSelection(), this.pointCount );
			this.receiverPositions = new PositionSet( app.receiverTable(), app.receiverSelection(), this.pointCount );
			
			// Metric units use scale 1600 and feet use 10000, applied to both position sets alike.
			if( false == app.units_feet() ) {
				this.receiverPositions.unitScale = 1600;
				this.shotPositions.unitScale = 1600;
			} else {
				this.receiverPositions.unitScale = 10000;
				this.shotPositions.unitScale = 10000;
			}

			AppContext.instance();
			// Works on a clone of the app's conversion grid, so the bin size set next is applied
			// to that copy.
			Grid3D_Conversion grid = app.conversionGrid().clone();
			StaticsCalculator statics = AppContext.statics();
			
			double velocityLimit = statics.getVelocityLimit();
			// The statics velocity limit is used as both bin dimensions.
			grid.setBinSize( velocityLimit, velocityLimit );
			
			grid.prepareRangeFinder();
			
			// Config6 must configure the grid before Flags is built from it, so the range finder
			// sees the final setup.
			Config6.configure( grid );
			
			this.rangeFinder = new Flags( grid );
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	/**
	 * For each point from 1 to pointCount, prints half the shot-minus-receiver difference. When
	 * applyOffset is true, it adjusts shots by -offsetX and receivers by +offsetX. Example: values
	 * 10 and 4 give offsetX 3, so shots get -3 and receivers +3.
	 */
	public void applyOffsets(boolean applyOffset) {
		try {
			for (int i=1; i<=this.pointCount; i++) {
				double offsetX = (this.shotPositions.valueAt(i)-this.receiverPositions.valueAt(i))/2.0;
				System.out.println(LITERALS[17] + offsetX);
				if (applyOffset) {
					this.shotPositions.adjust(i, -offsetX);
					this.receiverPositions.adjust(i, +offsetX);
				}
			}
		} catch (Exception e) {
			// Failures are recorded but not rethrown, so the caller sees a normal return.
			ExceptionMonitor.add(e);
		}
	}
	
	
	public void applyUpdates(boolean force)
	throws Exception
	{
		try {
			AppContext app = AppContext.instance();
			StaticsCalculator statics = AppContext.statics();

			// Shot positions are updated only when force is false, while receiver positions are
			// updated in both cases.
			if (! force)
				this.shotPositions.update(force);
			this.receiverPositions.update(force);
			boolean monotonicUpdated = statics.enforceMonotonicShotAndReceiver();

			// These flags are only ever set to true here. A later call that reports no change
			// leaves them as they were.
			if (monotonicUpdated) {
				this.shotPositions.monotonic = true;
				this.receiverPositions.monotonic = true;
			}
			boolean velocityLimitUpdated = statics.limitShotAndReceiverVelocities();
		
			if (velocityLimitUpdated) {
				this.shotPositions.velocityLimited = true;
				this.receiverPositions.velocityLimited = true;
			}
			
			// Force mode rebuilds a Config6 for each conversion wave from the current receiver and
			// shot values and that wave's DT.
			if (force) {
				Config6 config = new Config6();
				for (int convWave=1; convWave<=this.pointCount; convWave++)
					config.build( this.receiverPositions.values, this.shotPositions.values, Pecos.getConvWave_DT(convWave) );
			}
			
			// Statics are applied after the monotonic and velocity-limit steps, so they act on the
			// constrained values.
			this.shotPositions.applyStatics(statics.modified, force);
			this.receiverPositions.applyStatics(statics.modified, force);

			
			app.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Fills a fresh range finder with the given shot and receiver points and their distances,
	 * interpolates, and then overwrites each distance array in place with the grid value at that
	 * point. The cell size is 0.1 * sampleBin, so sampleBin 50 gives 5. Each northing and distance
	 * array must be at least as long as its easting array. If both easting arrays are null,
	 * nothing is changed.
	 */
	public void computeDistances( double sampleBin, double[] shotEASTING, double[] shotNORTHING, double[] shotDistance, double[] receiverEASTING, double[] receiverNORTHING, double[] receiverDistance) throws Exception {
		try {
			AppContext app = AppContext.instance();
			
			Flags grid = app.createRangeFinder(0.1 * sampleBin, 0.1 * sampleBin, 0.1 * sampleBin);
			
			// Clearing points and grid makes the result depend only on this call's inputs.
			grid.clearPoints();
			grid.clearGrid();
			
			if (null != shotEASTING || null != receiverEASTING)  // one or the other must be supplied
			{
			    if (null != shotEASTING)	
					for (int i=0; i<shotEASTING.length; i++)
						grid.addPoint(shotEASTING[i], shotNORTHING[i], (float)shotDistance[i], 0);
				
			    if (null != receiverEASTING)
					for (int i = 0; i < receiverEASTING.length; i++)
						grid.addPoint(receiverEASTING[i], receiverNORTHING[i], (float) receiverDistance[i], 0);
				
				// Interpolation runs once, after both point sets are loaded, so shots and
				// receivers shape one shared surface.
				grid.interpolate(10);
			}
			
			if (null != shotEASTING)
				for (int i = 0; i < shotEASTING.length; i++)
					shotDistance[i] = grid.valueAt(shotEASTING[i], shotNORTHING[i]);
			
			if (null != receiverEASTING)
				for (int i = 0; i < receiverEASTING.length; i++)
					receiverDistance[i] = grid.valueAt(receiverEASTING[i], receiverNORTHING[i]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	public void generateTraceTable(String destinationDirectory, boolean blankSampleRemoval) {
		try {
			this.outputDirectory = destinationDirectory;
			
			this.progressMonitor.setPercentDone(0);
			// Statics constraints run before pointCount is read and before prepareGeometry, so the
			// geometry reflects the constrained values.
			this.progressMonitor.setDescription( LITERALS[13] );
			
			AppContext app = AppContext.instance();
			app.refresh();

			StaticsCalculator statics = AppContext.statics();		
			statics.enforceMonotonicShotAndReceiver();
			statics.limitShotAndReceiverVelocities();

			this.pointCount = statics.matrix().count();
			
			this.prepareGeometry();
			
			// The extremes are reset so that a previous run's bins do not carry over.
			for (int index=0; index<this.minDistances.length; index++) {
				this.minDistances[index] = Double.MAX_VALUE;
				this.maxDistances[index] = Double.MIN_VALUE;
			}
			
			for (int index=0; index<this.traceColumns.length; index++)
				this.traceColumns[index] = -9999;
			
			ITraceTable traceTable = app.traceData().traceTable();
			
			// The columns appended to this staging table define the output table's schema.
			Table_Abstract dataTable = new Table_Memory();
			
			this.colFlagCount = dataTable.column_append(LITERALS[7], DataType.Int);
			this.colBinIndex = dataTable.column_append(LITERALS[14], DataType.Int);
			this.colMeta = dataTable.column_append(LITERALS[15], DataType.Int);
			this.colMidX = dataTable.column_append(LITERALS[1], DataType.Int);
			this.colMidY = dataTable.column_append(LITERALS[6], DataType.Int);
			this.colShotIndex = dataTable.column_append(LITERALS[10], DataType.Int);
			this.colReceiverIndex = dataTable.column_append(LITERALS[16], DataType.Int);
			this.colTraceId = dataTable.column_append(LITERALS[3], DataType.Int);
			this.colValue = dataTable.column_append(LITERALS[8], DataType.Float);

			for (int convWave=1; convWave<=this.pointCount; convWave++)
			{
				// Each wave gets a column named with a fixed prefix plus its number, and its index
				// is stored at traceColumns[convWave].
				String columnName = LITERALS[9] + Integer.toString( convWave );
				this.traceColumns[ convWave ] = dataTable.column_append( columnName, DataType.Float );
			}
			
			this.colDistance = dataTable.column_append(LITERALS[12], DataType.Float);
			this.colAzimuth = dataTable.column_append(LITERALS[2], DataType.Float);
			
			String directory;
			directory = Tools_FileSystem.confirmSubDirectoryExists(this.outputDirectory, LITERALS[11]);
			this.outputTable = new TraceTable_Huge(directory, LITERALS[11], dataTable, 4);
			
			Settings settings = app.configuration().settings();
			
			// -9999 means the column is absent. Later checks test for an index of at least 0.
			int indexCol_flags = -9999;
			if ( traceTable.column_exists( LITERALS[7] ))
			{
				indexCol_flags = traceTable.column_indexOfColumn( LITERALS[7] );
			}
			
			int indexColValue = -9999;
			if ( traceTable.column_exists( LITERALS[8] ))
			{
				indexColValue = traceTable.column_indexOfColumn( LITERALS[8] );
			}

			// The shot and receiver name columns are looked up without an existence check.
			int indexColShotName = traceTable.column_indexOfColumn(LITERALS[4]);
			int indexColReceiverName = traceTable.column_indexOfColumn(LITERALS[5]);

			
			int skippedTraces = 0;
			for (long row=0; row < traceTable.rowCount(); row++)
			{
				int shotName = traceTable.getInt(row, indexColShotName);
				int receiverName = traceTable.getInt(row, indexColReceiverName);
				
				boolean containsIndices = this.shotPositions.indexByName.containsKey(shotName);
				containsIndices = containsIndices && this.receiverPositions.indexByName.containsKey(receiverName);
				
				// Rows whose shot or receiver name is not in the position sets are counted and
				// produce no output.
				if (containsIndices == false)
				{
					skippedTraces++;
				}
				
				if (containsIndices)
				{
					int shotIndex = this.shotPositions.indexByName.get(shotName);
					int receiverIndex = this.receiverPositions.indexByName.get(receiverName);

					boolean muted_shot = (false == this.shotPositions.active[shotIndex]);
					boolean muted_receiver = (false == this.receiverPositions.active[receiverIndex]);
					
					boolean muted_sample = false;
					if (indexCol_flags >=0)
						muted_sample = (0 != traceTable.getInt( row, indexCol_flags )) ; // 0=false, any other value is true
					
					// validity counts muted sources from 0 to 3. For example, an inactive shot
					// with a nonzero flag gives 2.
					int validity = 0;
					if (muted_shot) validity++;
					if (muted_receiver) validity++;
					if (muted_sample) validity++;
					
					double shotEasting = this.shotPositions.easting[ shotIndex ];
					double shotNorthing = this.shotPositions.northing[ shotIndex ];
					double receiverEasting = this.receiverPositions.easting[ receiverIndex ];
					double receiverNorthing = this.receiverPositions.northing[ receiverIndex ];

					// Example: shot (0,0) and receiver (30,40) give midpoint (15,20), distance 50
					// and azimuth atan2(40,30), about 0.927 rad.
					double easting = 0.5 * (shotEasting + receiverEasting);
					double northing = 0.5 * (shotNorthing + receiverNorthing);
					double deltaEASTING = receiverEasting - shotEasting;
					double deltaNORTHING = receiverNorthing - shotNorthing;
					// The 1e-20 term keeps the sqrt argument positive. Coincident points give
					// distance 1e-10, which is below the 0.00001 threshold, so their azimuth stays
					// 0.
					double distance = Math.sqrt( (deltaEASTING * deltaEASTING) + (deltaNORTHING * deltaNORTHING) + 1e-20 );
					
					double azimuth = 0; // horizontal azimuth			
					if (distance > 0.00001)
						azimuth = Math.atan2( deltaNORTHING, deltaEASTING );
					int binIndex = settings.binIndex(easting, northing, distance);
					
					boolean binInRange = false;
					// Only bins 1 to 19 update the extremes. Rows in other bins can still be
					// written when blankSampleRemoval is true.
					if (binIndex >= 1 && binIndex < this.minDistances.length) {
						binInRange = true;
						this.minDistances[binIndex] = Math.min(this.minDistances[binIndex], distance);
						this.maxDistances[binIndex] = Math.max(this.maxDistances[binIndex], distance);
					}
					
					boolean validSample = true;
					if (indexColValue >= 0)
					{
						float sample = traceTable.getInt(row, indexColValue);
						validSample = sample > -200.0F;
					}
					
					// unless blankSampleRemoval is set, traces outside the bins or without a valid sample are skipped
					if (blankSampleRemoval || (binInRange && validSample)) {
					
						// add row to table
						int rowIndex = dataTable.row_increment();
						dataTable.putLong( rowIndex, this.colTraceId, row );
						dataTable.putInt( rowIndex, this.colFlagCount, validity );
						dataTable.putInt( rowIndex, this.colBinIndex, binIndex );
						// -9999 is the stored value when the input has no value column. It is
						// overwritten just below otherwise.
						dataTable.putFloat( rowIndex, this.colValue, -9999.0F );
						if (indexColValue >= 0)
						{
							dataTable.putFloat( rowIndex, this.colValue, traceTable.getFloat(row, indexColValue) );
						}
						
						dataTable.putFloat( rowIndex, this.colDistance, (float) distance );
						dataTable.putFloat( rowIndex, this.colAzimuth, (float) azimuth );

						dataTable.putInt( rowIndex, this.colShotIndex, shotIndex );
						dataTable.putInt( rowIndex, this.colReceiverIndex, receiverIndex );
						// The midpoint is truncated toward zero when stored as an int.
						dataTable.putInt( rowIndex, this.colMidX, (int) easting );
						dataTable.putInt( rowIndex, this.colMidY, (int) northing );
						
						// Once the staging table exceeds 50000 rows, it is flushed to the output
						// table and cleared. This bounds memory use, and progress is reported as
						// the fraction of input rows read.
						if (dataTable.row_count() > 50000)
						{
							this.outputTable.appendTable( dataTable );
							dataTable.row_clear( false );
							
							double percentDone = 100.0 * row / traceTable.rowCount();
							this.progressMonitor.setPercentDone(percentDone);
						}

					}
					
				}

			}
			
			System.out.println(LITERALS[0] + skippedTraces);
			
			// This flushes the last partial chunk, which the in-loop threshold never reaches.
			if (dataTable.row_count() > 0)
			{
				this.outputTable.appendTable( dataTable );
				dataTable.row_clear( false );
			}
			
			// After appending is finished, the table is reopened from disk by directory and name.
			// The column indices are then re-read from the reopened table.
			this.outputTable.finishedAppending(null);
			this.outputTable = null;

			this.outputTable = new TraceTable_Huge(directory, LITERALS[11]);

			this.colFlagCount = this.outputTable.column_indexOfColumn( LITERALS[7] );
			this.colBinIndex = this.outputTable.column_indexOfColumn( LITERALS[14] );
			this.colMeta = this.outputTable.column_indexOfColumn( LITERALS[15] );
			this.colMidX = this.outputTable.column_indexOfColumn( LITERALS[1] );
			this.colMidY = this.outputTable.column_indexOfColumn( LITERALS[6] );
			this.colShotIndex = this.outputTable.column_indexOfColumn( LITERALS[10] );
			this.colReceiverIndex = this.outputTable.column_indexOfColumn( LITERALS[16] );
			
			for (int node=1; node<=this.pointCount; node++)
			{
				String columnName = LITERALS[9] + Integer.toString(node);
				this.traceColumns[node] = this.outputTable.column_indexOfColumn( columnName );
			}
			this.colDistance = this.outputTable.column_indexOfColumn( LITERALS[12] );
			this.colAzimuth = this.outputTable.column_indexOfColumn( LITERALS[2] );
			
			// Progress is reset to 0 for the next task.
			this.progressMonitor.setPercentDone(0);
		} catch (Exception e) {
			// Failures are recorded but not rethrown, so a caller can only detect them through
			// ExceptionMonitor.
			ExceptionMonitor.add(e);
		}
	}
	
}
