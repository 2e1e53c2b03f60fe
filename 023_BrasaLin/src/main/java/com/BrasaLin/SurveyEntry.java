/*
 * Holds one survey with its label, note, row index, option, echo group and index array. The option
 * is built from a key decoded with a five-value XOR cycle when the class loads. When the static
 * flipFlag is set, each construction toggles the shared AppContext.stateFlag.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSurvey;

/**
 * This class extends BaseSurvey and holds an XtParadigm survey together
 * with its labels and indices.
 */

public class SurveyEntry extends BaseSurvey
{
	//------------------------------------------------------------------------
	// Variables
	//------------------------------------------------------------------------

	public String label = new String( "" );
	public String note = new String( "" );
	/**
	 * Starts at -1 until a row index is assigned.
	 */
	public int rowIndex = -1;

	public XtParadigmSurvey survey = null;

	/**
	 * lookupKey is static, so it is decoded at class load, before this instance field uses it.
	 */
	public SurveyOption option = new SurveyOption( lookupKey, true );

	public com.BrasaLin.Echos.EchoGroup echoGroup;

	public int[] indices = null;

	//------------------------------------------------------------------------

	public static boolean flipFlag = false;
	private static final String lookupKey = decode( "" );

	//------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------

	public SurveyEntry()
	{
		// Each construction flips the flag, so an even number of constructions leaves it
		// unchanged.
		if ( flipFlag )
			AppContext.stateFlag = !AppContext.stateFlag;
	}

	//------------------------------------------------------------------------

	// XOR-decodes the stored key string.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for ( int i = 0; i < chars.length; i++ )
		{
			int key;

			// Same cycling XOR as the menu decoder but with its own five keys; applying it twice
			// restores the input.
			switch ( i % 5 )
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 36;
					break;
			}

			chars[i] = (char) ( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}

	//------------------------------------------------------------------------
}

//----------------------------------------------------------------------------
