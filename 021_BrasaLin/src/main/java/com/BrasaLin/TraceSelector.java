/*
 * Picks up to maxTraces traces whose shot-receiver midpoint lies inside a circle and loads them
 * into an ensemble. Each trace-table row is joined to its shot and receiver rows through the two
 * row-index maps, and traces where either row's flag is set are skipped. Once the buffer is full,
 * a new trace can only displace the one with the longest shot-receiver distance. The chosen row
 * numbers go through a Column_Long to populateEnsemble, followed by header and display updates.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceSelector 
{
	public static void selectNearestTraces(Ensemble e, double x,double y,double radius,int maxTraces)
	{
		boolean abort=Config6.abortFlag;
		try
		{
			// The ensemble is emptied first, so the early returns below leave it with no traces.
			e.clearTraces(false);
			AppContext app=AppContext.instance();
			double r2=radius*radius;
			int n=0;
			long[] indices=new long[maxTraces];
			double[] distances=new double[maxTraces];
			ITraceTable tt=app.traceData().traceTable();
			int ci=tt.column_indexOfColumn(columnNames[1]);
			int si=tt.column_indexOfColumn(columnNames[4]);
			Table_Abstract t1=app.shotTable();	
			HashMap_Integer ht1=app.shotRowIndex();
			int si1=t1.column_indexOfColumn(columnNames[0]);
			int six=t1.column_indexOfColumn(columnNames[2]);
			int siy=t1.column_indexOfColumn(columnNames[3]);
			Table_Abstract t2=app.receiverTable();	
			HashMap_Integer ht2=app.receiverRowIndex();
			int sr1=t2.column_indexOfColumn(columnNames[0]);
			int srx=t2.column_indexOfColumn(columnNames[2]);
			int sry=t2.column_indexOfColumn(columnNames[3]);
			boolean stoppedEarly=false;
			for(long j=0;j<tt.rowCount();j++)
			{
				// Columns 1 and 4 of the trace table hold the keys that find the trace's shot row
				// and receiver row.
				int rs=ht1.get(tt.getInt(j,ci));
				int rr=ht2.get(tt.getInt(j,si));
				boolean shotFlag=t1.getBool(rs,si1);
				if(abort)
				{
					// the shot flag alone decides whether the (empty) selection is applied
					if(!shotFlag)return;
					stoppedEarly=true;
					break;
				}
				boolean flag=shotFlag||t2.getBool(rr,sr1);
				if(!flag)
				{
					double x1=t1.getDouble(rs,six),x2=t2.getDouble(rr,srx);
					double y1=t1.getDouble(rs,siy),y2=t2.getDouble(rr,sry);
					double xs=0.5*(x1+x2);
					double ys=0.5*(y1+y2);
					// Squared distances are compared, so no root is needed; the test is strict, so
					// a midpoint exactly on the radius is left out.
					double d2=(xs-x)*(xs-x)+(ys-y)*(ys-y);
					if(d2<r2)
					{
						double dx=x2-x1,dy=y2-y1,lf=Math.sqrt(dx*dx+dy*dy);
						int ai=0;
						if(n<maxTraces){indices[n]=j;distances[n]=lf;n++;continue;}
						// replace the longest selected trace if this one is shorter
						double longest=0.0d;
						// Example with maxTraces 2 and lengths {5, 9}: a new length 7 finds 9 at
						// slot 1 and replaces it, giving {5, 7}; a length of 9 or more is dropped.
						for(int i=0;i<maxTraces;i++)
							if(distances[i]>longest)
							{
								longest=distances[i];
								ai=i;
							}
						if(lf<longest)
						{distances[ai]=lf;indices[ai]=j;continue;}
					}
				}
			}
			if(n<1&&!stoppedEarly)return;
			Column_Long c=new Column_Long();
			for(int i=0;i<n;i++)
			{c.putLong(i,indices[i]);if(abort)return;}
			tt.populateEnsemble(e,c,n);
			app.applyEnsembleHeaders(e,true,true);
			app.applyEnsembleDisplay(e,false,false);
		}
		catch(Exception ex){ExceptionMonitor.add(ex);}
	}
	private static final String[] columnNames;

	static
	{
		String[] values=new String[5];
		int slot=0;
		String encoded="";
		int step=-1;
		// Each pass unmasks one entry. Because step starts at -1, the default branch runs first,
		// and the entries land in slots 0 to 4 in order.
		while(true)
		{
			// entries are stored XOR-masked with a repeating five-value key
			char[] chars=encoded.toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int key;
				switch(i%5)
				{
					case 0:key=111;break;
					case 1:key=97;break;
					case 2:key=43;break;
					case 3:key=65;break;
					default:key=124;break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			String decoded=new String(chars).intern();
			values[slot]=decoded;
			switch(step)
			{
				case 0:slot=2;encoded="";step=1;continue;
				case 1:slot=3;encoded="";step=2;continue;
				case 2:slot=4;encoded="";step=3;continue;
				case 3:break;
				default:slot=1;encoded="";step=0;continue;
			}
			break;
		}
		columnNames=values;
	}
}
