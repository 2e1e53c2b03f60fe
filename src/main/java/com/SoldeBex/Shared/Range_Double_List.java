/*
 * Holds a list of Range_Double intervals and reports whether a value lies in any of them. add
 * builds each entry from a new Range_Double expanded first with max, then with min.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;

//-----------------------------------------------------//
public class Range_Double_List
//-----------------------------------------------------//
{
	protected ArrayList<Range_Double> m_list;

	{
		m_list=new ArrayList<Range_Double>();
	} // Range_Double_List

	public boolean insideList(double d)
	{
		try
		{
			// Returns true at the first match; it returns false for an empty list, when abort is
			// set before a match, or after a caught exception.
			for( Range_Double r : m_list )
			{	if( r.insideRange( d )==true ) return true;	if( GenericObjectListener.abort==true ) break; }
		} // try

		catch( Exception e )
		{ e.printStackTrace(); }

		return false;
	} // insideList

	public int size(){return m_list.size();}

	public Range_Double get(int i)
	{
		try
		{
			// An index out of bounds is caught and printed, and null is returned instead of
			// throwing.
			return m_list.get(i);
		} // try

		catch( Exception e )
		{ e.printStackTrace(); }

		return null;
	} // get

	public void clear(){m_list.clear();}

	public void add( double min , double max )
	{
		Range_Double RANGE_double=new Range_Double();
		RANGE_double.expandRange(max);
		RANGE_double.expandRange(min);
		m_list.add(RANGE_double);
	} // add
} // Range_Double_List
