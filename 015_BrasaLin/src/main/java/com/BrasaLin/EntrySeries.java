/*
 * Reads two tables into memory: loadEntries groups rows into Track objects kept in entries, and
 * loadSelection builds one Sample2 per row, hands each to lookup under its b key, and then fills
 * selected by walking the whole key range. Both loaders find their column positions by passing
 * entries of the static strings table to the table's k method. Both report failure by recording
 * the exception and returning false. reset empties all three collections, and the constructor
 * builds key from path plus strings[0] before marking the object ready.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import com.AppContext2;
import com.PathUtils;

public class EntrySeries extends Constants{
	
	public boolean loadEntries(Table_Abstract data_table_input){
		
		try{
			// Cleared first, so a failed load leaves only the tracks completed before the
			// exception.
			entries.clear();
			
			int itemid_index=data_table_input.k(strings[8]);
			int duration_index=data_table_input.k(strings[18]);
			
			int start2_index=data_table_input.k(strings[11]);
			int start4_index=data_table_input.k(strings[10]);
			int end2_index=data_table_input.k(strings[14]);
			
			
			int start_x1_index=data_table_input.k(strings[12]);
			int start_y1_index=data_table_input.k(strings[7]);
			
			int start_x2_index=data_table_input.k(strings[13]);
			int start_y2_index=data_table_input.k(strings[19]);
			
			int end_x1_index=data_table_input.k(strings[16]);
			int end_y1_index=data_table_input.k(strings[17]);
			
			int end_x2_index=data_table_input.k(strings[15]);
			int end_y2_index=data_table_input.k(strings[9]);
			
			Track ent;
	
			// This track is never added to entries, so segments from rows with a duration below 1
			// that come before the first row with a positive duration are lost.
			ent=new Track(this);
				
			int start_x1,end_x1,start_x2,end_x2;
			int start_y1,end_y1,start_y2,end_y2;
			int duration;	
			
	
			
			// With durations 5, 0, 0, 3 the first row opens a track, the next two each add two
			// segments to it (six in all), and the fourth row opens a second track holding two
			// segments.
			for(int i=0;i<data_table_input.i();i++){
				
				duration=data_table_input.d(i,duration_index);
	
				start_x1=data_table_input.d(i,start_x1_index);
				start_y1=data_table_input.d(i,start_y1_index);
					
				end_x1=data_table_input.d(i,end_x1_index);
				end_y1=data_table_input.d(i,end_y1_index);
					
				start_x2=data_table_input.d(i,start_x2_index);
				start_y2=data_table_input.d(i,start_y2_index);
					
				end_x2=data_table_input.d(i,end_x2_index);
				end_y2=data_table_input.d(i,end_y2_index);
				
				// a row without a duration continues the current track
				if(duration<1){
					if(ent.c>0){
						ent.a(start_x1, start_y1, end_x1, end_y1);
						ent.a(start_x2, start_y2, end_x2, end_y2);
						
					}
					
					continue;	
				}
			
				// Only rows with a duration of 1 or more get here, so c is at least 1 and later
				// rows with a duration below 1 pass the ent.c check and extend this track.
				ent=new Track(this);
				ent.c=duration;
				
				ent.a(start_x1, start_y1, end_x1, end_y1);
				ent.a(start_x2, start_y2, end_x2, end_y2);
				
				// The three double columns go through sanitize with default 0, so magnitudes of
				// 99999 or more, and NaN, become 0.
				ent.f=sanitize(data_table_input.f(i,end2_index),0);
				ent.d=sanitize(data_table_input.f(i,start2_index),0);
				ent.e=sanitize(data_table_input.f(i,start4_index),0);
					
				ent.b=data_table_input.d(i,itemid_index);	
				
				entries.add(ent);
				
				
			}
			
			
			return true;
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
		return false;
		
	}
	
	/**
	 * Keeps input only while its magnitude is under 99999: 1234.5 is returned, while 150000 and
	 * -99999 give default_val. NaN fails the comparison and also gives default_val.
	 */
	protected double sanitize(double input, double default_val){
		
		if(Math.abs(input)<99999)return input;
		
		return default_val;
	}
	
	
	public boolean loadSelection(Table_Abstract data_table_input){
		
		
		
		try{
						
			selected.clear();
			lookup.c();
			
			// Starting from the opposite extremes lets the first row set both bounds; with an
			// empty table they stay inverted and the range loop below runs zero times.
			minKey = Integer.MAX_VALUE;
			maxKey = Integer.MIN_VALUE;
			
			
			int item_index=data_table_input.k(strings[6]);
			int h2_index=data_table_input.k(strings[4]);
			int h4_index=data_table_input.k(strings[2]);
			int x1_index=data_table_input.k(strings[5]);
			int y1_index=data_table_input.k(strings[1]);
			int x2_index=data_table_input.k(strings[3]);
			
			
			
			for(int i=0;i<data_table_input.i();i++){
				
				Sample2 rec=new Sample2(this);
				
				try{
									
					// a keeps the row number; b is the key used both for lookup and for the
					// bounds.
					rec.a=i;	
					rec.b=data_table_input.d(i,item_index);
					rec.c=data_table_input.d(i,h2_index);
					rec.d=data_table_input.d(i,h4_index);
					rec.e=data_table_input.d(i,x1_index);
					rec.f=data_table_input.d(i,y1_index);
					rec.g=data_table_input.d(i,x2_index);
				
					
					lookup.a(rec, rec.b);
				
				
					minKey=Math.min(minKey, rec.b);
					maxKey=Math.max(maxKey, rec.b);
					
				}
				catch(Exception e){throw e;}
				
			}
			
			// Visits every integer from minKey to maxKey, not just the keys that were read: keys
			// 3, 5 and 7 give five iterations, and records are added in increasing i wherever
			// lookup.c(i) holds.
			for(int i=minKey;i<=maxKey;i++){
			
				if(lookup.c(i)){
					selected.add(lookup.a(i));
					
				}
				
			}
			
			return true;
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
		return false;
		
	}
	
	public void reset(){
		
		try{
			
			selected.clear();
			lookup.c();
			
			entries.clear();
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
	
	}
	
	/**
	 * Smallest and largest b seen by the last loadSelection; after an empty table they remain
	 * MAX_VALUE and MIN_VALUE.
	 */
	public int minKey,maxKey;
	
	public ArrayList<Track> entries=new ArrayList<Track>();
	
	public HashMap_Integers<Sample2> lookup=new HashMap_Integers<Sample2>();
	public ArrayList<Sample2> selected=new ArrayList<Sample2>();
	
	/**
	 * Any exception is recorded and not rethrown, so the constructor finishes without setting
	 * ready to true.
	 */
	public EntrySeries(String input_name) throws Exception{
		
		try{
				
			name=input_name;
			
			path=PathUtils.a(AppContext2.s(),name);
			
			key=path+""+strings[0];
		
			store.r(key);
			
			ready=true;
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	
	}
	
	/**
	 * Twenty strings built once in the static block: the loop fills slots 0 through 19, transforms
	 * each character with a repeating five-value key and interns the result.
	 */
	private static final String[] strings;
	static{
		String[] args=new String[20];
		int cnt=0;
		String s="";
		int switch_var=-1;
		while(true){
			char[] chars=s.toCharArray();
			for(int i=0;chars.length>i;i++){
				chars[i]^=(int)((new int[]{61,7,7,11,4})[i%5]);
			}
			s=(new String(chars)).intern();
			
			args[cnt]=s;
			
			if(switch_var==18)break;
			
			cnt=switch_var+2;
			s="";
			switch_var++;
		}
		
		strings=args;
	}
	
	
	
}
