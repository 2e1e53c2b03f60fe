/*
 * Holds a worker action's settings as public fields with defaults, and turns per-key
 * CellAccumulator totals into averages re-keyed through a table column. taskName and sortMethod
 * come from keyStrings, which the static block fills before any constructor or field initializer
 * runs. execute does no work and reports false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

// Referenced classes of package com.BrasaLin:
//			AbstractWorkerAction, AnalysisProject, CellAccumulator, 
//			AppContext

public class ProcessSettings extends AbstractWorkerAction
{

	public ProcessSettings()
	{
		int i = ExceptionMonitor.a;
		isLocked = true;
		taskName = keyStrings[0];
		isHidden = false;
		bufferSize = 512;
		isActive = true;
		isReadOnly = false;
		if(i != 0)
			AppContext.stateFlag = !AppContext.stateFlag;
	}

	/**
	 * Mutates each accumulator in place, so the caller's entries also see the new keys and
	 * averages. For example, sum 30 with count 3 becomes 10, and key 4 becomes the int at row 4 of
	 * the named column. Any exception is passed to ExceptionMonitor and null is returned.
	 */
	protected HashMap_Integers<CellAccumulator> rebuildEntries(Table_Abstract table, String column, HashMap_Integers<CellAccumulator> entries)
	{
		int i = ExceptionMonitor.a;
		try
		{
			HashMap_Integers result = new HashMap_Integers();
			int j = table.column_indexOfColumn(column);
			for(CellAccumulator record : (ArrayList<CellAccumulator>) (ArrayList) entries.getValues())
			{
				record.key = table.getInt(record.key, j);
				record.sum /= record.count;
				record.sumSecondary /= record.count;
				record.result = record.sum;
				if(i != 0)
					return result;
				result.put(record, record.key);
			}

			return result;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		return null;
	}

	@Override
	public boolean execute(IProgressMonitor iprogressmonitor)
	{
		return false;
	}

	public int passCount = 2;
	public int windowSize = 10;
	public double maxOffset = 12000.0D;
	public double minOffset = 0.0D;
	public double velocity = 1000.0D;
	public int smoothing = 3;
	public boolean useFilter = false;
	public String sortMethod = ProcessSettings.keyStrings[1];
	public double shift = 0.0D;
	public AnalysisProject velocityModel;
	public boolean useVelocityModel = false;
	public double azimuth = 0.0D;
	/**
	 * π/4 radians, that is 45 degrees.
	 */
	public double azimuthTolerance = 0.7853981633974483D;
	public boolean useAzimuth = false;
	public double maxDepth = 20000.0D;
	public double depthStep = 200.0D;
	public boolean useDepth = false;
	public int mode = 1;
	public boolean invert = false;
	public String inputName = "";
	public String outputName = "";
	public String xColumn = "";
	public String yColumn = "";
	public String zColumn = "";
	private static final String keyStrings[];

	/**
	 * Builds keyStrings by XOR-ing each character with a key that cycles over five positions. The
	 * state counter i moves from -1 to 0, storing one result per pass into slots 0 and 1, then
	 * publishes the array.
	 */
	static 
	{
		String strings[] = new String[2];
		String target[] = strings;
		byte index = 0;
		String s = "";
		int i = -1;
		decode:
		do
		{
			int j = i;
			char chars[] = s.toCharArray();
			int k = chars.length;
			for(int l = 0; k > l; l++)
			{
				char c = chars[l];
				char key;
				switch(l % 5)
				{
				case 0:
					key = '1';
					break;

				case 1:
					key = ' ';
					break;

				case 2:
					key = '\026';
					break;

				case 3:
					key = '|';
					break;

				default:
					key = 'u';
					break;
				}
				chars[l] = (char)(c ^ key);
			}

			String decoded = (new String(chars)).intern();
			switch(j)
			{
			default:
				target[index] = decoded;
				target = strings;
				index = 1;
				s = "";
				i = 0;
				break;

			case 0:
				target[index] = decoded;
				keyStrings = strings;
				break decode;
			}
		} while(true);
	}
}
