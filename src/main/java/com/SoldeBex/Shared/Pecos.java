package com.SoldeBex.Shared;

//-----------------------------------------------------//
// Column names of the layered near-surface model (one set a layer) and shared limits.
public class Pecos
//-----------------------------------------------------//
{
	/** Most rows a database query hands back. */
	public static final int MaxQueryRowCount=1000000;
	/** Names of the two kinds of geometry set. */
	public static final String Pattern="Pattern";
	public static final String SPS="SPS";

	public static String getColNameVel( int layer ) { return "Vel"+layer; }
	public static String getColNameElev( int layer ) { return "Elev"+layer; }
	public static String getColNameDT( int layer ) { return "DT"+layer; }
	public static String getColNameDT( String key ) { return "DT_"+key; }
	public static String getColNameDtAnisAz( int layer ) { return "DtAnisAz"+layer; }
	public static String getColNameDtAnisMag( int layer ) { return "DtAnisMag"+layer; }
	public static String getColNameCount( int layer ) { return "Count"+layer; }
	public static String getColNameError( int layer ) { return "Error"+layer; }
	public static String getColNameMaxOff( int layer ) { return "MaxOff"+layer; }
	public static String getConvWave_DT( int layer ) { return "CwDT"+layer; }
	public static String getConvWave_Vel( int layer ) { return "CwVel"+layer; }
} // Pecos
