/*
 * Holds a float sample array and its world x and y for a fixed SampleSet owner.
 */
package com.BrasaLin;

public class LocationSample 
{
public float samples[];
public double worldX;
public double worldY;
final SampleSet owner;
public LocationSample(SampleSet owner, float samples[], double worldX, double worldY)
{
	this.owner = owner;
	this.samples = samples;
	this.worldX = worldX;
	this.worldY = worldY;
}

}
