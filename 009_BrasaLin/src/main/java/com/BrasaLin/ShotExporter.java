/*
 * Exports every shot in the shot table whose flag column is false, turning each shot's ensemble
 * into records for a NumPyExporter. execute walks the table rows and calls exportShot for each
 * selected row. exportShot loads the shot into the shared ensemble field, sorts it and computes
 * azimuth and offset. It then feeds usable traces to the exporter in runs that share one header
 * value, opening each run with prep and closing it with finish. writeBinaryFile instead writes one
 * shot into a single file with its own padded header, and printFileHeader reads such a header back
 * and prints its fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.NumPy.NumPyExporter;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class ShotExporter extends WorkerTask {

	/**
	 * Handed to the NumPyExporter constructor at the start of execute, so it must be set before
	 * execute runs.
	 */
	public String outputPath;

	/**
	 * Shot table reference taken from the current AppContext when the object is constructed.
	 */
	protected Table_Abstract t_shot;
	/**
	 * One ensemble reused by every exportShot call; each call reloads it for another shot, so
	 * calls must not overlap.
	 */
	protected Ensemble ensemble;

	/**
	 * Created anew on each execute call; exportShot depends on it already being set.
	 */
	protected NumPyExporter exporter;

public ShotExporter ()  {
	t_shot = AppContext.current().getShotTable();
	ensemble = new Ensemble();
}


/**
 * Export the ensembles of all shots in the shot table
 */
@Override
public boolean execute(IProgressMonitor pm) {

	try {
		
		pm.setMessage_Level1(strings[24]);
		
		exporter = new NumPyExporter(outputPath);

		// Column of the per-row flag; rows where it is true are skipped.
		int cNotUsed = t_shot.column_indexOfColumn (strings[23]);

		for (int i=0; i<t_shot.row_count(); i++) {
		
			boolean useByte = t_shot.getBool (i, cNotUsed);
			
			if (!useByte) {
				exportShot (i);
				// Progress is reported only after exported rows, so with 10 rows and row 9 skipped
				// the last report is 90%.
				pm.setPercentDone(100.0*(i+1)/t_shot.row_count());
			}

		}

		
	}
	catch (Exception e) {
		// exportShot records its own errors, so only failures in execute's own steps land here;
		// they stop the remaining rows and yield false.
		ExceptionMonitor.add(e);
		return false;
	}

	return true;
}

/**
 * Extract ensemble and add data to the exporter 
 * 
 * @param shotTableRow
 */

protected void exportShot (int shotTableRow) {
	
	try {
		
		int col = t_shot.column_indexOfColumn (strings[5]);
		int shotNumber = t_shot.getInt (shotTableRow, col);

		// Loads this shot into the shared ensemble; the sort is given the same entry pair that
		// header_Key is looked up with, and the grouping below treats only consecutive equal
		// values as one run.
		AppContext.current().ensemble_Shot(ensemble, shotNumber, true);
		ensemble.sortInt(0, strings[3], strings[8], strings[3], strings[6]);
		Tools_Ensemble.computeAzimuthAndOffset(ensemble);
 
		// Counts usable traces (data present and trace okay); a shot with none is printed to the
		// console and makes no exporter calls.
		int trCount = 0;   
		for (int i=0; i<ensemble.traceCount(); i++) {
			EnsembleTrace t = ensemble.trace(i);
			if (t.hasData() && t.traceOkay()) trCount++;
		}

		if (trCount == 0) {
			System.out.println (strings[0] + shotNumber + strings[7] + shotNumber);
			return;
		}
		
		int azimuth_Key = ensemble.dictionary().getEntryIndex(strings[1], strings[9]);
		int receiver_key = ensemble.dictionary().getEntryIndex(strings[1], strings[4]);
		int header_Key = ensemble.dictionary().getEntryIndex(strings[3], strings[8]);
		int offset_Key = ensemble.dictionary().getEntryIndex(strings[1], strings[2]);

		int prev_header_Value = 0;
		int header_Value = 0;
		// Taken from trace 0 whether or not it is usable; each azimuth is divided by it before
		// export.
		float sampleInterval = ensemble.trace(0).data().getSampleInterval();

		// startNextShot means the next usable trace opens a run with prep; callFinish is set when
		// the current trace ends one.
		boolean callFinish = false;
		boolean startNextShot = true;

		for (int i=0; i<ensemble.traceCount(); i++) {

			EnsembleTrace t = ensemble.trace(i);
			
			if  ((!t.hasData()) || (!t.traceOkay()))  { continue;  }

			header_Value = t.header().getInt(header_Key);
			if (startNextShot) {
				// prep receives the shot number, the run's header value and the sample count of
				// the run's first trace.
				exporter.prep(shotNumber, header_Value, t.data().length());
				startNextShot = false;
				prev_header_Value = header_Value;
			}
	
			// prev_header_Value is set only when a run opens, and a run closes as soon as the next
			// usable value differs, so traces reaching here belong to the open run.
			if (header_Value == prev_header_Value) {
			
				float Offset = t.header().getFloat(offset_Key);
				int Receiver = t.header().getInt(receiver_key);
				float az = t.header().getFloat(azimuth_Key);
				exporter.add(Receiver, az/sampleInterval, Offset, t.normalize());

			}
	


			// Finish on the last usable trace or when the next usable trace has another header value
			int next = i+1;
			while (next < ensemble.traceCount() && ((!ensemble.trace(next).hasData()) || (!ensemble.trace(next).traceOkay()))) next++;
			// The lookahead skips unusable traces, so they never split a run. Example: usable
			// values 5, 5, an unusable trace, then 7: the second 5 sees 7 next, finishes its run,
			// and the 7 opens a new one.
			if (next == ensemble.traceCount()) {
				callFinish = true;
			} else {
				int nextHeader = 0;
				EnsembleTrace nextTrace = ensemble.trace(next);
				nextHeader = nextTrace.header().getInt(header_Key);
				if (nextHeader != header_Value) callFinish = true;
			
			}

			// Resetting both flags makes the following usable trace call prep, pairing each prep
			// with one finish.
			if (callFinish)  {
				
				exporter.finish();
				startNextShot=true;
				callFinish = false;
			}

		}

	} catch (Exception e) {
		// An error ends only this shot; execute goes on with the next row.
		ExceptionMonitor.add(e);
		return;
	}




}

/**
 * Write ensemble (Shot) data into a binary format
 * 
 * @param shotTableRow
 * @param fileName
 */

@Deprecated
protected void writeBinaryFile (int shotTableRow, String fileName) {
	
	try {
		
		// Builds a self-contained file for one shot using a local table reference and ensemble,
		// not the exporter fields.
		Table_Abstract t = AppContext.current().getShotTable();
		int col = t.column_indexOfColumn (strings[5]);
		int shotNumber = t.getInt (shotTableRow, col);

		Ensemble e = new Ensemble();
		AppContext.current().ensemble_Shot(e, shotNumber, true);
		e.sortInt(0, strings[3], strings[8], strings[3], strings[6]);
		Tools_Ensemble.computeAzimuthAndOffset(e);

		// Floats per trace record: four header values then the samples. Sized from trace 0, so
		// every usable trace must have that many samples; 100 samples give hi = 104, or 416 bytes
		// per record.
		int hi = 4;
		hi += e.trace(0).data().length();

		int trCount = 0;

		int azimuth_Key = e.dictionary().getEntryIndex(strings[1], strings[9]);
		int receiver_key = e.dictionary().getEntryIndex(strings[1], strings[4]);
		int header_Key = e.dictionary().getEntryIndex(strings[3], strings[8]);
		int offset_Key = e.dictionary().getEntryIndex(strings[1], strings[2]);

		for (int i=0; i<e.traceCount(); i++) {
			EnsembleTrace t2 = e.trace(i);
			if (t2.hasData() && t2.traceOkay()) trCount++;
		}

		if (trCount == 0) {
			System.out.println (strings[20]);
			return;
		}

		// An existing file is deleted first; if deletion fails the thrown exception is caught
		// below and nothing is written.
		File writeFile = new File(fileName);
		if (writeFile.exists()) {
			boolean success = writeFile.delete();
			if (!success)  throw new Exception(strings[22] + fileName);
		}

		FileOutputStream fos = new FileOutputStream(writeFile);
		FileChannel ch = fos.getChannel();
		
		// Write the header.
		String id = strings[16];
		byte FF = (byte) 0x93;
		byte[] arrayHex = id.getBytes(StandardCharsets.UTF_8);
		byte[] DATA = strings[19].getBytes(StandardCharsets.UTF_8);
		byte[] ENDHEADER = (strings[17]).getBytes(StandardCharsets.UTF_8);
		byte[] sizesDescription = (strings[21]+ trCount+ ""+hi + strings[18]).getBytes(StandardCharsets.UTF_8);
		byte[] SPACE =  "\n".getBytes(StandardCharsets.UTF_8); 

		int lengthNullString = 0;
		// Unpadded header length: marker byte, id bytes, two version bytes, two length bytes, the
		// text parts and the closing newline.
		int lengthDescriptions = 1+arrayHex.length+4+DATA.length+ENDHEADER.length+sizesDescription.length+SPACE.length;
		// Pads so the header ends on a 16-byte boundary; 70 bytes give 70 % 16 = 6, so 10 pad
		// bytes and 80 in total.
		if (lengthDescriptions % 16 != 0) {
			lengthNullString = 16 - lengthDescriptions % 16;
		}

		byte[] array16 = new byte[2];
		// The stored header length is the padded total minus 10, written low byte first into two
		// bytes.
		int Bytes16Data = (short) (lengthDescriptions+lengthNullString-10);
		array16[0] = (byte) Bytes16Data;
		array16[1] = (byte) (Bytes16Data >> 8);

		// Add all lengths
		int theSize = 0;
		theSize += lengthNullString;
		theSize += lengthDescriptions;
		// The buffer holds the header plus trCount records of hi floats, 4 bytes each.
		theSize += trCount * 4  * hi;
		
		ByteBuffer buf = ByteBuffer.allocate(theSize);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) FF); // Offset 0
		buf.put (arrayHex);  // Offset 1
		buf.put((byte) 0x1);  // This is major version 1
		buf.put((byte) 0x0);  // This is minor version 0
		buf.put(array16);
		buf.put(DATA);
		buf.put(ENDHEADER);
		buf.put(sizesDescription);

		// Padding spaces go before the final newline, so the newline stays the header's last byte.
		if (lengthNullString > 0) {

			byte[] array16Null = new byte[lengthNullString];
			for (int i=0; i< lengthNullString; i++) 
				array16Null[i] = (byte) 32;   // Space
			buf.put(array16Null);
		}
		
		buf.put(SPACE);

		// Add header values and samples for each trace.
		for (int i=0; i<e.traceCount(); i++) {
			EnsembleTrace t2 = e.trace(i);
			if  ((!t2.hasData()) || (!t2.traceOkay()))  { continue;  }
			// Integer header values are stored as floats so every record field has the same 4-byte
			// little-endian width.
			float header_Value = t2.header().getInt(header_Key);
			float Offset = t2.header().getFloat(offset_Key);
			float ReceiverNumber = t2.header().getInt(receiver_key);
			float azimuth = t2.header().getFloat(azimuth_Key);
			buf.putFloat(header_Value);
			buf.putFloat(ReceiverNumber);
			buf.putFloat(azimuth);
			buf.putFloat(Offset);
			float[] data_Alias = t2.normalize();
			for (int ii=0; ii<t2.data().length(); ii++) {
				buf.putFloat (data_Alias[ii]);
			}
		}

		// Write Data.
		buf.flip();
		// The buffer is flipped first so the channel writes from the start up to the last byte
		// put.
		ch.write(buf);
		ch.close();
		fos.flush();
		fos.close();

		
	} catch (Exception e) {
		ExceptionMonitor.add(e);
		return;
	}


}

/** 
 * Print out the header of a binary file
 * @param fileName
 */

public void printFileHeader (String fileName) {
	
	try {
			
		// Reads the whole file into memory and parses the header in the order writeBinaryFile
		// writes it: marker, five id bytes, two version bytes, then a little-endian length.
		RandomAccessFile file = new RandomAccessFile (fileName, "");
		ByteBuffer buf = ByteBuffer.allocate ((int)file.length());
		file.read (buf.array());

		buf.order(ByteOrder.LITTLE_ENDIAN);
		// Masked so the marker prints as an unsigned value from 0 to 255.
		int id = ((int)buf.get() & 0xFF);

		byte[] pad = new byte[5];
		
		 for (int ii = 0; ii < 5; ++ii) {
	         pad[ii] = buf.get();
	     }
		 
		String padString = new String(pad);

		int majorVersion = buf.get();
		int minorVersion = buf.get();
		
		// Length of the header description
		int dataStart = buf.getShort();

		System.out.println(strings[13] + id);
		System.out.println(strings[15] + padString);

		System.out.println (strings[14] + ((int)majorVersion & 0xFF));
		System.out.println (strings[10] + ((int)minorVersion & 0xFF));
		System.out.println (strings[12] + dataStart);

		// That many bytes following the length field are read and printed as the description text.
		byte[] disc = new byte[dataStart];
		buf.get(disc);
		
		String ss2 = new String(disc);
		
		char[] chars = ss2.toCharArray();
		 
		System.out.println (strings[11] + ss2);
		
		file.close();


		
	} catch (Exception e) {
		ExceptionMonitor.add(e);
		return;
	}


	
}

/**
 * Labels and header entry names used by index throughout the class; filled once by the static
 * block.
 */
private static final String[] strings = new String[25];

static
{
	// c starts at -1, so the default branch runs first and stores index 0; each case stores into
	// the current index and advances, until case 23 fills index 24 and leaves the loop.
	String[] sa = strings;
	 int i = 0;  String s = "";  int c = -1; 
	while ( true ) {
		char[] ca = s.toCharArray();
		int l = ca.length;
		// Each character is XORed with one of five fixed values chosen by its position modulo 5,
		// and the result is interned.
		for (int j = 0; l > j; ++j)
			ca [j] = (char)((int) ca[j] ^ (int)(j % 5 == 0 ?7:j % 5 == 1?108:j % 5 == 2?12:j % 5 == 3?28:55));
		String s2 = (new String(ca)).intern();
		switch (c)
		{
		case 0: sa[i] = s2; sa = strings; i= 2; s = ""; c = 1;  continue;
		case 1: sa[i] = s2; sa = strings; i= 3; s = ""; c = 2;  continue;
		case 2: sa[i] = s2; sa = strings; i= 4; s = ""; c = 3;  continue;
		case 3: sa[i] = s2; sa = strings; i= 5; s = ""; c = 4;  continue;
		case 4: sa[i] = s2; sa = strings; i= 6; s = ""; c = 5;  continue;
		case 5: sa[i] = s2; sa = strings; i= 7; s = ""; c = 6;  continue;
		case 6: sa[i] = s2; sa = strings; i= 8; s = ""; c = 7;  continue;
		case 7: sa[i] = s2; sa = strings; i= 9; s = ""; c = 8;  continue;
		case 8: sa[i] = s2; sa = strings; i= 10; s = ""; c = 9;  continue;
		case 9: sa[i] = s2; sa = strings; i= 11; s = ""; c = 10;  continue;
		case 10: sa[i] = s2; sa = strings; i= 12; s = ""; c = 11;  continue;
		case 11: sa[i] = s2; sa = strings; i= 13; s = ""; c = 12;  continue;
		case 12: sa[i] = s2; sa = strings; i= 14; s = ""; c = 13;  continue;
		case 13: sa[i] = s2; sa = strings; i= 15; s = ""; c = 14;  continue;
		case 14: sa[i] = s2; sa = strings; i= 16; s = ""; c = 15;  continue;
		case 15: sa[i] = s2; sa = strings; i= 17; s = ""; c = 16;  continue;
		case 16: sa[i] = s2; sa = strings; i= 18; s = ""; c = 17;  continue;
		case 17: sa[i] = s2; sa = strings; i= 19; s = ""; c = 18;  continue;
		case 18: sa[i] = s2; sa = strings; i= 20; s = ""; c = 19;  continue;
		case 19: sa[i] = s2; sa = strings; i= 21; s = ""; c = 20;  continue;
		case 20: sa[i] = s2; sa = strings; i= 22; s = ""; c = 21;  continue;
		case 21: sa[i] = s2; sa = strings; i= 23; s = ""; c = 22;  continue;
		case 22: sa[i] = s2; sa = strings; i= 24; s = ""; c = 23;  continue;
		case 23: sa[i] = s2; break;
		default: sa[i] = s2; sa = strings; i= 1; s = ""; c = 0;  continue;
		}
		break;
	}
}
}
