package com.BrasaLin;

import com.BrasaLin.Echos.EchoGroup;
import com.BrasaLin.Echos.XtParadigmSurvey;

/**
 * Holds the settings of a paradigm trace: label, hint, index, the associated
 * paradigm survey, a data set, an echo group and selected indices.
 *
 * @see XtParadigmSurvey
 * @see EchoGroup
 * @see DataSet
 */
public class ParadigmTrace extends ConfigFlags
{
	/**
	 * Name passed to the data set.
	 */
	private static final String bundleName = decode("");
	
	public static boolean initialized = false;
		
	/** The display label for this paradigm trace */
	public String label = "";
	
	/** Hint text for user interface */
	public String hint = "";
	
	/** The index of this paradigm trace */
	public int index = -1;
	
	/** The associated paradigm survey */
	public XtParadigmSurvey survey = null;
	
	/** Data set of this paradigm trace */
	public DataSet dataSet = new DataSet(bundleName, true);
	
	/** Group of echoes for this paradigm */
	public EchoGroup echoGroup;
	
	/** Selected indices */
	public int[] selectedIndices = null;
	
	/**
	 * Creates a new instance of ParadigmTrace.
	 */
	public ParadigmTrace() 
	{ // creates a new instance of ParadigmTrace
		super();
		if (initialized) { AppContext2.usageCount++; }
	}

	/**
	 * Restores a stored text.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 68; break;
				case 1: key = 88; break;
				case 2: key = 46; break;
				case 3: key = 46; break;
				default: key = 90; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
