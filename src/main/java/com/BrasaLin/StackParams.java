/*
 * Holds configuration for a stacking task as public fields. These cover fold limits, offset range
 * and step, distance and angle limits, and input, output and naming text. The constructor sets the
 * inherited WorkerTask state. loadColumnValues turns accumulated cells into averages and regroups
 * them under keys read from a table column.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.Iterator;

public class StackParams extends WorkerTask
{

	public int minFold=2; // minimum folds required to stack

	public int maxFold=10; // maximum number of folds to stack

	public double maxOffset=12000d; // maximum offset of stacked traces


	public double startOffset=0;

	public double offsetStep=1000;

	public int stackCount=3;

	public boolean muted=false;


	public String outputName=strings[1]; // stack name

	public double velocity=0;

	public AnalysisProject resultWriter;

	public boolean enabled2=false;

	public double bias=0;

	/**
	 * Radians: PI/4 is 45 degrees.
	 */
	public double maxAngle= Math.PI/4;

	public boolean applyTaper=false;

	public double maxDistance=20000;

	public double minDistance=200;
 
    public boolean reverse=false;
    
    public int stride=1;
    
    public boolean smoothing=false;
    
	public String comment="";
	
	public String inputPath="";
	
	public String outputPath="";
	
	public String tag="";
	
	public String description="";
	
	
  private static final String strings[] = { "", "" };
 
 
 
  
  
  public StackParams()
  {
    ownsResources = true;
    
    name = strings[0];
    
    ignoreErrors = false;
    
    priority = 512;
    
    enabled = true;
    
    removed = false;
    
  }
  
  @Override
  public boolean execute( IProgressMonitor monitor )
	{
	
	
	  return false;
	}
  
 

  /**
   * Walks every CellAccumulator in bins and replaces its key with the integer found in columnName
   * at the row given by the old key. It turns sum and sumSecondary into means by dividing by
   * count, copies the mean sum into result, and stores the cell in a new map under its new key.
   * The cell objects are modified as they are read. Any exception is reported to ExceptionMonitor
   * and null is returned.
   */
  protected HashMap_Integers<CellAccumulator> loadColumnValues(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> bins)
	{
	  try
	    {
	      HashMap_Integers<CellAccumulator>  mappedBins = new HashMap_Integers<CellAccumulator>();
	      int cIdx = table.column_indexOfColumn(columnName);
	      
	      Iterator it= bins.getValues().iterator();
	      CellAccumulator bin;
	      
	      while(it.hasNext())
	      {
	        bin=(CellAccumulator)it.next();
	        bin.key = table.getInt(bin.key, cIdx);                                                  
	        // Example: sum 30 with count 3 gives a mean of 10, which result also receives.
	        bin.sum /= bin.count;
	        bin.sumSecondary /= bin.count;
	        bin.result = bin.sum;
	        
	        // The value comes first and the key second.
	        mappedBins.put(bin, bin.key);
	      }
	      
	      return mappedBins;     
	    }
	     catch(Exception e)
	    { 
	      ExceptionMonitor.add(e);
	      return null;       
	    }
	  }

	
}
