package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.ColumnNames;
import com.ColumnSchema;
import com.Fill;
import com.MatrixWriter;

public class GridBuildTask extends BaseTask {
	protected CurveFunction tableA;
	protected float[][] valuesA;
	protected CurveFunction tableB;
	protected float[][] valuesB;
	protected CurveFunction tableC;
	protected float[][] valuesC;
	protected CurveFunction tableD;
	protected float[][] valuesD;
	protected CurveFunction tableE;
	protected float[][] valuesE;
	protected double gridHeight = 100.0D;
	protected double gridWidth = 100.0D;
	protected int binCount = 100;
	protected float stepSize = 10.0F;
	protected double fillValue = 10000.0D;
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double maxDistance = 200.0D;
	protected boolean valid = true;
	protected int levels = 1;
	protected float[] rowBuffer;
	protected float[] outputRow;
	
	
	public GridBuildTask() {
		this.enabled = true;
		this.title = lookupStrings[0];
		this.cancelable = false;
		this.flags = 512;
	}
	
	@Override
	protected void prepare() {
	}
	
	@Override
	public boolean run(ProgressListener2 progressListener2) {
		boolean cancelled = RuntimeFlags.cancelled;

		try {
			AppContext appContext = AppContext.getInstance();
			appContext.getWorkspace().getLayers().refresh();

			this.tableA = MeshUtils.createSurface(this.gridWidth, this.gridHeight, lookupStrings[7], false);
			this.valuesA = this.tableA.getValues();
			this.tableB = MeshUtils.createSurface(this.gridWidth, this.gridHeight, ColumnNames.getSurfaceName(0), false);
			this.valuesB = this.tableB.getValues();
			this.tableC = MeshUtils.createSurface(this.gridWidth, this.gridHeight, ColumnNames.getSurfaceName(1), false);
			this.valuesC = this.tableC.getValues();
			this.tableD = MeshUtils.createSurface(this.gridWidth, this.gridHeight, ColumnNames.getLayerName(0), false);
			this.valuesD = this.tableD.getValues();
			this.tableE = MeshUtils.createSurface(this.gridWidth, this.gridHeight, ColumnNames.getLayerName(1), false);
			this.valuesE = this.tableE.getValues();

			// value range over the grid; a cancelled run stops before scanning
			boolean scanned = true;
			for (int y = 0; y < this.tableC.getRowCount(); y++) {
				if (cancelled) {
					scanned = false;
					break;
				}
				for (int x = 0; x < this.tableC.getColumnCount(); x++) {
					float low = this.valuesC[y][x];
					float high = this.valuesA[y][x];
					this.minValue = Math.min(this.minValue, low);
					this.maxValue = Math.max(this.maxValue, high);
				}
			}

			if (scanned) {
				this.binCount = (5 + (int)((this.maxValue - this.minValue) / this.stepSize));
				this.levels = (int)(this.maxDistance / this.stepSize);
				this.levels = Math.max(1, this.levels);
			}

			if (!cancelled) {
				if (this.maxDistance < 1.0D) {
					this.valid = false;
				}
				this.rowBuffer = new float[this.binCount];
			} else if (!scanned) {
				this.rowBuffer = new float[this.binCount];
			}
			this.outputRow = new float[this.binCount];

			MatrixWriter matrixWriter = new MatrixWriter();
			matrixWriter.path = (appContext.getProjectPath() + "" + lookupStrings[1]);
			matrixWriter.step = this.stepSize;
			matrixWriter.sampleCount = this.binCount;
			matrixWriter.schema = new ColumnSchema();
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[10], DataType.Int, DataType.Int, 200, Fill.None, 1);
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[6], DataType.Int, DataType.Int, 204, Fill.None, 1);
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[9], DataType.Int, DataType.Int, 208, Fill.None, 1);
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[4], DataType.Int, DataType.Int, 212, Fill.None, 1);    
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[3], DataType.Int, DataType.Int, 228, Fill.None, 1);  
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[5], DataType.Int, DataType.Int, 216, Fill.None, 1);
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[11], DataType.Int, DataType.Int, 220, Fill.None, 1);
			matrixWriter.schema.addColumn(lookupStrings[8], lookupStrings[2], DataType.Int, DataType.Int, 224, Fill.None, 1);
			matrixWriter.open();
			for (int rowOffset = 0; rowOffset < this.tableC.getRowCount(); rowOffset++) {
				Ensemble renderContext = new Ensemble();
				int columnXIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[10], DataType.Int);
				int columnYIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[6], DataType.Int);
				int columnKIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[9], DataType.Int);
				int columnLIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[4], DataType.Int);
				int columnBIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[5], DataType.Int);
				int columnCIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[11], DataType.Int);
				int columnDIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[2], DataType.Int);
				int columnAIndex = renderContext.getColumns().indexOf(lookupStrings[8], lookupStrings[3], DataType.Int);
				if (cancelled) {
					return false;
				}
				for (int columnOffset = 0; columnOffset < this.tableC.getColumnCount(); columnOffset++) {
					double x = this.tableC.getX(rowOffset, columnOffset);
					double y = this.tableC.getY(rowOffset, columnOffset); 
					double valueC = this.valuesC[rowOffset][columnOffset];
					double valueD = this.valuesD[rowOffset][columnOffset];
					double valueE = this.valuesE[rowOffset][columnOffset];
					double valueB = this.valuesB[rowOffset][columnOffset];
					double valueA = this.valuesA[rowOffset][columnOffset];
					for (int i = 0; i < this.binCount; i++) {
						double depth = valueA - i * this.stepSize;
						if (depth >= valueB) {
							this.rowBuffer[i] = ((float)this.fillValue);
						}
						else {
							this.rowBuffer[i] = ((float)valueD);
						}
						if (depth < valueC) {
							this.rowBuffer[i] = ((float)valueE);
						}
					}
					for (int j = 0; j < this.binCount; j++) {
						this.outputRow[j] = this.rowBuffer[j];
					}
					EnsembleTrace callback = renderContext.newRecord();
					callback.getAttributes().set(columnBIndex, valueB);
					callback.getAttributes().set(columnCIndex, valueC);
					callback.getAttributes().set(columnDIndex, valueD);
					callback.getAttributes().set(columnKIndex, rowOffset);
					callback.getAttributes().set(columnLIndex, columnOffset);
					callback.getAttributes().set(columnXIndex, x);
					callback.getAttributes().set(columnYIndex, y);
					callback.getAttributes().set(columnAIndex, valueA);
					callback.getSamples().set(this.outputRow, this.binCount);
				}
				matrixWriter.write(renderContext, false);
			}
	    
			return true;
	    
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			this.failed = true;
			return false;
		}
	}


	private static final String[] lookupStrings;
	// decodes the string table
	static { 
		String[] decoded = new String[12];
		String[] strings = decoded;
		int i = 0;
		int key;
		String str = "";
		int next = -1;
		decode:
		while (true) {
			int state = next;
			char[] chars = str.toCharArray();
			int length = chars.length;
			for (int j = 0; length > j; j++) {
				char c = chars[j];
				switch (j % 5) {
				case 0: 
					key = 113; break;
				case 1: 
					key = 69; break;
				case 2: 
					key = 51; break;
				case 3: 
					key = 20; break;
				default: 
					key = 49; break;
				}
				chars[j] = (char)(c ^ key); 
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0: 
				strings[i] = value;
				strings = decoded;
				i = 2;
				next = 1;
				str = "";
				break;
			case 1: 
				strings[i] = value;
				strings = decoded;
				i = 3;
				next = 2;
				str = "";
				break;
			case 2: 
				strings[i] = value;
				strings = decoded;
				i = 4;
				next = 3;
				str = "";
				break;
			case 3: 
				strings[i] = value;
				strings = decoded;
				i = 5;
				next = 4;
				str = "";
				break;
			case 4: 
				strings[i] = value;
				strings = decoded;
				i = 6;
				next = 5;
				str = "";
				break;
			case 5: 
				strings[i] = value;
				strings = decoded;
				i = 7;
				next = 6;
				str = "";
				break;
			case 6: 
				strings[i] = value;
				strings = decoded;
				i = 8;
				next = 7;
				str = "";
				break;
			case 7: 
				strings[i] = value;
				strings = decoded;
				i = 9;
				next = 8;
				str = "";
				break;
			case 8: 
				strings[i] = value;
				strings = decoded;
				i = 10;
				next = 9;
				str = "";
				break;
			case 9: 
				strings[i] = value;
				strings = decoded;
				i = 11;
				next = 10;
				str = "";
				break;
			case 10: 
				strings[i] = value;
				lookupStrings = decoded;
				break decode;
			default: 
				strings[i] = value;
				strings = decoded;
				i = 1;
				next = 0;
				str = "";
				break;
			}
		}
	}
	
}
