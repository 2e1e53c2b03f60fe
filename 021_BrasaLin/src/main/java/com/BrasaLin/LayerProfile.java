/*
 * Computes a per-row value for a data source's primary and secondary tables from a layered model
 * of boundary elevations and velocities, and writes it into the column named by columnLabel.
 * updateProfile drives the work: it fills the strings[4] column according to thicknessMode, sums
 * 1000 × thickness / velocity through the layers, fills the strings[5] column according to
 * depthMode, adds a correction, and can then remove the mean or tie to another column. Each
 * per-table helper first calls setupColumns to resolve column indices into fields, then readRow
 * for each row to load that row's values, then a compute method that reads those same fields. The
 * constructor also builds two small tables listing layer names with their elevation or velocity
 * ranges, and the getters format the current settings as text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class LayerProfile
{
	/**
	 * Name of the output column: addZeroColumn appends it, writeTimeColumn fills it, and
	 * computeVelocityStats, applyMeanOffset and shiftDepth change it in place.
	 */
	public String columnLabel="";
	/**
	 * setupColumns reads this: AnisotropicFast and AnisotropicSlow each swap velocityColumns[0]
	 * for a different named column when that column exists, and any other value keeps the first
	 * layer's own velocity column.
	 */
	public ValidationState smoothingMode=ValidationState.Normal;
	/**
	 * One row for the surface plus one per layer except the last, each holding a name and a
	 * minimum and maximum elevation; fillLayerTable rebuilds it.
	 */
	public Table_Abstract layerTable=new Table_Memory();
	/**
	 * One row per layer with its name and velocity range; fillSummaryTable rebuilds it.
	 */
	public Table_Abstract summaryTable=new Table_Memory();
	/**
	 * Chooses how updateProfile fills the strings[4] column, which readRow later loads into
	 * bottomDepth.
	 */
	public ThicknessMode thicknessMode=ThicknessMode.FixedElevation;
	public double fixedElevation=0;
	public double fixedDepth=0;
	public int layerNumber=0;
	public boolean flagEnabled=false;
	/**
	 * Used by applyFixedLimits, as the surface pair below is used by applySurfaceLimits; both
	 * raise the upper value to at least 1.0 before using it as a bound and subtract the lower
	 * value from every row.
	 */
	public double fixedUpperLimit=2000;
	public double fixedLowerLimit=0;
	public double surfaceUpperLimit=2000;
	public double surfaceLowerLimit=1000;
	/**
	 * FixedElevation writes depthFixed into the strings[5] column of every row; any other mode
	 * writes the surface elevation minus offsetValue.
	 */
	public DepthMode depthMode=DepthMode.FixedElevation;
	public double depthFixed=0;
	public double offsetValue=0;
	/**
	 * In updateProfile, a value above 3.0 is passed as the upper bound of the strings[5] column;
	 * getDepthText shows it only when it is 5.0 or more.
	 */
	public double depthSpacing=0;
	/**
	 * Divisor of the correction in computeVelocityStats, 1000 × (adjustedDepth − bottomDepth) /
	 * referenceDistance; at the default 1000 the correction equals the plain difference.
	 */
	public double referenceDistance=1000;
	public TieMode tieMode=TieMode.None;
	public String tieColumnName="";
	/**
	 * velocitySum and velocityWeight add up the unflagged result values of both tables; the tiny
	 * starting weight keeps meanOffset finite, so with no counted rows it is 0 / 1E-40 = 0.
	 */
	public double velocitySum=0;
	public double velocityWeight=1E-20;
	public double meanOffset=0;
	/**
	 * Column indices set by setupColumns for the table being processed; optionalColumn and
	 * pairColumn hold -9999 when their column is absent, and readRow reads them only when they are
	 * 0 or above.
	 */
	protected int sourceColumn;
	protected int targetColumn;
	/**
	 * Indexed by layer, so a data source with more than 20 layers makes setupColumns and readRow
	 * throw ArrayIndexOutOfBoundsException.
	 */
	protected int[] elevationColumns=new int[20];
	protected int[] velocityColumns=new int[20];
	protected int pairColumn;
	protected int optionalColumn;
	protected int resultColumn;
	protected int startColumn;
	protected int endColumn;
	/**
	 * Per-row values loaded by readRow and used by the compute methods; they always describe the
	 * last row read.
	 */
	protected double startDepth;
	protected double endDepth;
	protected double[] elevations=new double[20];
	protected double[] velocities=new double[20];
	/**
	 * cumulativeDepths holds 0, layerStep, 2 × layerStep, and so on; layerWeights has the same
	 * length, is passed to interpolator.sample in readRow and is read as the velocity of each step
	 * in computeTimeToDepth.
	 */
	protected float[] cumulativeDepths;
	protected float[] layerWeights;
	protected double startOffset;
	protected double depthShift;
	/**
	 * Set from AppContext at the start of updateProfile; it times the part of the column between
	 * currentDepth and elevations[0] − depthShift.
	 */
	protected double refVelocity;
	/**
	 * Starting elevation of a row, elevations[0] − startOffset; computeCumulativeDepth can move it
	 * to the shifted top.
	 */
	protected double currentDepth;
	protected double bottomDepth;
	protected double adjustedDepth;
	protected int reservedColumn;
	protected int reservedRow;
	ColorSettings dataSource;
	Series2 interpolator;
	/**
	 * Step of the cumulativeDepths grid: with a series depth of 10, setupColumns makes (int)(10 /
	 * 0.5) + 1 = 21 entries running from 0 to 10.
	 */
	float layerStep=0.5F;
	/**
	 * Filled once by the static block; every message, format and column name below is looked up in
	 * it by index.
	 */
	private static final String[] strings;

	// Builds the string table; every entry is XOR-decoded with a five-value key.
	static
	{
		// Thirty-one slots; each pass of the loop fills exactly one of them.
		String[] decoded=new String[31];
		String[] target=decoded;
		int index=0;
		String source="";
		// Starting at -1 sends the first pass to the default branch, which fills slot 0; case k
		// then fills slot k + 1, and case 29 fills slot 30 and leaves the loop, so the slots fill
		// in order 0 to 30.
		int nextState=-1;
		decode:
		while(true)
		{
			int state=nextState;
			char[] chars=source.toCharArray();
			int length=chars.length;
			for(int position=0;length>position;position++)
			{
				int key;
				// The key repeats every five characters, so position 5 uses the same key as
				// position 0.
				switch(position%5)
				{
					case 0:
						key=31; // 0x1F
						break;
					case 1:
						key=82; // 0x52
						break;
					case 2:
						key=92; // 0x5C
						break;
					case 3:
						key=101; // 0x65
						break;
					default:
						key=96; // 0x60
						break;
				}
				chars[position]=(char)(chars[position]^key);
			}
			// Interning lets equal entries share one String instance.
			String value=new String(chars).intern();
			switch(state)
			{
				case 0:
					target[index]=value;
					target=decoded;
					index=2;
					source="";
					nextState=1;
					break;
				case 1:
					target[index]=value;
					target=decoded;
					index=3;
					source="";
					nextState=2;
					break;
				case 2:
					target[index]=value;
					target=decoded;
					index=4;
					source="";
					nextState=3;
					break;
				case 3:
					target[index]=value;
					target=decoded;
					index=5;
					source="";
					nextState=4;
					break;
				case 4:
					target[index]=value;
					target=decoded;
					index=6;
					source="";
					nextState=5;
					break;
				case 5:
					target[index]=value;
					target=decoded;
					index=7;
					source="";
					nextState=6;
					break;
				case 6:
					target[index]=value;
					target=decoded;
					index=8;
					source="";
					nextState=7;
					break;
				case 7:
					target[index]=value;
					target=decoded;
					index=9;
					source="";
					nextState=8;
					break;
				case 8:
					target[index]=value;
					target=decoded;
					index=10;
					source="";
					nextState=9;
					break;
				case 9:
					target[index]=value;
					target=decoded;
					index=11;
					source="";
					nextState=10;
					break;
				case 10:
					target[index]=value;
					target=decoded;
					index=12;
					source="";
					nextState=11;
					break;
				case 11:
					target[index]=value;
					target=decoded;
					index=13;
					source="";
					nextState=12;
					break;
				case 12:
					target[index]=value;
					target=decoded;
					index=14;
					source="";
					nextState=13;
					break;
				case 13:
					target[index]=value;
					target=decoded;
					index=15;
					source="";
					nextState=14;
					break;
				case 14:
					target[index]=value;
					target=decoded;
					index=16;
					source="";
					nextState=15;
					break;
				case 15:
					target[index]=value;
					target=decoded;
					index=17;
					source="";
					nextState=16;
					break;
				case 16:
					target[index]=value;
					target=decoded;
					index=18;
					source="";
					nextState=17;
					break;
				case 17:
					target[index]=value;
					target=decoded;
					index=19;
					source="";
					nextState=18;
					break;
				case 18:
					target[index]=value;
					target=decoded;
					index=20;
					source="";
					nextState=19;
					break;
				case 19:
					target[index]=value;
					target=decoded;
					index=21;
					source="";
					nextState=20;
					break;
				case 20:
					target[index]=value;
					target=decoded;
					index=22;
					source="";
					nextState=21;
					break;
				case 21:
					target[index]=value;
					target=decoded;
					index=23;
					source="";
					nextState=22;
					break;
				case 22:
					target[index]=value;
					target=decoded;
					index=24;
					source="";
					nextState=23;
					break;
				case 23:
					target[index]=value;
					target=decoded;
					index=25;
					source="";
					nextState=24;
					break;
				case 24:
					target[index]=value;
					target=decoded;
					index=26;
					source="";
					nextState=25;
					break;
				case 25:
					target[index]=value;
					target=decoded;
					index=27;
					source="";
					nextState=26;
					break;
				case 26:
					target[index]=value;
					target=decoded;
					index=28;
					source="";
					nextState=27;
					break;
				case 27:
					target[index]=value;
					target=decoded;
					index=29;
					source="";
					nextState=28;
					break;
				case 28:
					target[index]=value;
					target=decoded;
					index=30;
					source="";
					nextState=29;
					break;
				case 29:
					target[index]=value;
					break decode;
				default:
					target[index]=value;
					target=decoded;
					index=1;
					source="";
					nextState=0;
					break;
			}
		}
		strings=decoded;
	}

	/**
	 * Formats thicknessMode with the settings it uses: a fixed elevation or depth is added after
	 * the strings[25] separator, LayerSurface shows layerNumber (plus both fixed limits when
	 * flagEnabled), Surface shows both surface limits, and any other mode gives only its
	 * Description. The limits are cast to float before formatting; on any exception it records it
	 * and returns strings[21].
	 */
	public String getDescription()
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			String description=this.thicknessMode.Description;
			ThicknessMode mode=this.thicknessMode;
			ThicknessMode expected=ThicknessMode.FixedElevation;
			if(!alternate)
			{
				if(mode==expected)
					return description+strings[25]+Double.toString(this.fixedElevation);
				mode=this.thicknessMode;
				expected=ThicknessMode.FixedDepth;
				if(mode==expected)
					return description+strings[25]+Double.toString(this.fixedDepth);
				mode=this.thicknessMode;
				expected=ThicknessMode.LayerSurface;
				if(mode==expected)
				{
					if(this.flagEnabled)
						return String.format(strings[24],this.thicknessMode.Description,this.layerNumber,(float)this.fixedUpperLimit,(float)this.fixedLowerLimit);
					return String.format(strings[22],this.thicknessMode.Description,this.layerNumber);
				}
				mode=this.thicknessMode;
				expected=ThicknessMode.Surface;
			}
			if(mode!=expected)
				return description;
			return String.format(strings[23],this.thicknessMode.Description,(float)this.surfaceUpperLimit,(float)this.surfaceLowerLimit);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return strings[21];
		}
	}

	/**
	 * referenceDistance is cast to float before formatting; an exception is recorded and the
	 * fallback text strings[0] is returned.
	 */
	public String getReferenceText()
	{
		try
		{
			return String.format(strings[1],(float)this.referenceDistance);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return strings[0];
		}
	}

	/**
	 * FixedElevation shows depthFixed, FixedDepth shows offsetValue, and any other mode shows only
	 * its Description.
	 */
	public String getDepthText()
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			String description=this.depthMode.Description;
			DepthMode mode=this.depthMode;
			DepthMode expected=DepthMode.FixedElevation;
			if(!alternate)
			{
				if(mode==expected)
					return description+strings[25]+Double.toString(this.depthFixed);
				mode=this.depthMode;
				expected=DepthMode.FixedDepth;
			}
			if(mode!=expected)
				return description;
			// Below 5.0 the spacing is left out, so a spacing of 4 prints only the offset followed
			// by strings[30].
			if(this.depthSpacing<5.0)
				return description+strings[25]+Double.toString(this.offsetValue)+strings[30];
			return description+strings[25]+Double.toString(this.offsetValue)+strings[29]+Double.toString(this.depthSpacing);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return strings[28];
		}
	}

	/**
	 * Creates both tables' columns before filling them, because the fill methods look the columns
	 * up by name; exceptions are recorded and not rethrown, so a failing source leaves the tables
	 * partly filled.
	 */
	public LayerProfile(ColorSettings source)
	{
		try
		{
			this.dataSource=source;
			this.layerTable.column_append(strings[15],DataType.Text);
			this.layerTable.column_append(strings[17],DataType.Double);
			this.layerTable.column_append(strings[14],DataType.Double);
			this.summaryTable.column_append(strings[20],DataType.Text);
			this.summaryTable.column_append(strings[18],DataType.Double);
			this.summaryTable.column_append(strings[19],DataType.Double);
			fillLayerTable();
			fillSummaryTable();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public ColorSettings getDataSource()
	{
		return this.dataSource;
	}

	public void fillSummaryTable()
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int layerCount=this.dataSource.getLayerCount();
			int nameColumn=this.summaryTable.column_indexOfColumn(strings[20]);
			int minColumn=this.summaryTable.column_indexOfColumn(strings[18]);
			int maxColumn=this.summaryTable.column_indexOfColumn(strings[19]);
			// Existing rows are cleared first, so repeated calls rebuild the table instead of
			// appending to it.
			this.summaryTable.row_clear(true);
			int layer=0;
			while(layer<layerCount)
			{
				int row=this.summaryTable.row_increment();
				ListItem item=this.dataSource.getLayer(layer);
				String s=item.getName();
				this.summaryTable.putString(row,nameColumn,s);
				// The numeric cells are written only when the velocity range is valid; otherwise
				// the row keeps just the layer name.
				Range_Double rd=item.getColumn(ColumnKind.Velocity).getRange();
				if(alternate)
					return;
				if(rd.rangeValid())
				{
					this.summaryTable.putDouble(row,minColumn,rd.rangeMin());
					this.summaryTable.putDouble(row,maxColumn,rd.rangeMax());
				}
				layer++;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void fillLayerTable()
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int layerCount=this.dataSource.getLayerCount();
			int nameColumn=this.layerTable.column_indexOfColumn(strings[15]);
			int minColumn=this.layerTable.column_indexOfColumn(strings[17]);
			int maxColumn=this.layerTable.column_indexOfColumn(strings[14]);
			this.layerTable.row_clear(true);
			// Starting at -1 adds a first row for the surface ahead of the layers, so the row
			// count equals layerCount and the last layer gets no row: with 3 layers the rows are
			// the surface, layer 0 and layer 1.
			int layer=-1;
			while(layer<layerCount-1)
			{
				int row=this.layerTable.row_increment();
				if(alternate)
					return;
				Range_Double range;
				if(layer==-1)
				{
					this.layerTable.putString(row,nameColumn,strings[16]);
					range=this.dataSource.getElevationRange();
				}
				else
				{
					ListItem item=this.dataSource.getLayer(layer);
					String s=item.getName();
					this.layerTable.putString(row,nameColumn,s);
					range=item.getColumn(ColumnKind.Elevation).getRange();
				}
				this.layerTable.putDouble(row,minColumn,range.rangeMin());
				this.layerTable.putDouble(row,maxColumn,range.rangeMax());
				layer++;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Resolves every column that readRow reads and stores the indices in fields, so it must run on
	 * a table before readRow is called for that table's rows. When the first layer is an uphole
	 * survey it also prepares the series and the depth grid used in computeTimeToDepth. Exceptions
	 * are recorded and rethrown.
	 */
	protected void setupColumns(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int layerCount=this.dataSource.getLayerCount();
			int firstLayer;
			if(alternate)
				firstLayer=layerCount;
			else
			{
				if(layerCount>0)
				{
					ListItem firstItem=this.dataSource.getLayer(0);
					// interpolator is assigned only on this path; otherwise it keeps whatever an
					// earlier call set.
					if(firstItem.getSurveyType()==SurveyType.UpholeSurvey)
					{
						this.interpolator=firstItem.getSeries();
						// An uphole survey with no series stops the whole update with strings[9]
						// as the message.
						if(this.interpolator==null)
							throw new Exception(strings[9]);
						double maxDepth=this.interpolator.getDepth();
						// A series without a positive step is resampled at 0.5 down to its own
						// depth before the grid is built.
						if(this.interpolator.getStep()<=0.0)
							this.interpolator.resample(0.5,maxDepth);
						int stepCount=(int)(maxDepth/this.layerStep)+1;
						// The arrays are reallocated only when their length must change, so
						// repeated calls with the same series depth reuse them.
						if(this.cumulativeDepths==null||this.layerWeights==null)
						{
							this.cumulativeDepths=new float[stepCount];
							this.layerWeights=new float[stepCount];
						}
						else if(this.cumulativeDepths.length!=stepCount||this.layerWeights.length!=stepCount)
						{
							this.cumulativeDepths=new float[stepCount];
							this.layerWeights=new float[stepCount];
						}
						float depth=0.0F;
						int step=0;
						while(step<stepCount)
						{
							this.cumulativeDepths[step]=depth;
							depth+=this.layerStep;
							step++;
						}
					}
				}
				this.sourceColumn=table.column_indexOfColumn(strings[11]);
				this.targetColumn=table.column_indexOfColumn(strings[6]);
				this.resultColumn=table.column_indexOfColumn(this.columnLabel);
				this.startColumn=table.column_indexOfColumn(strings[4]);
				this.endColumn=table.column_indexOfColumn(strings[5]);
				// -9999 marks an absent column; readRow tests for a value of 0 or above.
				this.optionalColumn=-9999;
				if(table.column_exists(strings[7]))
					this.optionalColumn=table.column_indexOfColumn(strings[7]);
				this.optionalColumn=-9999;
				if(table.column_exists(strings[7]))
					this.optionalColumn=table.column_indexOfColumn(strings[7]);
				this.pairColumn=-9999;
				if(table.column_exists(strings[12]))
					this.pairColumn=table.column_indexOfColumn(strings[12]);
				firstLayer=0;
			}
			int layer=firstLayer;
			while(layer<layerCount)
			{
				String elevationName;
				// Layer 0 takes its elevation from the strings[13] column and layer i from the
				// elevation column of layer i − 1, so velocities[i − 1] applies between
				// elevations[i − 1] and elevations[i].
				if(layer==0)
					elevationName=strings[13];
				else
					elevationName=this.dataSource.getColumnName(layer-1,ColumnKind.Elevation);
				String velocityName=this.dataSource.getColumnName(layer,ColumnKind.Velocity);
				this.elevationColumns[layer]=table.column_indexOfColumn(elevationName);
				this.velocityColumns[layer]=table.column_indexOfColumn(velocityName);
				layer++;
			}
			// Applied after the loop so the override wins over the first layer's own velocity
			// column.
			ValidationState expected=ValidationState.AnisotropicFast;
			if(!alternate)
			{
				if(this.smoothingMode==expected&&table.column_exists(strings[10]))
					this.velocityColumns[0]=table.column_indexOfColumn(strings[10]);
				expected=ValidationState.AnisotropicSlow;
			}
			if(this.smoothingMode!=expected)
				return;
			if(table.column_exists(strings[8]))
				this.velocityColumns[0]=table.column_indexOfColumn(strings[8]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Loads one row into the fields from the indices set by setupColumns, which must have run on
	 * the same table. Negative shift or offset values are raised to 0. When a series is present it
	 * is sampled with the row's values so that layerWeights matches this row.
	 */
	protected void readRow(Table_Abstract table, int row) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int layerCount=this.dataSource.getLayerCount();
			this.startDepth=table.getDouble(row,this.sourceColumn);
			this.endDepth=table.getDouble(row,this.targetColumn);
			int layer=0;
			while(true)
			{
				if(layer<layerCount)
				{
					this.elevations[layer]=table.getDouble(row,this.elevationColumns[layer]);
					this.velocities[layer]=table.getDouble(row,this.velocityColumns[layer]);
					layer++;
					if(alternate)
						break;
					continue;
				}
				// bottomDepth comes from the strings[4] column and adjustedDepth from the
				// strings[5] column, both filled earlier by updateProfile.
				this.bottomDepth=table.getDouble(row,this.startColumn);
				this.adjustedDepth=table.getDouble(row,this.endColumn);
				this.depthShift=0;
				break;
			}
			int shiftColumn=this.optionalColumn;
			if(!alternate)
			{
				if(shiftColumn>=0)
					this.depthShift=table.getDouble(row,this.optionalColumn);
				this.depthShift=Math.max(this.depthShift,0.0);
				this.startOffset=0;
				if(this.pairColumn>=0)
					this.startOffset=table.getDouble(row,this.pairColumn);
				this.startOffset=Math.max(this.startOffset,0.0);
				this.depthShift=0;
				shiftColumn=this.optionalColumn;
			}
			if(shiftColumn>=0)
				this.depthShift=table.getDouble(row,this.optionalColumn);
			this.depthShift=Math.max(this.depthShift,0.0);
			// With a surface elevation of 120 and a pair value of 3 this gives 117; a pair value
			// of -2 is raised to 0 and gives 120.
			this.currentDepth=this.elevations[0]-this.startOffset;
			if(!alternate&&this.interpolator==null)
				return;
			this.interpolator.sample(this.startDepth,this.endDepth,this.elevations[0],this.cumulativeDepths,this.layerWeights);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Returns the layer whose interval contains depth, where layer i lies between elevations[i]
	 * and elevations[i + 1]; it expects at least two layers because it compares elevations[1]
	 * first. With elevations 100, 80, 50, 20 a depth of 60 fails the test against 80 and passes
	 * against 50, so the result is 1.
	 */
	protected int findLayerIndex(double depth) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int layerCount=this.dataSource.getLayerCount();
			int last=layerCount-1;
			int layer;
			if(!alternate)
			{
				if(depth>=this.elevations[1])
					return 0;
				// Anything at or below the top of the last layer belongs to the last layer.
				if(depth<=this.elevations[last])
					return last;
				layer=1;
			}
			else
				layer=depth>this.elevations[1]?1:(depth==this.elevations[1]?0:-1);
			while(layer<layerCount)
			{
				double bound=this.elevations[layer];
				int order=depth>bound?1:(depth==bound?0:-1);
				if(alternate)
					return order;
				// The first boundary at or above depth ends the scan, and the layer above that
				// boundary is returned.
				if(order>=0)
					return layer-1;
				layer++;
			}
			return last;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Sums 1000 × thickness / velocity from currentDepth down to depth and returns the total
	 * negated. For example, with elevations 100, 80, 50, velocities 500, 1000, 2000, currentDepth
	 * 100, no shift, no series and depth 20, it adds 40, 30 and 15 and returns -85. readRow must
	 * have loaded the row first.
	 */
	protected float computeTimeToDepth(double depth) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int last=this.dataSource.getLayerCount()-1;
			// A start already inside the last layer needs only one term, for example (20 − 40) ×
			// 1000 / 2000 = -10, which keeps the same sign as the full path.
			if(!alternate&&this.currentDepth<=this.elevations[last])
				return (float)(1000.0*(depth-this.currentDepth)/this.velocities[last]);
			double level=this.currentDepth;
			float topTime=0.0F;
			int layer;
			if(alternate)
				layer=this.depthShift>1.0?1:(this.depthShift==1.0?0:-1);
			else
			{
				// A shift of at least 1 times the span from currentDepth to elevations[0] − shift
				// with refVelocity, and the layer walk then starts from that level.
				if(this.depthShift>=1.0)
				{
					double top=this.elevations[0]-this.depthShift;
					if(level>top)
					{
						topTime=(float)(1000.0*(level-top)/this.refVelocity);
						level=top;
					}
				}
				layer=1;
			}
			double time=0.0;
			// Each pass times the part of layer − 1 that lies between level and elevations[layer]
			// and moves level down to that boundary.
			while(layer<=last)
			{
				if(alternate)
				{
					if(this.interpolator==null)
					{
						time+=level/this.elevations[layer];
						level=this.elevations[layer];
					}
					else if(layer>0)
					{
						time+=1000.0*(level-this.elevations[layer])/this.velocities[layer-1];
						level=this.elevations[layer];
					}
				}
				else if(this.interpolator!=null&&layer==1)
				{
					// Walk the sampled near-surface steps down to the first layer boundary
					int lastStep=-1;
					if(level>this.elevations[layer])
					{
						int step=0;
						while(step<this.cumulativeDepths.length)
						{
							double stepLevel=this.elevations[0]-this.cumulativeDepths[step];
							double stepVelocity=this.layerWeights[step];
							if(level>stepLevel&&stepLevel>this.elevations[layer])
							{
								time+=1000.0*(level-stepLevel)/stepVelocity;
								level=stepLevel;
								lastStep=step;
							}
							step++;
						}
					}
					// The stretch from the last grid step to the first boundary uses that step's
					// velocity; when no step fell inside the interval, level stays where it was
					// and the next layer's velocity covers the gap.
					if(level>this.elevations[layer]&&lastStep>=0)
					{
						double stepVelocity=this.layerWeights[lastStep];
						time+=1000.0*(level-this.elevations[layer])/stepVelocity;
						level=this.elevations[layer];
					}
				}
				else if(level>this.elevations[layer])
				{
					// Velocity of the layer above the boundary, following the indexing set in
					// setupColumns.
					time+=1000.0*(level-this.elevations[layer])/this.velocities[layer-1];
					level=this.elevations[layer];
				}
				layer++;
				if(alternate)
					break;
			}
			// The last term runs from the top of the last layer, not from level, down to depth.
			return -(float)(topTime+time+1000.0*(this.elevations[last]-depth)/this.velocities[last]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Sums 1000 × thickness / velocity between currentDepth and targetElev using the layers given
	 * by findLayerIndex. It returns a positive total when the target lies above the start and a
	 * negated one when it lies below. For example, with elevations 100, 80, 50, 20, velocities
	 * 500, 1000, 2000, currentDepth 90 and a target of 30, it adds 20 for layer 0, 30 for layer 1
	 * and 10 for layer 2 and returns -60.
	 */
	protected float computeCumulativeDepth(double targetElev) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			float deltaT=0;
			int startLayer;
			if(alternate)
				startLayer=this.depthShift>1.0?1:(this.depthShift==1.0?0:-1);
			else
			{
				if(this.depthShift>=1.0)
				{
					double top=this.elevations[0]-this.depthShift;
					// deltaT is positive when currentDepth lies above the shifted top and zero or
					// negative when it lies below.
					if(this.currentDepth>top)
						deltaT=(float)(1000.0*(this.currentDepth-top)/this.refVelocity);
					else
						deltaT=(float)(1000.0*(this.currentDepth-top)/this.velocities[0]);
					// This writes the field, so a later call on the same row starts from the
					// shifted top unless readRow runs again.
					this.currentDepth=top;
				}
				startLayer=findLayerIndex(this.currentDepth);
			}
			int targetLayer=findLayerIndex(targetElev);
			// When start and target share a layer, a single term with that layer's velocity is
			// enough.
			if(!alternate&&startLayer==targetLayer)
				return (float)(1000.0*(targetElev-this.currentDepth)/this.velocities[targetLayer]);
			// Start below target: the partial start layer, the full layers between them and the
			// partial target layer are added, giving a positive total.
			if(startLayer>targetLayer)
			{
				float startTime=(float)(1000.0*(this.elevations[startLayer]-this.currentDepth)/this.velocities[startLayer]);
				float targetTime=(float)(1000.0*(targetElev-this.elevations[targetLayer+1])/this.velocities[targetLayer]);
				float partial=0;
				int layer=targetLayer+1;
				while(layer<startLayer)
				{
					float sum=partial+(float)(1000.0*(this.elevations[layer]-this.elevations[layer+1])/this.velocities[layer]);
					if(alternate)
						return sum;
					partial=sum;
					layer++;
				}
				return partial+startTime+targetTime;
			}
			// Start above target: the same three parts, measured downward, negated together with
			// deltaT.
			float targetTime=(float)(1000.0*(this.elevations[targetLayer]-targetElev)/this.velocities[targetLayer]);
			float startTime=(float)(1000.0*(this.currentDepth-this.elevations[startLayer+1])/this.velocities[startLayer]);
			float partial=0;
			int layer=startLayer+1;
			while(layer<targetLayer)
			{
				float sum=partial+(float)(1000.0*(this.elevations[layer]-this.elevations[layer+1])/this.velocities[layer]);
				if(alternate)
					return sum;
				partial=sum;
				layer++;
			}
			return -(partial+startTime+targetTime+deltaT);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Runs the whole calculation over both tables in a fixed order, because each step reads
	 * columns written by the steps before it: the strings[4] column, then the times, then the
	 * strings[5] column, then the correction, then the mean or tie adjustment. Exceptions are
	 * recorded and rethrown. The flag switch at the end is reached only when every step succeeds.
	 */
	public void updateProfile() throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			AppContext context=AppContext.getInstance();
			this.refVelocity=context.getReferenceVelocity();
			// Both columns are reset to -999999.0 first, so rows that a later step does not write
			// keep that value.
			this.dataSource.fillColumn(strings[5],-999999.0);
			this.dataSource.fillColumn(strings[4],-999999.0);
			// Appends the output column filled with zeros in both tables before any step adds to
			// it.
			addZeroColumn(this.dataSource.getSecondaryTable());
			addZeroColumn(this.dataSource.getPrimaryTable());
			// thicknessMode then chooses how strings[4] is filled: FixedDepth subtracts fixedDepth
			// from the surface elevation, Surface copies the strings[13] column and applies the
			// surface limits, LayerSurface copies a layer boundary (with the fixed limits when
			// flagEnabled), and any other mode writes fixedElevation to every row.
			if(alternate)
			{
				if(this.thicknessMode==ThicknessMode.FixedDepth)
					applyFixedLimits();
				this.dataSource.fillColumn(strings[4],this.fixedElevation);
			}
			else if(this.thicknessMode==ThicknessMode.FixedDepth)
			{
				applyFixedDepthOffset(this.dataSource.getSecondaryTable());
				applyFixedDepthOffset(this.dataSource.getPrimaryTable());
			}
			else if(this.thicknessMode==ThicknessMode.Surface)
				applySurfaceLimits();
			else if(this.thicknessMode==ThicknessMode.LayerSurface)
			{
				if(!this.flagEnabled)
				{
					setupFixedOffset(this.dataSource.getSecondaryTable());
					setupFixedOffset(this.dataSource.getPrimaryTable());
				}
				else
					applyFixedLimits();
			}
			else
				this.dataSource.fillColumn(strings[4],this.fixedElevation);
			// Statistics for strings[4] are refreshed before writeTimeColumn reads that column as
			// bottomDepth.
			this.dataSource.getStatistics().updateColumn(this.dataSource.getPrimaryTable(),strings[4]);
			this.dataSource.getStatistics().updateColumn(this.dataSource.getSecondaryTable(),strings[4]);
			writeTimeColumn(this.dataSource.getPrimaryTable());
			writeTimeColumn(this.dataSource.getSecondaryTable());
			// The sums are reset here, so meanOffset reflects only the current run across both
			// tables.
			this.velocitySum=0;
			this.velocityWeight=1E-40;
			if(!alternate)
			{
				if(this.depthMode==DepthMode.FixedElevation)
				{
					writeFixedDepth(this.dataSource.getSecondaryTable());
					writeFixedDepth(this.dataSource.getPrimaryTable());
				}
				else
				{
					// Writes the surface elevation minus offsetValue into strings[5].
					writeDepthOffset(this.dataSource.getSecondaryTable());
					writeDepthOffset(this.dataSource.getPrimaryTable());
					if(this.depthSpacing>3.0)
						this.dataSource.limitColumn(strings[5],-9.9999999E07,this.depthSpacing,PolygonUsage.NotUsed);
				}
				this.dataSource.getStatistics().updateColumn(this.dataSource.getPrimaryTable(),strings[5]);
				this.dataSource.getStatistics().updateColumn(this.dataSource.getSecondaryTable(),strings[5]);
				// Adds the correction to the output column and counts unflagged rows from both
				// tables into the sums; meanOffset is their mean.
				computeVelocityStats(this.dataSource.getSecondaryTable());
				computeVelocityStats(this.dataSource.getPrimaryTable());
				this.meanOffset=this.velocitySum/this.velocityWeight;
			}
			if(alternate&&this.tieMode==TieMode.ZeroMean)
				this.dataSource.getStatistics().updateColumn(this.dataSource.getPrimaryTable(),this.columnLabel);
			else
			{
				if(!alternate)
				{
					// ZeroMean subtracts the mean from every row, flagged rows included; with
					// counted values 4, 6 and 8 the mean is 6.
					if(this.tieMode==TieMode.ZeroMean)
					{
						applyMeanOffset(this.dataSource.getSecondaryTable());
						applyMeanOffset(this.dataSource.getPrimaryTable());
					}
					if(this.tieMode==TieMode.TieToAnother&&this.dataSource.getPrimaryTable().column_exists(this.tieColumnName))
					{
						// The average of the other column over the ±1E20 bounds, less meanOffset,
						// is added to every row; this step runs only when that column exists in
						// the primary table.
						double shift=this.dataSource.getColumnAverage(this.tieColumnName,-1E20,1E20)-this.meanOffset;
						shiftDepth(this.dataSource.getPrimaryTable(),(float)shift);
						shiftDepth(this.dataSource.getSecondaryTable(),(float)shift);
					}
				}
				this.dataSource.getStatistics().updateColumn(this.dataSource.getSecondaryTable(),this.columnLabel);
				this.dataSource.getStatistics().updateColumn(this.dataSource.getPrimaryTable(),this.columnLabel);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		// Runs only after the try block completes, because an exception is rethrown before this
		// point.
		if(AppContext.toggleFlow)
			ColorSettings.alternateFlow=!alternate;
	}

	/**
	 * Appends a float column holding 1000 × |strings[4] − strings[5]| / |output + strings[2]| for
	 * each row; float division by zero gives Infinity, or NaN when both parts are zero, and raises
	 * no exception.
	 */
	protected void writeFixedDepthTimes(Table_Abstract table)
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int firstColumn=table.column_indexOfColumn(strings[2]);
			int labelColumn=table.column_indexOfColumn(this.columnLabel);
			int upperColumn=table.column_indexOfColumn(strings[4]);
			int lowerColumn=table.column_indexOfColumn(strings[5]);
			int outputColumn=table.column_append(strings[3],DataType.Float);
			int row=0;
			while(row<table.row_count())
			{
				float first=table.getFloat(row,firstColumn);
				float label=table.getFloat(row,labelColumn);
				float upper=table.getFloat(row,upperColumn);
				float lower=table.getFloat(row,lowerColumn);
				float abs=Math.abs(label+first);
				float value=1000.0F*Math.abs(upper-lower)/abs;
				table.putFloat(row,outputColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * setupColumns is needed only to find endColumn; every row's strings[5] cell is set to
	 * depthFixed.
	 */
	public void writeFixedDepth(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int row=0;
			while(row<table.row_count())
			{
				table.putDouble(row,this.endColumn,this.depthFixed);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * readRow runs first so that adjustedDepth and the other row fields are current; the elevation
	 * comes from velocityColumns' partner elevationColumns[0], the surface column.
	 */
	public void writeDepthOffset(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int row=0;
			while(row<table.row_count())
			{
				readRow(table,row);
				double elevation=table.getDouble(row,this.elevationColumns[0]);
				this.adjustedDepth=elevation-this.offsetValue;
				table.putDouble(row,this.endColumn,this.adjustedDepth);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Adds 1000 × (adjustedDepth − bottomDepth) / referenceDistance to each row's output value;
	 * for example, 90 and 100 with a referenceDistance of 1000 add -10. Rows whose strings[26]
	 * flag is false are added to velocitySum and velocityWeight, which updateProfile reset
	 * beforehand.
	 */
	public void computeVelocityStats(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			float highest=-1E06F;
			float lowest=1E06F;
			int count=0;
			int flagColumn=table.column_indexOfColumn(strings[26]);
			int row=0;
			while(row<table.row_count())
			{
				readRow(table,row);
				double shift=1000.0*(this.adjustedDepth-this.bottomDepth)/this.referenceDistance;
				float value=table.getFloat(row,this.resultColumn)+(float)shift;
				int column;
				if(alternate)
					column=flagColumn;
				else
				{
					if(!table.getBool(row,flagColumn))
					{
						this.velocitySum+=(double)value;
						this.velocityWeight+=1.0;
					}
					column=this.resultColumn;
				}
				table.putFloat(row,column,value);
				row++;
				if(alternate)
					break;
			}
			// A summary line built from strings[27] is printed to standard output for each table.
			String message=String.format(strings[27],lowest,highest,count);
			System.out.println(message);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Adds the same shift to every row's output value; setupColumns supplies resultColumn.
	 */
	public void shiftDepth(Table_Abstract table, float shift) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int row=0;
			while(row<table.row_count())
			{
				float value=table.getFloat(row,this.resultColumn)+shift;
				table.putFloat(row,this.resultColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Subtracts meanOffset as a float, so it must run after computeVelocityStats has run on both
	 * tables and updateProfile has computed the mean.
	 */
	public void applyMeanOffset(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int row=0;
			while(row<table.row_count())
			{
				float value=table.getFloat(row,this.resultColumn)-(float)this.meanOffset;
				table.putFloat(row,this.resultColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Copies the boundary chosen by layerNumber into strings[4] for both tables, caps the column
	 * at max(fixedUpperLimit, 1.0), for example 1.0 when the setting is 0.2, and then subtracts
	 * fixedLowerLimit from every row.
	 */
	public void applyFixedLimits() throws Exception
	{
		try
		{
			AppContext.getInstance();
			setupFixedOffset(this.dataSource.getSecondaryTable());
			setupFixedOffset(this.dataSource.getPrimaryTable());
			double upper=Math.max(this.fixedUpperLimit,1.0);
			this.dataSource.limitColumn(strings[4],-9.9999999E07,upper,PolygonUsage.NotUsed);
			double lower=this.fixedLowerLimit;
			this.dataSource.offsetColumn(strings[4],-lower);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Same sequence as applyFixedLimits, except that it starts from the strings[13] column and
	 * uses the surface limits.
	 */
	public void applySurfaceLimits() throws Exception
	{
		try
		{
			AppContext.getInstance();
			applySurfaceOffset(this.dataSource.getSecondaryTable());
			applySurfaceOffset(this.dataSource.getPrimaryTable());
			double upper=Math.max(this.surfaceUpperLimit,1.0);
			this.dataSource.limitColumn(strings[4],-9.9999999E07,upper,PolygonUsage.NotUsed);
			double lower=this.surfaceLowerLimit;
			this.dataSource.offsetColumn(strings[4],-lower);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Copies the strings[13] column into strings[4] row by row; it uses no fields set by
	 * setupColumns.
	 */
	public void applySurfaceOffset(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int targetColumn=table.column_indexOfColumn(strings[4]);
			int sourceColumn=table.column_indexOfColumn(strings[13]);
			int row=0;
			while(row<table.row_count())
			{
				double value=table.getDouble(row,sourceColumn);
				table.putDouble(row,targetColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void setupFixedOffset(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int targetColumn=table.column_indexOfColumn(strings[4]);
			// layerNumber counts from one, so layerNumber 1 copies the elevation column of layer
			// 0.
			int layer=this.layerNumber-1;
			int sourceColumn=table.column_indexOfColumn(this.dataSource.getColumnName(layer,ColumnKind.Elevation));
			int row=0;
			while(row<table.row_count())
			{
				double value=table.getDouble(row,sourceColumn);
				table.putDouble(row,targetColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * For each row readRow loads the model, then the time from currentDepth down to bottomDepth
	 * overwrites the output column, replacing the zeros from addZeroColumn.
	 */
	public void writeTimeColumn(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int row=0;
			while(row<table.row_count())
			{
				readRow(table,row);
				float time=computeTimeToDepth(this.bottomDepth);
				table.putFloat(row,this.resultColumn,time);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Subtracts fixedDepth from the elevation column named by Pecos.getColNameElev(0) and writes
	 * the result to strings[4]; an elevation of 120 with a fixedDepth of 15 gives 105.
	 */
	public void applyFixedDepthOffset(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			setupColumns(table);
			int targetColumn=table.column_indexOfColumn(strings[4]);
			int sourceColumn=table.column_indexOfColumn(Pecos.getColNameElev(0));
			int row=0;
			while(row<table.row_count())
			{
				double value=table.getDouble(row,sourceColumn)-this.fixedDepth;
				table.putDouble(row,targetColumn,value);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * The output column is appended and every row set to 0, so later steps can add to it and rows
	 * that no step reaches still hold a number.
	 */
	protected void addZeroColumn(Table_Abstract table) throws Exception
	{
		boolean alternate=ColorSettings.alternateFlow;
		try
		{
			int column=table.column_append(this.columnLabel,DataType.Float);
			int row=0;
			while(row<table.row_count())
			{
				table.putFloat(row,column,0.0f);
				row++;
				if(alternate)
					return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
