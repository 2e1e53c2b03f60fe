/*
 * Supplies vendor details to the FlexLM library by overriding VendorInfo. The vendor name and the
 * per-host-type public keys come from a string table built once in the static initializer. The
 * seeds, vendor keys, CRO keys and default strength are fixed values returned on each call.
 * getPublicKey picks a different table entry for host types 2, 3 and 4.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants
{
	public LicenseVendorInfo() throws FlexlmException
	{
	}

	@Override
	public String getVendorName()
	{
		// Entry 0 of the table is the vendor name, and getPublicKey passes it as the first
		// argument of every key it builds.
		return strings[0];
	}

	@Override
	public PublicKey getPublicKey(int hostType)
	{
		switch (hostType)
		{
			case 2:
			{
				return new FlexlmPublicKey(getVendorName(), strings[3]);
			}

			case 3:
			{
				return new FlexlmPublicKey(getVendorName(), strings[2]);
			}

			case 4:
			{
				return new FlexlmPublicKey(getVendorName(), strings[1]);
			}

			// Any host type other than 2, 3 or 4 gets null rather than an exception, so callers
			// must check the result.
			default:
			{
				return null;
			}
		}
	}

	@Override
	public int[] getEncryptionSeeds()
	{
		int encryptionSeed1 = 0x00000000;
		int encryptionSeed2 = 0x00000000;

		// A new array is built on every call, so a caller that changes the returned array does not
		// affect later calls.
		return new int[] { encryptionSeed1, encryptionSeed2 };
	}

	@Override
	public int[] getVendorKeys()
	{
		return new int[] {  };
	}

	@Override
	public int[] getCroKeys()
	{
		int cro1 = 0x00000000;
		int cro2 = 0x00000000;

		return new int[] { cro1, cro2 };
	}

	@Override
	public int getDefaultStrength()
	{
		return 3;
	}
	private static final  String[] strings;

	// Decodes the XOR-obfuscated string table.
	static
	{
		String[] SS = new String[4];
		String tmp = "";
		// Each of the four entries goes through the same cycle of five XOR values chosen by
		// character position, and is then interned.
		for(int ii=0; ii<SS.length; ii++)
		{
			int q = 0;
			char[] kk = tmp.toCharArray();
			for(int jj=0, kkLen =kk.length; jj<kkLen; jj++)
			{
				switch(jj%5)
				{
					case 0:q=7;break;
					case 1:q=108;break;
					case 2:q=127;break;
					case 3:q=124;break;
					default:q=79;break;
				}
				kk[jj] = (char)(((int)kk[jj])^q);
			}
			SS[ii]=new String(kk).intern();
			tmp = "";
		}
		strings = SS;
	}
}
