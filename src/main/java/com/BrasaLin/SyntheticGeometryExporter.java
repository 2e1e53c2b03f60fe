/*
 * Builds a synthetic survey model from a parameter tree and exports it as three little-endian
 * binary files (shots, receivers and picks) into a freshly recreated directory. The run method
 * deletes any earlier output, has a SyntheticCreator build the geometry and velocity model,
 * recreates the directory, then writes the shot table, the receiver table and the picks in that
 * order. The creator is kept in a field because the pick writer reads from the same model that run
 * built. All messages, file names and column names come from a static string table filled once
 * when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SyntheticGeometryExporter extends WorkerTask {

	/**
	 * Output directory; each file path is basePath concatenated directly with a fixed name, so no
	 * separator is added here.
	 */
	public String basePath;
	/**
	 * Passed unchanged to both createGeometry and setVelocityModel in run.
	 */
	public ParameterTree parameters2;
	
	/**
	 * Set by run and read by writePicks, so writePicks only works after run has created the model.
	 */
	protected SyntheticCreator creator;
	
	/**
	 * The task cannot be cancelled, starts unpaused, and takes its display name from the string
	 * table.
	 */
	public SyntheticGeometryExporter() {
		
		cancelable = false;
		name = strings[23];
		paused = false;
		priority = 512;
	}

	/**
	 * Returns true only if every step finishes; any exception along the way is handed to
	 * ExceptionMonitor.add and turned into false, and output already written stays on disk.
	 */
	@Override
	public boolean run(IProgressMonitor monitor) {
		
		boolean ans;
        
        try {
       
            //Set file names
            String shotPath = basePath + strings[4];
            String receiverPath = basePath + strings[8];
            String pickPath = basePath + strings[9];
            
            //Delete existing files
            File rf = new File(pickPath);
                // The three files are removed before the directory because File.delete only
                // removes an empty directory; a file that exists but cannot be deleted aborts the
                // whole export.
                if(rf.exists()&&(!rf.delete())) {
                	
                    throw(new Exception(strings[2] + pickPath));
                    
                }
            
            rf = new File(shotPath);
                if(rf.exists()&&(!rf.delete())) {
                	
                    throw(new Exception(strings[2] + shotPath));
                    
                }
                
            rf = new File(receiverPath);
                if(rf.exists()&&(!rf.delete())) {
                	
                    throw(new Exception(strings[2] + receiverPath));
                    
                }

            // This succeeds only if the directory now holds nothing but the three removed files;
            // any other content makes delete return false and the export stops here.
            rf = new File(basePath);
                if(rf.exists()&&(!rf.delete())) {
                	
                    throw(new Exception(strings[2] + basePath));
                    
                }

            //Create model
            creator = new SyntheticCreator();
            // Both setup calls run before the shot and receiver tables are read, so the tables
            // reflect the full model.
            creator.createGeometry(parameters2);
            creator.setVelocityModel(parameters2);

            //Grab content for actual export
            Table_Abstract shotTable = creator.getShotTable();
            Table_Abstract recTable = creator.getReceiverTable();
            // Row counts are printed as progress output; writeTable reads the same counts again to
            // size its buffers.
            int shot_count = shotTable.row_count();
            int receiver_count = recTable.row_count();
            rf = new File(basePath);

            //Report current status to user
            System.out.println(strings[0] + Integer.toString(shot_count));
            System.out.println(strings[6] + Integer.toString(receiver_count));

            //Make the directory
            ans = rf.mkdir();
                // mkdir creates only the last path element, so the parent of basePath must already
                // exist; it also returns false if the directory is still there.
                if(!ans) {
                	
                    throw(new Exception(strings[1] + basePath));
                    
                }

            //Write the shot file
            System.out.println(strings[10]);
            // Each writeTable call overwrites its target file with one fixed-size record per table
            // row.
            writeTable(shotTable,new File(shotPath));

            //Write the receiver file
            System.out.println(strings[7]);
            writeTable(recTable,new File(receiverPath));

            //Write the pick file
            System.out.println(strings[5]);
            writePicks(new File(pickPath));

            //Job well done!
            System.out.println(strings[3]);
            ans = true;

        } catch(Exception ex) {
        	
            //Something went wrong
            ExceptionMonitor.add(ex);
            ans = false;
            
        }
        
        //Return the status
        return(ans);
		
	}
	
    /**
     * Writes a whole table in one buffer and one channel write; shot and receiver tables share
     * this layout because the column names are looked up by the same fixed keys.
     */
    @SuppressWarnings("resource")
    private void writeTable(Table_Abstract table,File fout) throws Exception {
        
        	//Open the file and set up channel
            FileOutputStream stream = new FileOutputStream(fout);
            boolean flag = fout.exists();
                if(!flag) {
                	
                    flag = fout.createNewFile();
                    if(!flag) throw(new Exception(strings[14] +
                        fout.getAbsolutePath()));
                }
            FileChannel channel = stream.getChannel();
            
            //Cycle through the rows
            int byteSize = 72;
            // Each record is 72 bytes: six 4-byte ints (24) plus six 8-byte doubles (48).
            int count = table.row_count();
            // The buffer holds the whole file at once, for example 250 rows give 250 * 72 = 18000
            // bytes.
            ByteBuffer buffer = ByteBuffer.allocate(count * byteSize);
            // All ints and doubles are stored low byte first, whatever the platform's native
            // order.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int sort = 1341;
            // The first column's name is built from the table's own name, so the same code finds a
            // different ID column in each table.
            int index0 = table.column_indexOfColumn(table.name() + strings[18]);
            int index1 = table.column_indexOfColumn(strings[21]);
            int index2 = table.column_indexOfColumn(strings[17]);
            int index3 = table.column_indexOfColumn(strings[22]);
            int index4 = table.column_indexOfColumn(strings[13]);
            int index5 = table.column_indexOfColumn(strings[11]);
            int index6 = table.column_indexOfColumn(strings[19]);
            int index7 = table.column_indexOfColumn(strings[20]);
            // The last three columns are optional; -999 marks a missing one, and the index >= 0
            // checks below test for that.
            int index8 = -999;
                boolean test = table.column_exists(strings[15]);
                if(test) index8 = table.column_indexOfColumn(strings[15]);
            int index9 = -999;
                test = table.column_exists(strings[12]);
                if(test) index9 = table.column_indexOfColumn(strings[12]);
            int index10 = -999;
                test = table.column_exists(strings[16]);
                if(test) index10 = table.column_indexOfColumn(strings[16]);
            // Record layout: a constant marker int, then the values from index0, index2, index3,
            // index4 and index1 in that order, then doubles from index5 to index10.
            for(int i = 0;i < count;i++) {
                // Every record starts with the same constant int, written before any table data.
                buffer.putInt(90909);
                buffer.putInt(table.getInt(i,index0));
                buffer.putInt(table.getInt(i,index2));
                buffer.putInt(table.getInt(i,index3));
                buffer.putInt(table.getInt(i,index4));
                // index1 is written after index4 on purpose of the layout; swapping the putInt
                // order here changes the file format.
                buffer.putInt(table.getInt(i,index1));
                buffer.putDouble(table.getDouble(i,index5));
                buffer.putDouble(table.getDouble(i,index6));
                buffer.putDouble(table.getDouble(i,index7));
                if(index8 >= 0) {
                	
                    buffer.putDouble(table.getDouble(i,index8));
                    
                } else {
                	
                    // A missing optional column still takes 8 bytes as 0.0, so every record stays
                    // exactly 72 bytes and offsets in the file remain fixed.
                    buffer.putDouble(0);
                    
                }
                if(index9 >= 0) {
                	
                    buffer.putDouble(table.getDouble(i,index9));
                    
                } else {
                	
                    buffer.putDouble(0);
                    
                }
                if(index10 >= 0) {
                	
                    buffer.putDouble(table.getDouble(i,index10));
                    
                } else {
                	
                    buffer.putDouble(0);
                    
                }
            }
            // flip sets the limit to the bytes just written and rewinds the position, so the
            // channel writes only the filled records.
            buffer.flip();
            channel.write(buffer);

            //Close
            channel.close();
            stream.flush();
            stream.close();

    }
    
    /**
     * Opens the pick file and leaves the record format to the creator, which receives a reusable
     * buffer and the open channel.
     */
    @SuppressWarnings("resource")
    private void writePicks(File fout) throws Exception {
        
            //Open the file and set up channel
            FileOutputStream stream = new FileOutputStream(fout);
            boolean flag = fout.exists();
                if(!flag) {
                    flag = fout.createNewFile();
                
                    if(!flag) throw(new Exception(strings[14] +
                        fout.getAbsolutePath()));
                }
            FileChannel channel = stream.getChannel();
            
            //Let the creator write the picks through the channel
            int byteSize = 12;
            // One 12-byte little-endian buffer is shared by every pick; how it is filled and
            // written is up to createBinaryPicks.
            ByteBuffer buffer = ByteBuffer.allocate(byteSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            creator.createBinaryPicks(buffer, channel);

            //Close
            channel.close();
            stream.flush();
            stream.close();


    }
    
    /**
     * Holds 24 entries, indexed 0 to 23, used as messages, file names and column names throughout
     * the class.
     */
    private static final String[] strings;
    static {
       // The loop fills slots 0 to 23 one per pass; strings0 and strings2 refer to the same array.
       String[] strings2 = new String[24];
       String[] strings0=strings2;
       int stringIndex=0;
       String string="";
       // m starts at -1 so the first pass hits the default case, which stores slot 0 and moves on
       // to slot 1 with m = 0.
       int m=-1;
       while(true) {
            int n=m;
            char[] chars0=string.toCharArray();
            int len0=chars0.length;
            char[] chars1=chars0;
            for(int index=0;len0>index;index+=1){
                char c=chars1[index];
                int ch=c;
                int i;
                // Each character is XOR-ed with one of five keys chosen by its position modulo 5,
                // so position 7 uses the key for case 2.
                switch(index%5){
                    case 0:{
                        i=35;
                        break;
                    }
                    case 1:{
                        i=68;
                        break;
                    }
                    case 2:{
                        i=73;
                        break;
                    }
                    case 3:{
                        i=27;
                        break;
                    }
                    default:{
                        i=36;
                        break;
                    }
                }
                c=(char)(ch^i);
                chars0[index]=c;
            }
            // The transformed text is interned, so equal entries share one String instance.
            string=new String(chars1).intern();
            // The state n chooses the slot: case k stores slot k + 1, then sets the next slot and
            // the next state k + 1.
            switch(n){
                case 0:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=2;
                    string="";
                    m=1;
                    continue;
                }
                case 1:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=3;
                    string="";
                    m=2;
                    continue;
                }
                case 2:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=4;
                    string="";
                    m=3;
                    continue;
                }
                case 3:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=5;
                    string="";
                    m=4;
                    continue;
                }
                case 4:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=6;
                    string="";
                    m=5;
                    continue;
                }
                case 5:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=7;
                    string="";
                    m=6;
                    continue;
                }
                case 6:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=8;
                    string="";
                    m=7;
                    continue;
                }
                case 7:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=9;
                    string="";
                    m=8;
                    continue;
                }
                case 8:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=10;
                    string="";
                    m=9;
                    continue;
                }
                case 9:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=11;
                    string="";
                    m=10;
                    continue;
                }
                case 10:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=12;
                    string="";
                    m=11;
                    continue;
                }
                case 11:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=13;
                    string="";
                    m=12;
                    continue;
                }
                case 12:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=14;
                    string="";
                    m=13;
                    continue;
                }
                case 13:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=15;
                    string="";
                    m=14;
                    continue;
                }
                case 14:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=16;
                    string="";
                    m=15;
                    continue;
                }
                case 15:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=17;
                    string="";
                    m=16;
                    continue;
                }
                case 16:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=18;
                    string="";
                    m=17;
                    continue;
                }
                case 17:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=19;
                    string="";
                    m=18;
                    continue;
                }
                case 18:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=20;
                    string="";
                    m=19;
                    continue;
                }
                case 19:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=21;
                    string="";
                    m=20;
                    continue;
                }
                case 20:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=22;
                    string="";
                    m=21;
                    continue;
                }
                case 21:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=23;
                    string="";
                    m=22;
                    continue;
                }
                // The final state stores slot 23 and only then publishes the array to the static
                // field, so strings is never seen partly filled.
                case 22:{
                    strings0[stringIndex]=string;
                    strings=strings2;
                    break;
                }
                default:{
                    strings0[stringIndex]=string;
                    strings0=strings2;
                    stringIndex=1;
                    string="";
                    m=0;
                    continue;
                }
            }
            break;
       }
    }

}
