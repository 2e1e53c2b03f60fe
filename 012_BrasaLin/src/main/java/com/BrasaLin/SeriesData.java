/*
 * Defines a series of weighted points that are added by offset, value and weight, read back by
 * index, totalled, reset and cloned.
 */
package com.BrasaLin;

public interface SeriesData {
	int compareTo( double a, double b );

	double getValueAt( int index );

	double getWeightAt( int index );

	double getTotal();

	void setFlag( boolean value );

	void reset();

	void addPoint( double offset, double value, double weight );

	void setName( String name );

	void setUnit( String name );

	SeriesData clone();
}
