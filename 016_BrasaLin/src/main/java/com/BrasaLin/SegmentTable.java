/*
 * Loads two tables into memory for the file named at construction. loadSegments groups rows into
 * Segment objects, and loadPoints builds PointRecord objects, indexes them by key and lists them
 * in ascending key order. Column names come from the STRINGS table, which the static initializer
 * fills once. The inherited DataFile.flag makes both loaders read only the first row and return a
 * boolean derived from it. Failures are reported to ExceptionMonitor and signalled by a false
 * return instead of being thrown.
 */
package com.BrasaLin;

import java.util.ArrayList;
import com.AppContext;
import com.ChunkCache;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;

public class SegmentTable extends DataFile
    { 
	/**
	 * Segments in row order; each holds the lines of its typed row and of the untyped rows that
	 * follow it.
	 */
	public ArrayList<Segment> segments = new ArrayList<Segment>();
    /**
     * Records by key, filled by loadPoints and read back over the key range to build points.
     */
    public ChunkCache<PointRecord> index = new ChunkCache<PointRecord>();
    public ArrayList<PointRecord> points = new ArrayList<PointRecord>();

    /**
     * Smallest and largest key seen by the last loadPoints; they stay at Integer.MAX_VALUE and
     * Integer.MIN_VALUE when the table had no rows.
     */
    public int minKey;
    public int maxKey;

    /**
     * Names are looked up by fixed position, so reordering this array changes which column or
     * suffix each loader uses.
     */
    private static final String[] STRINGS;

    static
    	{
    	String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    	STRINGS = new String[encoded.length];
    	for(int n = 0;n < encoded.length;++n)
    		{
    		STRINGS[n] = decode(encoded[n]);
    		}
    	}

    /**
     * XORs each character with one of five masks picked by its position modulo 5, so applying it
     * twice restores the input, and interns the result.
     */
    private static String decode(String s)
    	{
    	char[] cs = s.toCharArray();
    	for(int n = 0;n < cs.length;++n)
    		{
    		int mask;
    		switch(n % 5)
    			{
    			case 0:
    				mask = 121;
    				break;
    			case 1:
    				mask = 1;
    				break;
    			case 2:
    				mask = 107;
    				break;
    			case 3:
    				mask = 19;
    				break;
    			default:
    				mask = 127;
    				break;
    			}
    		cs[n] = (char)(cs[n] ^ mask);
    		}
    	return(new String(cs).intern());
    	}
	      
    /**
     * Rebuilds segments from t: a row whose enable is 1 or more starts a new segment, and a row
     * below 1 adds its two lines to the current one.
     */
    public boolean loadSegments(Table_Abstract t)
    	{                             
        // When flag is set, the loop returns after the first row with bit 0 of that row's enable
        // value, before any segment is built.
        boolean loadSnd = DataFile.flag;
        try
        	{                             
            // Cleared first, so a failure part way through leaves only the segments read before
            // it.
            segments.clear();
            
            int icode = t.columnIndex(STRINGS[17]);

            int ienable = t.columnIndex(STRINGS[7]);
            int istart = t.columnIndex(STRINGS[8]);
            int iend = t.columnIndex(STRINGS[13]);
            int ioffset = t.columnIndex(STRINGS[11]);

            int ix1src = t.columnIndex(STRINGS[19]);
            int iy1src = t.columnIndex(STRINGS[12]);
            int ix3src = t.columnIndex(STRINGS[9]);
            int iy3src = t.columnIndex(STRINGS[10]);
            int ix2src = t.columnIndex(STRINGS[15]);
            int iy2src = t.columnIndex(STRINGS[18]);
            int ix4src = t.columnIndex(STRINGS[14]);
            int iy4src = t.columnIndex(STRINGS[16]);

            // Holder for rows before the first typed row; it is never added to segments, so
            // leading untyped rows go only to it, and only if its type is already positive.
            Segment seg = new Segment(this);

            for(int thisrow = 0;thisrow < t.rowCount();++thisrow) 
            	{                                     
             	int enable = t.getInt(thisrow,ienable);               
					
					int x2 = t.getInt(thisrow,ix2src);
					int y2 = t.getInt(thisrow,iy2src);
					int x4 = t.getInt(thisrow,ix4src);
					int y4 = t.getInt(thisrow,iy4src);
					int x1 = t.getInt(thisrow,ix1src);
					int y1 = t.getInt(thisrow,iy1src);
					int x3 = t.getInt(thisrow,ix3src);
					int y3 = t.getInt(thisrow,iy3src);

					if(loadSnd) return(((enable & 1) != 0));
					
					// For enable values 2, 0, 0, 3 the result is two segments, receiving six and
					// two addLine calls.
					if(enable < 1)
                 	{                             
                		// rows without a type continue the current segment
                		if(seg.type > 0)
                			{                             
                     	seg.addLine(x1,y1,x2,y2);
                     	seg.addLine(x3,y3,x4,y4);
                			}
                		}
                	else
                 	{
                		seg = new Segment(this);
                 	seg.type = enable;
                 	seg.addLine(x1,y1,x2,y2);
                 	seg.addLine(x3,y3,x4,y4);
					               	// Values whose magnitude is 99999 or more become 0.0 through
					               	// clampOrDefault.
					               	seg.offset = clampOrDefault(t.getDouble(thisrow,ioffset),0.0);
	               	seg.start = clampOrDefault(t.getDouble(thisrow,istart),0.0); 			               
					seg.end = clampOrDefault(t.getDouble(thisrow,iend),0.0);
					seg.code = t.getInt(thisrow,icode);
		              
					// The list holds this same object, so later untyped rows extend the stored
					// segment in place.
					segments.add(seg);
               	}
            	}             
          
            return(true);
        	}
        		
        catch(Exception e) 
	    	{
	    	ExceptionMonitor.add(e);
	    	// Any exception, whether from a column lookup or a cell read, ends the load with
	    	// false.
	    	return(false);
	    	}	    	  	
    	}

	
	/**
	 * Without flag, returns val unchanged when its magnitude is under 99999 and dclamp otherwise:
	 * -5.0 stays -5.0, and 123456.0 becomes dclamp. With flag set, it returns the magnitude, so
	 * -5.0 becomes 5.0.
	 */
	protected double clampOrDefault(double val,double dclamp)
		{ 
		double result = Math.abs(val);
		if(!DataFile.flag)
			{
			if(result < 99999.0) return(val);
			result = dclamp;
			}
		return(result);
		}
	
    /**
     * Rebuilds index and points from t, recording each row's number and six integer columns.
     */
    public boolean loadPoints(Table_Abstract t)
    	{
        try
        	{
            points.clear();
            index.clear();
            // Sentinels so that the first key sets both bounds.
            minKey = Integer.MAX_VALUE;
            maxKey = Integer.MIN_VALUE;
            
            boolean fullInc = flag;
            
            int ixsrc = t.columnIndex(STRINGS[1]);
            int iysrc = t.columnIndex(STRINGS[2]);
            int iasrc = t.columnIndex(STRINGS[6]);
            int icfsrc = t.columnIndex(STRINGS[3]);
            int ifsrc = t.columnIndex(STRINGS[5]);
            int irefsrc = t.columnIndex(STRINGS[4]);

            for(int z = 0;z < t.rowCount();++z)
                {                                   
                PointRecord item = new PointRecord(this);
                try
	            	{                             
	                item.row = z;
		            item.key = t.getInt(z,ixsrc);
		            item.y = t.getInt(z,iysrc);
		            item.alpha = t.getInt(z,iasrc);
					
		            item.coefficient = t.getInt(z,icfsrc);
					item.factor = t.getInt(z,ifsrc);					
					item.reference = t.getInt(z,irefsrc);
	
					index.put(item,item.key); 

	                minKey = Math.min(minKey,item.key);
	                maxKey = Math.max(maxKey,item.key);  
	                
	                // With flag set, only the first row is read.
	                if(fullInc) break;
	            	}
                catch(Exception e) 
		        	{ 
		        	throw e; 
		        	}
                }
            
            // Walking every integer from minKey to maxKey puts points in ascending key order, so
            // the cost follows the key span rather than the row count. Keys 7, 3, 5 give minKey 3
            // and maxKey 7, five lookups, and points in the order 3, 5, 7.
            for(int i = minKey;i <= maxKey;++i) 
                {
                boolean present = index.contains(i);

                // With flag set, the result is whether minKey is found; with no rows this loop is
                // skipped and true is returned.
                if(fullInc) return(present);

                if(present) 
                	{
                   points.add(index.get(i));
                	}
                }                 
            
            return(true);
        	}
    		
    	catch(Exception e) 
	    	{
	    	ExceptionMonitor.add(e); 
	    	return(false);
	    	}	    	  	
    	}
          
    /**
     * Empties all three collections but leaves minKey and maxKey at their last values.
     */
    public void clearAll()
    	{
        try 
        	{
            points.clear();
            index.clear();
            segments.clear();
        	}
    		
        catch(Exception e) 
	    	{
	    	ExceptionMonitor.add(e);
	    	}	    	  	
    	}
    
    /**
     * Builds the path from the application base path and gname, appends the suffix from STRINGS[0]
     * and loads storage from that file. ready is set only when the load does not throw, and any
     * exception is reported here instead of reaching the caller.
     */
    public SegmentTable(String gname) throws Exception
	{
    try
    	{
	    name = gname;
	    path = FileUtil.buildPath(AppContext.getBasePath(),name);

	    fileName = path + "" + STRINGS[0];
	    storage.load(fileName);
	    
	    ready = true;
    	}
    catch(Exception e)
    	{
    	ExceptionMonitor.add(e);
    	}
	}	
    
    }
