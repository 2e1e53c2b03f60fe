/*
 * Imports a comma-separated text file from a project subdirectory into the project's trace table,
 * replacing the table that was on disk. execute reads the first line as the header and gives each
 * column a type from its suffix, removing the last two characters from the name whenever a suffix
 * matches. It then streams the remaining lines into an in-memory table that is appended to a
 * TraceTable_Huge in batches of 1000 rows. After the last batch it finishes the huge table, asks
 * AppContext to reload it and broadcasts TraceTableReloaded. Checked failures return false with
 * failureReason set, and exceptions also set failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceTableImporter extends AbstractWorkerAction{

	private static final String[] strings;
	
	@Override
	protected void onXmlLoaded(){

	}

	public TraceTableImporter(){
		isLocked=true;
		taskName=strings[15];
		isHidden=false;
		bufferSize=512;
	}

	static{
		String[] encoded={"","","","","","","","","","","","","","","",""};
		String[] s=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			s[n]=decode(encoded[n]);
		}
		strings=s;
	}

	//reverses the XOR masking of the string table
	private static String decode(String s){
		char[] chars=s.toCharArray();
		for(int n=0;n<chars.length;n++){
			int key;
			switch(n%5){
				case 0: key=60; break;
				case 1: key=105; break;
				case 2: key=1; break;
				case 3: key=44; break;
				default: key=41; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean execute(IProgressMonitor pm){
		int progress;
		
		try{

			boolean stop=ExceptionMonitor.a != 0;
			
			// ext comes from the action parameters and is joined with the source directory and
			// strings[12] to form the input path.
			final String ext=parameters.string_get(strings[7],strings[0]);
			final AppContext appContext=AppContext.getInstance();
			final String sourceDir=Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(),strings[5]);
			final String filePath=sourceDir+ext+strings[12];
			
			if(!stop){
				if(!(Tools_FileSystem.exists_file(filePath))){
					// If the input file is missing, the method reports this through failureReason
					// and returns before the existing trace table is touched.
					failureReason=strings[14];
					return false;
				}
				pm.setMessage_Level1(strings[9]);
			}
			BufferedReader reader=new BufferedReader(new FileReader(filePath));
			String line=reader.readLine();
			
			String traceTableDir=line;
			
			if(!stop){
				// A file with no header line is rejected with an error dialog, and the reader is
				// closed first because the method returns here.
				if(line==null){
					reader.close();
					JOptionPane.showMessageDialog(null,strings[13],strings[11], JOptionPane.ERROR_MESSAGE);
					return false;
				}
				traceTableDir=appContext.projectPath()+strings[4];
			}
			
			// The loaded table is released, then its directory is deleted and recreated, so the
			// new files start in an empty directory.
			appContext.unloadTraceTable();
			
			//delete other table files if they exist
			Tools_FileSystem.deletePathIfExists(traceTableDir);
			
			//create trace table dir if it doesn't exist
			traceTableDir=Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(),strings[4]);
			
			Table_Abstract traceTable=new Table_Memory();
			
			traceTable.setName(strings[0]);
			
			//check column names for types. trim names. add columns.
			String columnName;
			DataType type;
			boolean matches;
			
			int cursor;
			ArrayList<String> tokens;
			
			tokens=Tools_Strings.tokenizer_comma(line, true);
			
			DataType[] columnTypes=new DataType[tokens.size()];
			
			cursor=0;
			// Each suffix test runs on the original token, so when a token matches more than one
			// suffix the last matching check sets both the type and the name. A token with no
			// known suffix stays Float and keeps its full name.
			for(String token:tokens){
				type=DataType.Float;
				columnName=token;
				matches=token.endsWith(strings[3]);
				if(!stop){
					if(matches){
						//set type to double
						type=DataType.Double;
						//remove postfix from column name
						columnName=token.substring(0,token.length()-2);
					}
					matches=token.endsWith(strings[8]);
				}
				
				if(!stop){
					if(matches){
						//set type to float
						type=DataType.Float;
						//remove postfix from column name
						columnName=token.substring(0,token.length()-2);	
					}
					matches=token.endsWith(strings[2]);
				}
				
				if(!stop){
					if(matches){
						//set type to int
						type=DataType.Int;
						//remove postfix from column name
						columnName=token.substring(0,token.length()-2);	
					}
					matches=token.endsWith(strings[6]);
				}
				
				if(!stop){
					if(matches){
						//set type to long
						type=DataType.Long;
						//remove postfix from column name
						columnName=token.substring(0,token.length()-2);	
					}
					traceTable.column_append(columnName,type);
				}
				columnTypes[cursor]=type;
				
				if(stop)break;
				cursor++;
			}
			
			TraceTable_Huge huge=new TraceTable_Huge(traceTableDir,strings[0],traceTable,8);
			
			int rowCount=0;
			line=reader.readLine();

			ArrayList values;
			String value;
			while(line!=null){
				
				values=Tools_Strings.tokenizer_improved(line,',');
				
				// The value returned by row_increment is the row index used for every cell of this
				// line.
				progress=traceTable.row_increment();
				
				if(stop)return false;

				for(cursor=0;cursor<values.size();cursor++){
					value=(String)values.get(cursor);
					// A null or empty cell is stored as strings[1], so every parsed cell position
					// receives a value.
					if(value!=null&&!value.isEmpty()){
						traceTable.putString(progress,cursor,value);
					}else{
						traceTable.putString(progress,cursor,strings[1]);
					}
				}

				line=reader.readLine();
				
				// Rows move to the huge table in batches of 1000 and the memory table is cleared.
				// For 2500 data lines, batches go out at 1000 and 2000, and the remaining 500 are
				// appended after the loop.
				if(traceTable.row_count()>=1000){
					huge.appendTable(traceTable);
					traceTable.row_clear(false);
				}
				
				rowCount++;
				// Reports progress every 10000 lines, i.e. after 10000, 20000 and so on.
				if(rowCount%10000==0)pm.setMessage_Level1(strings[10]+Integer.toString(rowCount));
			}

			// From here rowCount no longer counts lines read; it holds the rows still waiting in
			// the memory table.
			rowCount=traceTable.row_count();
			if(stop)return (rowCount&1)!=0;
			if(rowCount>=1){
				huge.appendTable(traceTable);
				traceTable.row_clear(false);
			}
			
			// finishedAppending runs only after the last batch; the reload and broadcast come
			// after it, so listeners are told only once the new table is complete.
			huge.finishedAppending(null);
			
			reader.close();
			
			appContext.reloadTraceTable();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded,null,null);
			
			return true;
			
		}catch(Exception e){
			
			// For exceptions, the exception's message becomes failureReason and failed is set
			// before returning false.
			failureReason=e.getMessage();
			ExceptionMonitor.add(e);
			failed=true;
			
			return false; 
		}
	}

}
