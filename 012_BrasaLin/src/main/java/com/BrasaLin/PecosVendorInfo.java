/*
 * Supplies the vendor settings that a FlexLM licensing library reads through its VendorInfo
 * overrides: a vendor name, seeds, keys, a default strength and a public key for each version. The
 * name and key texts come from a table decoded when the class loads and are looked up by index
 * through text.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendorInfo extends VendorInfo implements FlexlmConstants
{
	
public PecosVendorInfo() throws FlexlmException {}	

public String getVendorName()
{
    return text( 3 );
}

public int[] getEncryptionSeeds()
{
	return new int[]{ 0, 0 };
}

public int[] getVendorKeys()
{
	return new int[]{};
}

public int[] getCroKeys()
{
	return new int[]{ 0, 0 };
}

public int getDefaultStrength()
{
    return 3;
}

/**
 * Versions 2, 3 and 4 each pair the vendor name with a different stored key string. Any other
 * version returns null, so callers must handle that.
 */
public PublicKey getPublicKey(int version)
{
	PublicKey ret = null;
	switch(version)
	{
	case 3:
		ret = new FlexlmPublicKey(getVendorName(), text(2));
		break;
	
	case 4:
		ret = new FlexlmPublicKey(getVendorName(), text(1));
		break;
	
	case 2:
		ret = new FlexlmPublicKey(getVendorName(), text(0));
		break;
	}		

	return ret;
}


private static final String[]		strings;

static
{
	String[] encoded = { "", "", "", "" };
	strings = new String[ encoded.length ];
	for( int n = 0; n < encoded.length; n++ )
		strings[ n ] = decode( encoded[ n ] );
}

/** Reverses the XOR encoding of a stored string. */

private static String decode( String s )
{
	char[] chars = s.toCharArray();
	for( int index = 0; index < chars.length; index++ )
		{
		int key;
		// The key cycles with a period of five. For example, index 6 gives 6 % 5 = 1, which uses
		// key 1.
		switch( index % 5 )
			{
			case 0:  key = 80;  break;
			case 1:  key = 1;   break;
			case 2:  key = 32;  break;
			case 3:  key = 119; break;
			default: key = 15;  break;
			}
		chars[ index ] ^= key;
		}
	return new String( chars ).intern();
}

private static String text(int n)
{
// Valid indexes are 0 to 3, and any other index throws.
return strings[n];
}


}
