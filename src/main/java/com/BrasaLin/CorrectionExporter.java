/*
 * Writes a text report with one line per unflagged row of the shot table, followed by one line for
 * each trace of that shot's ensemble, to outputPath. accepts drives this loop, loading each shot
 * into a reused Ensemble. When applyCorrection is set, it first calls updateTraceValues, which
 * overwrites one trace header entry with the smallest of three candidate values built from two
 * RefractionDelayModel instances. Header and column names come from lookupStrings by index. Any
 * exception stops the export, is passed to ExceptionMonitor and makes accepts return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CorrectionExporter extends AnalysisTask{
	public String outputPath;

	public boolean applyCorrection=false;
	/**
	 * These three values serve as the layer 0, 1 and 2 velocities of both delay models, and as the
	 * divisors for the three candidates in updateTraceValues.
	 */
	public double rangeNear=3000;
	public double rangeMid=6000;
	public double rangeFar=8000;
	/**
	 * The first layer's thickness is a header value minus referenceValue, and the second layer's
	 * is referenceValue minus lowerBound, which is 600 with the defaults.
	 */
	public double referenceValue=0;
	public double lowerBound=-600;
	
	/**
	 * profileA takes its first-layer thickness from the pZ header entry and profileB from pR; both
	 * are reconfigured for every trace.
	 */
	protected RefractionDelayModel profileA=new RefractionDelayModel();
	protected RefractionDelayModel profileB=new RefractionDelayModel();
	
	/**
	 * Filled once by the static block, in index order 0 to 17; every name lookup in this class
	 * reads from it.
	 */
	private final static String[] lookupStrings;
	static {
		String[] s = new String[18];
		String k = "";
		int i = -1;
		// The counter i starts at -1, so the default branch fills slot 0, cases 0 to 15 fill slots
		// 1 to 16, and case 16 fills slot 17 and leaves the loop.
		for (;;) {
			// decode the current entry with the rotating xor key
			char[] c = k.toCharArray();
			for (int n = 0; n < c.length; n++) {
				int key;
				// Character n is XORed with one of five keys chosen by n % 5, so the key cycle
				// repeats every five characters.
				switch (n % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 26;
					break;
				}
				c[n] = (char) (c[n] ^ key);
			}
			String str = new String(c).intern();
			switch (i) {
			case 0:
				s[1] = str;
				k = "";
				i = 1;
				continue;
			case 1:
				s[2] = str;
				k = "";
				i = 2;
				continue;
			case 2:
				s[3] = str;
				k = "";
				i = 3;
				continue;
			case 3:
				s[4] = str;
				k = "";
				i = 4;
				continue;
			case 4:
				s[5] = str;
				k = "";
				i = 5;
				continue;
			case 5:
				s[6] = str;
				k = "";
				i = 6;
				continue;
			case 6:
				s[7] = str;
				k = "";
				i = 7;
				continue;
			case 7:
				s[8] = str;
				k = "";
				i = 8;
				continue;
			case 8:
				s[9] = str;
				k = "";
				i = 9;
				continue;
			case 9:
				s[10] = str;
				k = "";
				i = 10;
				continue;
			case 10:
				s[11] = str;
				k = "";
				i = 11;
				continue;
			case 11:
				s[12] = str;
				k = "";
				i = 12;
				continue;
			case 12:
				s[13] = str;
				k = "";
				i = 13;
				continue;
			case 13:
				s[14] = str;
				k = "";
				i = 14;
				continue;
			case 14:
				s[15] = str;
				k = "";
				i = 15;
				continue;
			case 15:
				s[16] = str;
				k = "";
				i = 16;
				continue;
			case 16:
				s[17] = str;
				break;
			default:
				s[0] = str;
				k = "";
				i = 0;
				continue;
			}
			break;
		}
		lookupStrings = s;
	}
	
	public CorrectionExporter() {
		visible = true;
		// The task's name is the last entry of the table, slot 17.
		name = lookupStrings[17];
		required=false;
		maxLength=512;
	}
	@Override
	protected void afterRead() {
	}

	protected void updateTraceValues(Ensemble ens1) {
		try {
			// bottomLayer 2 with velocities at indices 0 to 2 gives each model three layers,
			// matching delayTime(1) and delayTime(2) below.
			profileA.bottomLayer=2;
			profileA.velocities[0]=rangeNear;
			profileA.velocities[1]=rangeMid;
			profileA.velocities[2]=rangeFar;
			profileB.bottomLayer=2;
			profileB.velocities[0]=rangeNear;
			profileB.velocities[1]=rangeMid;
			profileB.velocities[2]=rangeFar;
			
			ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[3]);
			int pR=ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[0]);
			ens1.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[3]);
			int pZ=ens1.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[0]);
			
			int pOut=ens1.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[1]);
			int pMS=ens1.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);
			
			for(int i=0;i<ens1.traceCount();i++){
				Column_Abstract h=ens1.trace(i).header();
				float tr=(float)h.getDouble(pMS);
				
				profileA.thicknesses[0]=h.getDouble(pZ)-referenceValue;
				// The second thickness does not depend on the trace, so it is the same for both
				// models.
				profileA.thicknesses[1]=referenceValue-lowerBound;
				float a1=(float)profileA.delayTime(1);
				float a2=(float)profileA.delayTime(2);
				
				profileB.thicknesses[0]=h.getDouble(pR)-referenceValue;
				profileB.thicknesses[1]=referenceValue-lowerBound;
				float b1=(float)profileB.delayTime(1);
				float b2=(float)profileB.delayTime(2);
				
				// For example, a header value tr = 1.5 gives v1 = 1500/3000 = 0.5, v2 = 0.25 and
				// v3 = 0.1875 with the default velocities.
				float v1=tr*1000f/(float)rangeNear;
				float v2=tr*1000f/(float)rangeMid;
				float v3=tr*1000f/(float)rangeFar;
				
				// The near candidate has no delay added; the mid and far candidates add the
				// first-layer and second-layer delays of both models before the minimum is taken.
				float v=Math.min(Math.min(v1,v2+a1+b1),v3+a2+b2);
				h.putFloat(pOut,v);
			}
		} catch (Exception e) {
			// An exception ends the loop, so traces processed before the failure keep their
			// updated values.
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public boolean accepts(ItemContext list) {
		try {
			
			AppContext.getInstance().getParameters().string_get(lookupStrings[11], lookupStrings[5]);
			
			AppContext2 c_ = AppContext2.getInstance();
			Table_Abstract tab = c_.shotTable();
			int pSht = tab.column_indexOfColumn(lookupStrings[12]);
			int pFlg = tab.column_indexOfColumn(lookupStrings[3]);
			int pLbl = tab.column_indexOfColumn(lookupStrings[7]);
			int pTm = tab.column_indexOfColumn(lookupStrings[9]);
			int pNer = tab.column_indexOfColumn(lookupStrings[0]);
			// -9999 marks an optional column that is absent; a placeholder from slot 14 is then
			// written in its place.
			int pNerMS = -9999;
			int pMid = -9999;
			boolean bNerMS = tab.column_exists(lookupStrings[16]);
			
			if(bNerMS)pNerMS=tab.column_indexOfColumn(lookupStrings[16]);
			boolean bMidth = tab.column_exists(lookupStrings[10]);
			
			if(bMidth){
				pMid = tab.column_indexOfColumn(lookupStrings[10]);
			}
			
			//IN
			Ensemble ens1 = new Ensemble();
			//OUT
			BufferedWriter wrt_ =new BufferedWriter(new FileWriter(outputPath));
			
			for(int irow=0;irow<tab.row_count();irow++){
				
				boolean r=tab.getBool(irow, pFlg);
				// flagged rows are skipped
				if(!r){
					int sht = tab.getInt(irow, pSht);
					// The same Ensemble is cleared and refilled for each shot instead of being
					// created anew.
					ens1.clearTraces(false);
					AppContext.getInstance().ensemble_Shot(ens1, sht,false);
					
					if(applyCorrection){
						updateTraceValues(ens1);
					}
					
					// Each shot line starts with the slot 15 prefix, and each trace line starts
					// with the slot 8 prefix.
					wrt_.write(lookupStrings[15]);
					wrt_.write(Integer.toString(sht)+" ");
					wrt_.write(tab.getString(irow, pLbl)+" ");
					wrt_.write(tab.getString(irow, pTm)+" ");
					wrt_.write(tab.getString(irow, pNer)+" ");
					
					if(pNerMS>=0)wrt_.write(tab.getString(irow, pNerMS)+" ");
					else wrt_.write(lookupStrings[14]);
					
					if(pMid>=0)wrt_.write(tab.getString(irow, pMid)+" ");
					else wrt_.write(lookupStrings[14]);
					
					wrt_.newLine();
					
					ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[3]);
					int pChFl = ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[13]);
					int pTrLbl=ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[7]);
					int pTrTm=ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[9]);
					int pTrNer=ens1.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[0]);
					// This is the same dictionary lookup as pOut in updateTraceValues, so with
					// applyCorrection enabled the last trace column holds the computed minimum.
					int pTrNerMS=ens1.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[1]);
					for(int ii=0;ii<ens1.traceCount();ii++){
						EnsembleTrace trc=ens1.trace(ii);
						wrt_.write(lookupStrings[8]);
						
						int cht=trc.header().getInt(pChFl);
						wrt_.write(Integer.toString(cht)+" ");
						wrt_.write(trc.header().getString(pTrLbl)+" ");
						wrt_.write(trc.header().getString(pTrTm)+" ");
						wrt_.write(trc.header().getString(pTrNer)+" ");
						wrt_.write(trc.header().getString(pTrNerMS)+" ");
						
						wrt_.newLine();
					}
				}
				// Progress is still reported for skipped rows. For example, row 50 of 200 reports
				// 25; the last row reports just under 100.
				list.setProgress(100d*irow/tab.row_count());
				// stop the loop when cancelled
				if(cancelled)irow=100000000;
			}
			
			wrt_.close();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// On failure the exception message becomes the description, and false tells the caller
			// the export did not complete.
			description=e.getMessage();
			enabled=true;
			return false;
		}
	}

}
