/*
 * Computes a level for each trace of the current ensemble and writes it into the shot or receiver
 * table held by AppContext. For each trace, the trace ID is mapped to a table row and two header
 * attributes are read, invert and depth. When invert lies strictly between -300 and 300, the level
 * is max(depth + fraction × invert, 0). Each written level is printed and reported to the cell
 * listener. The two update methods repeat the same steps and differ only in the label used for
 * lookups and reports and in the table and row index they take.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class LevelCalculator extends DebugFlags2 implements NamedItem {
	@Override public String getTitle(){
		return LevelCalculator.labels[9];
	}

	@Override public String getDescription(){
		return LevelCalculator.labels[6];
	}

	@Override public String getUnit(){
		return LevelCalculator.labels[8];
	}

	@Override public boolean isVisible(){
		return true;
	}

	/**
	 * Strings built once at class load; index 0 is the shot group name and 7 the receiver group
	 * name, used both for dictionary lookups and for cell reports.
	 */
	private static final String[]labels;

	static{
		String[]encoded={"","","","","","","","","",""};
		labels=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			// Each character is XORed with a key chosen by its position modulo 5.
			char[]chars=encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++){
				int key;
				switch(i%5){
					case 0: key=87; break;
					case 1: key=28; break;
					case 2: key=107; break;
					case 3: key=123; break;
					default: key=15; break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			labels[n]=new String(chars).intern();
		}
	}

	public LevelCalculator(){
		super(1000);
	}

	@Override
	public void updateShotTraces(){
		try{
			// An empty ensemble returns before any dictionary or table lookup.
			if(this.ensemble.traceCount()<1)
				return;

			AppContext ctx=AppContext.getInstance();
			String surveyId=Pecos.getColNameDT(this.limit);
			this.ensemble.dictionary().getEntryIndex(labels[0],labels[5]);
			int invertAttr=this.ensemble.dictionary().getEntryIndex(labels[1],labels[4]);
			int outputAttr=this.ensemble.dictionary().getEntryIndex(labels[0],labels[3]);
			HashMap_Integer beams=ctx.shotRowIndex();
			Table_Abstract out=ctx.shotTable();
			// The percent field's value, passed to extractDouble with 50.0, 10.0 and 100.0, is
			// scaled by 0.01 into a fraction, so 50 becomes 0.5.
			double pct=0.01*Tools_Widget.extractDouble(this.percentField,50.0,10.0,100.0);

			double depth;
			int index;
			// The output column is found by the name derived from limit, so the same column is
			// written for every trace.
			int col=out.column_indexOfColumn(surveyId);
			double invert;
			double level;
			EnsembleTrace b=null;
			int row=0;
			while(row<this.ensemble.traceCount()){
				b=this.ensemble.trace(row);

				// Maps the trace's StackTraceID to its row in the shot table.
				index=beams.get(b.StackTraceID);
				invert=b.header().getDouble(invertAttr);
				depth=b.header().getDouble(outputAttr);
				// rows outside the range are skipped
				if(invert>-300 && invert<300){
					// Example with a fraction of 0.5: depth 12 and invert 10 give 17, while depth
					// 12 and invert -40 give -8, which is clamped to 0.
					level=Math.max(depth+pct*invert,0.0);
					System.out.println(String.format(LevelCalculator.labels[2],b.StackTraceID,depth,invert,level));

					out.putDouble(index,col,level);
					// The listener is notified only after the value is stored, so it sees the
					// table already updated.
					this.cellListener().cellChanged(LevelCalculator.labels[0],surveyId,b.StackTraceID,level);
				}
				row=row+1;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void updateReceiverTraces(){
		try{
			if(this.ensemble.traceCount()<1)
				return;

			AppContext ctx=AppContext.getInstance();
			String surveyId=Pecos.getColNameDT(this.limit);
			this.ensemble.dictionary().getEntryIndex(labels[7],labels[5]);
			int invertAttr=this.ensemble.dictionary().getEntryIndex(labels[1],labels[4]);
			int outputAttr=this.ensemble.dictionary().getEntryIndex(labels[7],labels[3]);
			double pct=0.01*Tools_Widget.extractDouble(this.percentField,50.0,10.0,100.0);
			HashMap_Integer beams=ctx.receiverRowIndex();
			Table_Abstract out=ctx.receiverTable();
			int col=out.column_indexOfColumn(surveyId);

			double depth;
			int index;
			double invert;
			double level;
			EnsembleTrace b=null;
			int row=0;
			while(row<this.ensemble.traceCount()){
				b=this.ensemble.trace(row);

				index=beams.get(b.StackTraceID);
				invert=b.header().getDouble(invertAttr);
				depth=b.header().getDouble(outputAttr);
				// rows outside the range are skipped
				if(invert>-300 && invert<300){
					level=Math.max(depth+pct*invert,0.0);
					System.out.println(String.format(LevelCalculator.labels[2],b.StackTraceID,depth,invert,level));

					out.putDouble(index,col,level);
					this.cellListener().cellChanged(LevelCalculator.labels[7],surveyId,b.StackTraceID,level);
				}
				row=row+1;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
}
