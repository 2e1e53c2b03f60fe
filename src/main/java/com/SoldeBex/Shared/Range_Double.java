/*
 * Holds a closed interval of doubles that grows from empty as values are added. The valid flag
 * marks whether any value has been seen: until then insideRange answers false and the getters
 * throw. The first expandRange call sets both ends to its value, and later calls only widen them.
 * clearRange resets only the flag, leaving old bounds that the next expandRange overwrites.
 */
package com.SoldeBex.Shared;
//-----------------------------------------------------//
public class Range_Double
//-----------------------------------------------------//
{
	protected boolean m_rangeValid;
	protected double m_rangeMin;
	protected double m_rangeMax;
//-----------------------------------------------------//
public Range_Double()
//-----------------------------------------------------//
{
	m_rangeValid=false;
	m_rangeMin=0;
	m_rangeMax=0;
} // Range_Double
//-----------------------------------------------------//
public boolean insideRange( double d )
//-----------------------------------------------------//
{
	// Both ends are inclusive; a NaN argument fails neither comparison, so it counts as inside.
	if(m_rangeValid==false)return false;
	if(d<m_rangeMin)return false;
	if(d>m_rangeMax)return false;
	return true;
} // insideRange
//-----------------------------------------------------//
public void clearRange()
//-----------------------------------------------------//
{
	m_rangeValid=false;
} // clearRange
//-----------------------------------------------------//
public boolean rangeValid()
//-----------------------------------------------------//
{
	return m_rangeValid;
} // rangeValid
//-----------------------------------------------------//
public double range() throws Exception
//-----------------------------------------------------//
{
	// Max minus min, so zero for a range that holds one value.
	if(m_rangeValid==true)return m_rangeMax-m_rangeMin;
	else throw new Exception("Range is empty");
} // range
//-----------------------------------------------------//
public double rangeMin() throws Exception
//-----------------------------------------------------//
{
	if(m_rangeValid==true)return m_rangeMin;
	else throw new Exception("Range is empty");
} // rangeMin
//-----------------------------------------------------//
public double rangeMax() throws Exception
//-----------------------------------------------------//
{
	if(m_rangeValid==true)return m_rangeMax;
	else throw new Exception("Range is empty");
} // rangeMax
//-----------------------------------------------------//
public void addPercentBuffer( double percent )
//-----------------------------------------------------//
// widens both ends by that percentage of the range
{ if(m_rangeValid==false) return;
	// For example, the range 10..20 with percent 5 gives d=0.5 and becomes 9.5..20.5; a negative
	// percent narrows it.
	double d=(m_rangeMax-m_rangeMin)*percent/100.0;
	m_rangeMin-=d;
	m_rangeMax+=d; } // addPercentBuffer
//-----------------------------------------------------//
public void expandRange( double d )
//-----------------------------------------------------//
{ if(m_rangeValid)
	{ m_rangeMin=Math.min(m_rangeMin,d);
		m_rangeMax=Math.max(m_rangeMax,d); }
	else
	{ m_rangeMin=d;
		m_rangeMax=d; }
	m_rangeValid=true; } // expandRange
//-----------------------------------------------------//
public void expandRange( double[] values ) { for ( double d : values ) expandRange(d); }
public void include( double d ) { expandRange(d); } // the name part 010 gives expandRange
} // Range_Double
