package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.Beam;
import com.Cache;
import com.ErrorLog;
import com.GeoConstants;
import com.InputParser;

public class LevelCalculator extends BaseCalculator implements Levelled {
	@Override public String getTitle(){
		return LevelCalculator.labels[9];
	}

	@Override public String getLabel(){
		return LevelCalculator.labels[6];
	}

	@Override public String getFormat(){
		return LevelCalculator.labels[8];
	}

	@Override public boolean isEditable(){
		return true;
	}

	private static final String[]labels;

	static{
		String[]encoded={"","","","","","","","","",""};
		labels=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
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
	public void recalculatePrimary(){
		try{
			if(this.items.size()<1)
				return;

			AppContext ctx=AppContext.getInstance();
			String surveyId=GeoConstants.nameOf(this.source);
			this.items.getSchema().findAttribute(labels[0],labels[5]);
			int invertAttr=this.items.getSchema().findAttribute(labels[1],labels[4]);
			int outputAttr=this.items.getSchema().findAttribute(labels[0],labels[3]);
			Cache beams=ctx.getPrimaryBeams();
			Table_Abstract out=ctx.getPrimaryLevels();
			double pct=0.01*InputParser.parseInRange(this.percentField,50.0,10.0,100.0);

			double depth;
			int index;
			int col=out.findColumn(surveyId);
			double invert;
			double level;
			Beam b=null;
			int row=0;
			while(row<this.items.size()){
				b=this.items.get(row);

				index=beams.indexOf(b.id);
				invert=b.getAttributes().getDouble(invertAttr);
				depth=b.getAttributes().getDouble(outputAttr);
				// rows outside the range are skipped
				if(invert>-300 && invert<300){
					level=Math.max(depth+pct*invert,0.0);
					System.out.println(String.format(LevelCalculator.labels[2],b.id,depth,invert,level));

					out.setDouble(index,col,level);
					this.getResults().record(LevelCalculator.labels[0],surveyId,b.id,level);
				}
				row=row+1;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void recalculateSecondary(){
		try{
			if(this.items.size()<1)
				return;

			AppContext ctx=AppContext.getInstance();
			String surveyId=GeoConstants.nameOf(this.source);
			this.items.getSchema().findAttribute(labels[7],labels[5]);
			int invertAttr=this.items.getSchema().findAttribute(labels[1],labels[4]);
			int outputAttr=this.items.getSchema().findAttribute(labels[7],labels[3]);
			double pct=0.01*InputParser.parseInRange(this.percentField,50.0,10.0,100.0);
			Cache beams=ctx.getSecondaryBeams();
			Table_Abstract out=ctx.getSecondaryLevels();
			int col=out.findColumn(surveyId);

			double depth;
			int index;
			double invert;
			double level;
			Beam b=null;
			int row=0;
			while(row<this.items.size()){
				b=this.items.get(row);

				index=beams.indexOf(b.id);
				invert=b.getAttributes().getDouble(invertAttr);
				depth=b.getAttributes().getDouble(outputAttr);
				// rows outside the range are skipped
				if(invert>-300 && invert<300){
					level=Math.max(depth+pct*invert,0.0);
					System.out.println(String.format(LevelCalculator.labels[2],b.id,depth,invert,level));

					out.setDouble(index,col,level);
					this.getResults().record(LevelCalculator.labels[7],surveyId,b.id,level);
				}
				row=row+1;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
}
