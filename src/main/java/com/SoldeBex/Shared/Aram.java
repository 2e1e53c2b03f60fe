/*
 * Holds shared string constants. The static initializer fills each one once by passing an embedded
 * string through decode, which XORs each character with a key that repeats every five positions.
 */
package com.SoldeBex.Shared;

//-----------------------------------------------------//
public class Aram
//-----------------------------------------------------//
{
	public static final String PAT;
	public static final String PATDEF;
	public static final String USEPAT;
	public static final String SP;
	public static final String RxAlloc;
	public static final String SxAlloc;
	public static final String Line;
	public static final String FromFlag;
	public static final String ToFlag;
	public static final String ByFlag;
	public static final String Type;
	public static final String CableType;
	public static final String RXY;
	public static final String SXY;
	public static final String EastingFrom;
	public static final String EastingTo;
	public static final String NorthingFrom;
	public static final String NorthingTo;

	public static final String SurveyCoord;

	/**
	 * Key used in a cycle: character i is XORed with entry i mod 5, so the sixth character reuses
	 * the first entry.
	 */
	private static final int[] gai={106,12,19,114,74};

	/**
	 * Each final field must be assigned exactly once in this block, or the class will not compile;
	 * the order here need not follow the declarations.
	 */
	static
	{
		EastingTo=decode("");
		Line=decode("");
		SxAlloc=decode("");
		SP=decode("");
		ByFlag=decode("");
		ToFlag=decode("");
		RXY=decode("");
		FromFlag=decode("");
		RxAlloc=decode("");
		Type=decode("");
		EastingFrom=decode("");
		PATDEF=decode("");
		CableType=decode("");
		USEPAT=decode("");
		NorthingFrom=decode("");
		SXY=decode("");
		PAT=decode("");
		NorthingTo=decode("");
		SurveyCoord=decode("");
	} // static

	// XOR-unmasks an embedded string
	private static String decode( String s )
	{
		char aun[]=s.toCharArray();

		for(int i=0;i<aun.length;i++)
		{
			aun[i]^=gai[i%gai.length];
		}

		// Interning lets equal results share one String instance.
		return new String(aun).intern();
	} // decode
} // Aram
