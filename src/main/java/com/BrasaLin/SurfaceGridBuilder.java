package com.BrasaLin;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.DataType;

/**
 * Builds a layered grid export from the top, bottom, mid, low and high
 * surface grids. Each grid cell becomes one record holding its position,
 * its surface values and a column of samples stepping down from the top
 * surface.
 */
public class SurfaceGridBuilder extends AbstractTask
{
	protected double	baseWidth	= 100;
	protected double	baseHeight	= 100;

	protected int		pointCount	= 100;

	protected float		stepSize	= 10.0f;
	protected double	clipValue	= 10000.0;

	protected double	minValue	= Double.MAX_VALUE;
	protected double	maxValue	= -Double.MAX_VALUE;
	protected double	valueRange	= 200.0;
	protected boolean	rangeValid	= true;

	protected int		levelCount	= 1;

	protected float[]	gridValues;
	protected float[]	copyValues;

	protected BinGeometry	surfaceTop;
	protected float[][]	surfaceTopValues;

	protected BinGeometry	surfaceBottom;
	protected float[][]	surfaceBottomValues;

	protected BinGeometry	surfaceMid;
	protected float[][]	surfaceMidValues;

	protected BinGeometry	surfaceLow;
	protected float[][]	surfaceLowValues;

	protected BinGeometry	surfaceHigh;
	protected float[][]	surfaceHighValues;

	/**
	 * Constructor sets the default task properties.
	 */
	public SurfaceGridBuilder()
	{
		super();
		visible = true;
		displayName = s_Lookup[0];
		readOnly = false;
		maxLength = 512;
	}//SurfaceGridBuilder

	/**
	 * Nothing needs to be done when the parameters change.
	 */
	@Override
	protected void onChanged()
	{
	}//onChanged

	/**
	 * Loads the surface grids and writes one record per grid cell,
	 * each with a column of samples between the surfaces.
	 * @return true when the grid has been filled, false on error
	 */
	@Override
	public boolean validate(ItemContext pb)
	{
		try
		{
			//get context
			AppContext ac = AppContext.getInstance();
			ac.refresh();

			//cache grid values in our local debug instances
			surfaceTop = CodeValidator.createGrid(baseHeight, baseWidth, s_Lookup[6], false);
			surfaceTopValues = surfaceTop.getValues();
			surfaceBottom = CodeValidator.createGrid(baseHeight, baseWidth, Pecos.getColNameElev(0), false);
			surfaceBottomValues = surfaceBottom.getValues();

			surfaceMid = CodeValidator.createGrid(baseHeight, baseWidth, Pecos.getColNameElev(1), false);
			surfaceMidValues = surfaceMid.getValues();

			surfaceLow = CodeValidator.createGrid(baseHeight, baseWidth, Pecos.getColNameVel(0), false);
			surfaceLowValues = surfaceLow.getValues();

			surfaceHigh = CodeValidator.createGrid(baseHeight, baseWidth, Pecos.getColNameVel(1), false);
			surfaceHighValues = surfaceHigh.getValues();

			//find the value range between the mid and top surfaces
			for (int i = 0; i < surfaceMid.numInline(); i++)
			{
				//compute new bounds
				for (int j = 0; j < surfaceMid.numCrossline(); j++)
				{
					float value = surfaceMidValues[i][j];
					float topRange = surfaceTopValues[i][j];

					//update extremes
					minValue = Math.min(minValue, value);
					maxValue = Math.max(maxValue, topRange);
				}//end for j
			}//end for i

			//number of samples per cell
			pointCount = 5 + (int) ((maxValue - minValue) / stepSize);

			//setup level sets - convert to int for level count
			levelCount = (int) (valueRange / stepSize);
			levelCount = Math.max(1, levelCount); // Ensure at least 1 level

			//range validity check
			if (valueRange < 1.0)
			{
				rangeValid = false;
			}//end if

			gridValues = new float[pointCount];
			copyValues = new float[pointCount];
			Segy_Exporter exportedHolder = new Segy_Exporter();
			exportedHolder.FileName = ac.projectPath() + "" + s_Lookup[1];
			exportedHolder.OutputDigi = stepSize;
			exportedHolder.OutputSampleCount = pointCount;

			//define the export columns
			exportedHolder.Dictionary = new Segy_Dictionary();
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[8], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[7], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[2], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[4], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[11], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[9], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[5], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			exportedHolder.Dictionary.addEntry(s_Lookup[3], s_Lookup[10], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
			exportedHolder.prepareFile();

			// fill out value grid and content
			for (int i = 0; i < surfaceMid.numInline(); i++)
			{
				//create a new record set
				Ensemble records = new Ensemble();

				//look up the column indices
				int xIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[8], DataType.Int);
				int yIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[7], DataType.Int);
				int rowIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[2], DataType.Int);
				int columnIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[4], DataType.Int);
				int bottomIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[9], DataType.Int);
				int midIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[5], DataType.Int);
				int lowIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[10], DataType.Int);
				int topIndex = records.dictionary().addEntry(s_Lookup[3], s_Lookup[11], DataType.Int);

				for (int j = 0; j < surfaceMid.numCrossline(); j++)
				{
					//cell position and surface values
					double x = surfaceMid.getX(i, j);
					double y = surfaceMid.getY(i, j);
					double mid = surfaceMidValues[i][j];
					double low = surfaceLowValues[i][j];
					double high = surfaceHighValues[i][j];
					double bottom = surfaceBottomValues[i][j];
					double top = surfaceTopValues[i][j];

					//write the new level sets to the grid
					for (int k = 0; k < pointCount; k++)
					{
						double elevation = top - k * stepSize;

						//at or above the bottom surface gets the clip value, below it the low value
						if (elevation >= bottom)
						{
							gridValues[k] = (float) clipValue;
						}
						else
						{
							gridValues[k] = (float) low;
						}//end if

						//below the mid surface the high value wins
						if (elevation < mid)
						{
							gridValues[k] = (float) high;
						}//end if
					}//end for

					//copy the samples to the output buffer
					for (int n = 0; n < pointCount; n++)
					{
						copyValues[n] = gridValues[n];
					}//end for n

					//add a record for this cell
					EnsembleTrace record = records.addTrace();
					record.header().putDouble(bottomIndex, bottom);
					record.header().putDouble(midIndex, mid);
					record.header().putDouble(lowIndex, low);
					record.header().putInt(rowIndex, i);
					record.header().putInt(columnIndex, j);
					record.header().putDouble(xIndex, x);
					record.header().putDouble(yIndex, y);
					record.header().putDouble(topIndex, top);
					record.data().insertArray(copyValues, pointCount);
				}//end for j

				//add the records to the export
				exportedHolder.appendEnsemble(records, false);
			}//end for i

			return true;
		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			notes = ex.getMessage();
			enabled = true;
			return false;
		}//end catch
	}//validate

	/**
	 * Encoded text, decoded when the class is loaded.
	 */
	private final static String[]	s_Lookup	= decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "" });

	/**
	 * Decodes each entry by xor-ing its characters with a repeating five value key.
	 * @param encoded  the encoded entries
	 * @return the decoded, interned entries
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				switch (j % 5)
				{
					case 0:
						key = 78;
						break;
					case 1:
						key = 3;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 18;
						break;
					default:
						key = 72;
						break;
				}//end switch
				chars[j] = (char) (chars[j] ^ key);
			}//end for j
			decoded[i] = new String(chars).intern();
		}//end for i
		return decoded;
	}//decode
}//SurfaceGridBuilder
