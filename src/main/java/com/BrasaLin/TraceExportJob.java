package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceExportJob extends ProgressTask
{
	public String outputPath;
	
	public TraceExportJob()
	{
		super();
		enabled = true;
		name = strings[17];
		requiresInput = false;
		taskType = 512;
	}
	
	@Override
	protected void initialize()
	{
	}
	
	protected void computeLimits(Ensemble ensemble){
		try{
			lowFit.bottomLayer = 2;
			lowFit.velocities[0] = lowerBound;
			lowFit.velocities[1] = midBound;
			lowFit.velocities[2] = upperBound;
			
			highFit.bottomLayer = 2;
			highFit.velocities[0] = lowerBound;
			highFit.velocities[1] = midBound;
			highFit.velocities[2] = upperBound;
			
			int id3=0,id4=0,so=0,defBego = 0;
			ensemble.dictionary().getEntryIndex(strings[9], strings[11]);
			id4 = ensemble.dictionary().getEntryIndex(strings[9], strings[7]);
			ensemble.dictionary().getEntryIndex(strings[15], strings[11]);
	        id3 = ensemble.dictionary().getEntryIndex(strings[15], strings[7]);
	        defBego = ensemble.dictionary().getEntryIndex(strings[0], strings[13]);
	        so = ensemble.dictionary().getEntryIndex(strings[0], strings[16]);
			
			EnsembleTrace targetTrace;
			for(int i = 0; i < ensemble.traceCount(); i++){
				targetTrace = ensemble.trace(i);
				Column_Abstract hdr = targetTrace.header();
				
				float sampleSpace = (float)hdr.getDouble(so);
				lowFit.thicknesses[0] = hdr.getDouble(id3) - baseline;
				lowFit.thicknesses[1] = baseline - offset;
				float lowTime = (float)(lowFit.delayTime(1));
				float midTime = (float)(lowFit.delayTime(2));
				
				highFit.thicknesses[0] = hdr.getDouble(id4) - baseline;
				highFit.thicknesses[1] = baseline - offset;
				float highTime = (float)(highFit.delayTime(1));
				float highMidTime = (float)(highFit.delayTime(2));
				
				// Smallest of the three candidate times.
				float earliestTime = Math.min(Math.min(1000.0F * sampleSpace / (float)lowerBound,
						1000.0F * sampleSpace / (float)midBound + lowTime + highTime),
						1000.0F * sampleSpace / (float)upperBound + midTime + highMidTime);
				hdr.putFloat(defBego, earliestTime);
			}
		}catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	public double lowerBound = 3000;
	
	public double midBound = 6000;
	
	public double upperBound = 8000;
	
	public boolean useCorrection = false;
	
	public double baseline = 0;
	
	public double offset = -600;
	
	protected RefractionDelayModel lowFit = new RefractionDelayModel();
	
	protected RefractionDelayModel highFit = new RefractionDelayModel();
	
	/** Writes one line per shot and one line per trace of that shot to outputPath.
	* @param monitor Receives the progress.
	* @return true on success, false if an exception occurred.
	*/
	@Override
	public boolean execute(IProgressMonitor monitor){
		
        try{
            settings.string_get(strings[4], strings[0]);
            AppContext context = AppContext.getInstance();
            Table_Abstract shots = context.shotTable();
            int id = shots.column_indexOfColumn(strings[8]);
            int ien = shots.column_indexOfColumn(strings[11]);
            int id1 = shots.column_indexOfColumn(strings[5]);
            int id2 = shots.column_indexOfColumn(strings[1]);
            int id3 = shots.column_indexOfColumn(strings[7]);
            int id4 = -9999;
            boolean b;
            int id5 = -9999; 
            
            b = shots.column_exists(strings[12]);
            if(b) id4 = shots.column_indexOfColumn(strings[12]);
            b = shots.column_exists(strings[3]);
            if(b) id5 = shots.column_indexOfColumn(strings[3]);
            
			double B1 = 0.0,B2 = 0.0;
			
            Ensemble shot_reader = new Ensemble();
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
            
            for(int i = 0; i < shots.row_count(); i++){
            	if(!shots.getBool(i,ien)){
	                int n = shots.getInt(i, id);
	                shot_reader.clearTraces(false);
	                context.ensemble_Shot(shot_reader, n, false);
	                if(useCorrection)
	                	computeLimits(shot_reader);

					writer.write(strings[2]);
					writer.write(Integer.toString(n)+" ");
					writer.write(shots.getString(i, id1)+" ");
					writer.write(shots.getString(i, id2)+" ");
	                writer.write(shots.getString(i, id3)+" ");
					if(id4 >= 0)
						writer.write(shots.getString(i, id4)+" ");
					else
						writer.write(strings[10]);
					if(id5 >= 0)
						writer.write(shots.getString(i, id5)+" ");
					else
						writer.write(strings[10]);
					
					writer.newLine();
					
					shot_reader.dictionary().getEntryIndex(strings[9], strings[11]);
					int itK = shot_reader.dictionary().getEntryIndex(strings[9], strings[14]);
					int idK = shot_reader.dictionary().getEntryIndex(strings[9], strings[5]);
					int id20 = shot_reader.dictionary().getEntryIndex(strings[9], strings[1]);
					int id21 = shot_reader.dictionary().getEntryIndex(strings[9], strings[7]);
					int id_time = shot_reader.dictionary().getEntryIndex(strings[0], strings[13]);
					
					for(int j = 0; j < shot_reader.traceCount(); j++){
						EnsembleTrace targetTrace = shot_reader.trace(j);
						writer.write(strings[6]);
						int arg_write = targetTrace.header().getInt(itK);
						writer.write(Integer.toString(arg_write)+" ");
						writer.write(targetTrace.header().getString(idK)+" ");
						writer.write(targetTrace.header().getString(id20)+" ");
						writer.write(targetTrace.header().getString(id21)+" ");
						writer.write(targetTrace.header().getString(id_time)+" ");
						writer.newLine();
					}
	           }
            monitor.setPercentDone((100.0*i)/(shots.row_count()));
            if(cancelled) i = 100000000;
            }
            
            
            writer.close();
            return true;
        }catch (Exception e){
            ExceptionMonitor.add(e);
            this.errorMessage = e.getMessage();
	        this.failed = true;
	        return false;
        }
        
        
	}
	
	private static final String[] strings;
	
	// The strings are stored XOR-masked and unmasked once when the class loads.
	static {
		String[] encoded = {"\"Q),)GL","5b{nS","ilj,\'e","|q@lj","jkq;(Z","zggr>]","}v_ht`","zo)lu[","rb{dt","\u0019fr\'\\","qa|uj_","Ca@~","?I^#]B","oqaxj_","|upp~y","\u000b2,[","CM:yv#","pfapv>`"};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ maskAt(j));
			}
			strings[i] = new String(chars).intern();
		}
	}
	
	private static int maskAt(int position) {
		switch (position % 5) {
			case 0:
				return 115;
			case 1:
				return 19;
			case 2:
				return 92;
			case 3:
				return 2;
			default:
				return 23;
		}
	}
}
