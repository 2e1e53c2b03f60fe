package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceSelector {

	public static void selectNearestTraces(final Ensemble ensemble,
			final double xcenter, final double ycenter, final double xyradius,
			final int max) {

		// Keep up to max traces whose source-receiver midpoint lies within xyradius
		// of the center, preferring the shortest source-receiver distances

		try {
			ensemble.clearTraces(false);

			AppContext c = AppContext.getInstance();
			double radius2 = xyradius * xyradius;
			double dist2;
			int i=0;
			int traceCount=0;
			long[] traceIndices = new long[max];
			double[] distance   = new double[max];
			int farthest=0;
			double farthestDist;

			Column_Long col;

			ITraceTable ftt = c.traceStore().traceTable();

			int tt_channelCol = ftt.column_indexOfColumn(strings[4]);
			int tt_recvCol    = ftt.column_indexOfColumn(strings[1]);

			Table_Abstract st     = c.shotTable();
			HashMap_Integer   shotIndex = c.shotIndexMap();
			int st_reverseCol  = st.column_indexOfColumn(strings[2]);
			int st_xCol        = st.column_indexOfColumn(strings[3]);
			int st_yCol        = st.column_indexOfColumn(strings[0]);

			Table_Abstract rt = c.receiverTable();
			HashMap_Integer receiverIndex = c.receiverIndexMap();
			int rt_reverseCol = rt.column_indexOfColumn(strings[2]);
			int rt_xCol       = rt.column_indexOfColumn(strings[3]);
			int rt_yCol       = rt.column_indexOfColumn(strings[0]);

			double sx,sy,rx,ry;
			double dx,dy,ux,uy,udotd;

			// Scan all traces, skipping those with a reversed shot or receiver
			for(long r=0;r<ftt.rowCount();r++) {

				boolean reversed;
				int sr = shotIndex.get(ftt.getInt(r, tt_channelCol));
				int rr = receiverIndex.get(ftt.getInt(r, tt_recvCol));

				reversed = st.getBool(sr, st_reverseCol) ||
						   rt.getBool(rr, rt_reverseCol);

				if(!reversed)
				{
					sx = st.getDouble(sr, st_xCol);
					sy = st.getDouble(sr, st_yCol);
					rx = rt.getDouble(rr, rt_xCol);
					ry = rt.getDouble(rr, rt_yCol);

					ux = 0.5d * (sx + rx) - xcenter;
					uy = 0.5d * (sy + ry) - ycenter;
					udotd = ux*ux + uy*uy;

					if(udotd<radius2)
					{
						dx = rx - sx;
						dy = ry - sy;
						dist2 = Math.sqrt(dx*dx+dy*dy);

						if(traceCount<max)
						{
							traceIndices[traceCount] = r;
							distance[traceCount] = dist2;
							traceCount++;
						}
						else
						{
							// Replace the longest kept distance if this one is shorter
							farthest=0;
							farthestDist=0.0d;
                     for(i=0;i<max;i++)
							   if(distance[i]>farthestDist)
							   {
								   farthestDist=distance[i];
								   farthest=i;
							   }

							if(dist2<farthestDist)
							{
								distance[farthest]   = dist2;
								traceIndices[farthest] = r;
							}
						}
					}
				}

			}

			if(traceCount<1)
				return;

			col = new Column_Long();

			for(i=0;i<traceCount;i++)
				col.putLong(i, traceIndices[i]);

			ftt.populateEnsemble(ensemble, col, traceCount);
			c.prepareEnsemble(ensemble, true, true);
			c.showEnsemble(ensemble, false, false);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
    private final static String[] strings;
    static {
        char[] tmp="".toCharArray();
        String decodedString;
        String[] s=new String[5];
        int keylen,i;

        int st=-1;

        while(true)
        {
        	keylen=tmp.length;
        	
        	for(i=0;i<keylen;i++)
        	{
        		int k;
        		switch(i%5)
        		{
        			case 0:  	k='\u000c';  		break;
        			case 1:  	k='7';  			break;
        			case 2:  	k='V';  			break;
        			case 3:  	k='x';  			break;
        			default: 	k='\u001b';  		break;
        		}
        		tmp[i]^=k;
        	}
        	
        	decodedString= new String(tmp).intern();

        	switch(st)
        	{
        		case 0:			{   s[1]=decodedString;  st=1;		tmp="".toCharArray();	break;			}
        		case 1:			{   s[2]=decodedString;  st=2;		tmp="".toCharArray();	break;			}
        		case 2:			{   s[3]=decodedString;  st=3;		tmp="".toCharArray();	break;			}
        		case 3:			{   s[4]=decodedString;  st=4;		break;                          			}
        		default:		{   s[0]=decodedString;  st=0;		tmp="".toCharArray();					}
        	}
        	
        	if(st==4) break;
        }

        strings=s;
       
    }
}
