/*
 * Tracks an integer interval that starts empty and widens to cover every value passed to
 * expandRange; m_rangeValid records whether any value has been added. While the range is empty,
 * range, rangeMin and rangeMax throw an Exception, but insideRange just returns false. Bounds are
 * inclusive.
 */
package com.SoldeBex.Shared;

//-----------------------------------------------------//
public class Range_Int
//-----------------------------------------------------//
{
	protected boolean m_rangeValid;
	protected int m_rangeMin;
	protected int m_rangeMax;

	private static final int[] gai={42,40,2,42,78};

	/**
	 * Message for the exception thrown by range, rangeMin and rangeMax on an empty range.
	 */
	private static final String errorMessage;

	static
	{
		errorMessage=decode("");
	} // static

	// XOR-unmasks an embedded string
	private static String decode( String s )
	{
		char aun[]=s.toCharArray();

		for(int i=0;i<aun.length;i++)
		{
			aun[i]^=gai[i%gai.length];
		}

		return new String(aun).intern();
	} // decode

//-----------------------------------------------------//
public Range_Int()
//-----------------------------------------------------//
{
	m_rangeValid=false;
	m_rangeMin=0;
	m_rangeMax=0;

} // Range_Int

//-----------------------------------------------------//
public boolean insideRange( int i )
//-----------------------------------------------------//
{
	// Inclusive test: for the range 2 to 9, the values 2 and 9 return true and 10 returns false.
	if(m_rangeValid==false)return false;
	if(i<m_rangeMin)return false;
	if(i>m_rangeMax)return false;
	return true;
} // insideRange

//-----------------------------------------------------//
public void clearRange()
//-----------------------------------------------------//
{
	// Only the flag is reset; the next expandRange(int) overwrites the stale bounds because it
	// sees the range as empty.
	m_rangeValid=false;
} // clearRange

//-----------------------------------------------------//
public boolean rangeValid()
//-----------------------------------------------------//
{
	return m_rangeValid;
} // rangeValid

//-----------------------------------------------------//
public int range() throws Exception
//-----------------------------------------------------//
{
	// Width is max minus min, so one value gives 0 and the range 3 to 7 gives 4; the int
	// subtraction wraps if the bounds are more than Integer.MAX_VALUE apart.
	if(m_rangeValid==true)return m_rangeMax-m_rangeMin;
	else throw new Exception(errorMessage);
} // range

//-----------------------------------------------------//
public int rangeMin() throws Exception
//-----------------------------------------------------//
{
	if(m_rangeValid==true)return m_rangeMin;
	else throw new Exception(errorMessage);
} // rangeMin

//-----------------------------------------------------//
public int rangeMax() throws Exception
//-----------------------------------------------------//
{
	if(m_rangeValid==true)return m_rangeMax;
	else throw new Exception(errorMessage);
} // rangeMax

//-----------------------------------------------------//
public void expandRange( Range_Int r2 )
//-----------------------------------------------------//
{
	try
	{
		// A null or empty r2 leaves this range unchanged.
		if(	r2==null )
			return;

		else if( r2.rangeValid()==false )
			return;

		else
		{ expandRange(r2.rangeMax());
			expandRange(r2.rangeMin()); } } // try

	catch( Exception e )
	{ e.printStackTrace(); } } // expandRange

//-----------------------------------------------------//
public void expandRange( int[] ai )
//-----------------------------------------------------//
{
	try
	{
		if( ai==null )
			return;

		if( ai.length<1 )
			return;

		else
		{ expandRange(ai[0]);
			for(int i=0;i<ai.length;i++)
			{ m_rangeMin=Math.min(m_rangeMin,ai[i]);
				m_rangeMax=Math.max(m_rangeMax,ai[i]); } } } // else

	catch(Exception e) { ExceptionMonitor.add(e); } } // expandRange()

//-----------------------------------------------------//
public void expandRange( int i )
//-----------------------------------------------------//
{ if(m_rangeValid)
	{ m_rangeMin=Math.min(m_rangeMin,i);
		m_rangeMax=Math.max(m_rangeMax,i); }

	else
	{ m_rangeMin=i;
		m_rangeMax=i; }

	m_rangeValid=true; } // expandRange
} // Range_Int
