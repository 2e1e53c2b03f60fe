/*
 * A ConflictTabs panel in the Geometry category, built on the application's workspace. Its title,
 * name and tooltip come from three constants decoded once when the class loads.
 */
package com.BrasaLin;

public class GeometryPanel extends ConflictTabs implements TraceTaskInfo
{

	public GeometryPanel()
	{
		// The second constant is passed to super and also returned by getName, so the two always
		// match.
		super( AppContext.getInstance().getWorkspace(), strings[1], Category.Geometry );
	}

	@Override	public String getTitle()		{ return( strings[0] ); }
	@Override	public String getName()			{ return( strings[1] ); }
	@Override	public String getTooltip()		{ return( strings[2] ); }
	/**
	 * Reports itself as enabled unconditionally.
	 */
	@Override	public boolean isEnabled()		{ return( true ); }
	
	private static final String[] strings=new String[3];
	static
	{
	strings[0]= decode( "" );
	strings[1]= decode( "" );
	strings[2]= decode( "" );
	}

	// undoes the XOR masking of the string constants
	private static String decode( String encoded )
	{
		char[] chars=encoded.toCharArray();
		for ( int i=0; i<chars.length; i++ )
		{
			int key;
			// The key repeats every five characters, so index 5 uses the same key as index 0,
			// which is 14.
			switch ( i%5 )
			{
				case 0:		key=14;	break;
				case 1:		key=48;	break;
				case 2:		key=49;	break;
				case 3:		key=26;	break;
				default:	key=53;	break;
			}
			chars[i]=(char)( chars[i]^key );
		}
		return new String( chars ).intern();
	}
}
