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
	public String getVendorName()
		{
		return lookupStrings[3];
		}
	public PublicKey getPublicKey(int vkey)
		{
		switch (vkey)
			{
			case 2:
				return new FlexlmPublicKey(getVendorName(), lookupStrings[1]);
			case 3:
				return new FlexlmPublicKey(getVendorName(), lookupStrings[2]);
			case 4:
				return new FlexlmPublicKey(getVendorName(), lookupStrings[0]);
			default:
				return null;
			}
		}
	public int [] getEncryptionSeeds()
		{
		// placeholder values
		return new int [] { 0x00000000, 0x00000000 };
		}
	public int [] getVendorKeys()
		{
		return new int [] { };
		}
	public int [] getCroKeys()
		{
		// placeholder values
		return new int [] { 0x00000000, 0x00000000 };
		}
	public int getDefaultStrength()
		{
		return 3;
		
		}
	
	// XOR-decodes the embedded strings
	private static final String[] lookupStrings;
	static
		{
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
				{
				int key;
				switch (i % 5)
					{
					case 0: key = 90; break;
					case 1: key = 36; break;
					case 2: key = 123; break;
					case 3: key = 57; break;
					default: key = 7; break;
					}
				chars[i] = (char) (chars[i] ^ key);
				}
			decoded[n] = new String(chars).intern();
			}
		lookupStrings = decoded;
		}
	}
