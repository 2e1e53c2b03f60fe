/*
 * Stores a trace as signed bytes in fixed-size windows, each window with its own scale, and turns
 * them back into floats on demand. The first constructor compresses a float array. write stores
 * the header, the scales and the bytes in a RandomAccessFile, and read, or the second constructor,
 * parses that same layout back, rejecting a wrong magic number or version. read reuses its arrays
 * when the sizes match.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class CompressedTrace {
	public int ShotID;
	public int ReceiverID;
	public int TraceTableIndex;
	public float Time;
	public float Digi;
	public int WindowCount = 0;
	public int SamplesPerWindow = 0;
	public float[] WindowScalar;
	public byte[] Data;

	public CompressedTrace(int shotID, int receiverID, int traceTableIndex, float time, float strtimedigi, int winCount, int winSize, float[] windows) {
		try {  
			ShotID = shotID;
			ReceiverID = receiverID;
			TraceTableIndex = traceTableIndex;
			Time = time;
			Digi = strtimedigi;
			
			WindowCount = winCount;
			SamplesPerWindow = winSize;
			WindowScalar = new float[WindowCount];
			Data = new byte[WindowCount * SamplesPerWindow];
			
			for(int w = 0; w < WindowCount; w++) {
				int index = w * SamplesPerWindow;
				
				// peak absolute amplitude of this window
				float max = 1e-25F;
				for(int s = 0; s < SamplesPerWindow; s++) {
					if(s + index < windows.length)
						max = Math.max(max, Math.abs(windows[s + index]));
				}
				// Scaling maps the window peak to ±125, inside the byte range; for example, a peak
				// of 2.5 gives scale 50, so a sample of -1.0 is stored as -50.
				float scale = 125.0F / max;
				
				for(int s = 0; s < SamplesPerWindow; s++) 
					Data[s + index] = (byte) 0;
				// Samples past the end of windows stay zero, so a short input gives a zero-padded
				// last window; the cast truncates toward zero.
				for(int s = 0; s < SamplesPerWindow; s++) {
					if(s + index < windows.length)
						Data[s + index] = (byte) (scale * windows[s + index]);
				}
				
				WindowScalar[w] = scale;
			}
		} catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		}
	}

	public CompressedTrace(RandomAccessFile ra) throws Exception {
		try{ read(ra); } catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
	}
	public void getData(float[] outputData) throws Exception {
		try {   
			for(int w = 0; w < WindowCount; w++) {
				// Dividing by the stored scale undoes compression: a byte of -50 with scale 50
				// becomes -1.0 again, accurate to about 1/125 of the window peak.
				float iscale = 1 / WindowScalar[w];
				
				for(int s = 0; s < SamplesPerWindow; s++) {
					int index = s + w * SamplesPerWindow;
					if(index < outputData.length)
						outputData[index] = (iscale * (float) this.Data[index]);
				}
			}
			
			// Output slots past the stored samples are set to zero, so a longer buffer keeps no
			// old values.
			for(int x = Data.length; x < outputData.length; x++) outputData[x] = 0;
		} catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		    throw ex;
		}
	}

	public void read(RandomAccessFile ra) throws Exception {
		try {
		    int magic = ra.readInt();
		    // The record starts with this magic number, and only version 1000 is accepted after
		    // it.
		    if(magic != 24671) throw new Exception(strings[1]);
		    
		    int version = ra.readInt();
		    if(version == 1000) {
			    ShotID = ra.readInt();
			    ReceiverID = ra.readInt();
			    TraceTableIndex = ra.readInt();
			    int windowCount = ra.readInt();
			    int samplesPerWindow = ra.readInt();
			    Time = ra.readFloat();
			    Digi = ra.readFloat();
			    
			    // Arrays are reallocated only when the counts differ, so one object can read many
			    // records of the same shape. Data is dropped whenever WindowCount changes so that
			    // its size is worked out again.
			    if(WindowScalar == null || this.WindowCount != windowCount) {
			    	Data = null;
			    	WindowCount = windowCount;
			    	this.WindowScalar = new float[WindowCount];
			    }
			    if(this.Data == null || samplesPerWindow != this.SamplesPerWindow) {
			    	this.SamplesPerWindow = samplesPerWindow;
			    	this.Data = new byte[WindowCount * SamplesPerWindow];
			    }
			    
			    for(int w = 0; w < WindowCount; w++) WindowScalar[w] = ra.readFloat();
			    ra.read(this.Data, 0, this.Data.length);
		    } else throw new Exception(strings[0]);
		} catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		    throw ex;
		}
	}

	public void write(RandomAccessFile ra) {
		try {
		    // The field order must match read exactly: magic, version, three ids, window count,
		    // samples per window, Time, Digi, the scales, then the bytes.
		    ra.writeInt(24671);
		    ra.writeInt(1000);
	
		    int version = 1000;
		    if(version == 1000) {
			    ra.writeInt(ShotID);
			    ra.writeInt(ReceiverID);
			    ra.writeInt(TraceTableIndex);
			    ra.writeInt(WindowCount);
			    ra.writeInt(SamplesPerWindow);
			    ra.writeFloat(Time);
			    ra.writeFloat(Digi);
			    for(int w = 0; w < WindowCount; w++) ra.writeFloat(WindowScalar[w]);
			    ra.write(Data, 0, Data.length);
		    }
		} catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		}
	}
	private static final String[] strings;
	static {
		String[] decrypted = { "", "" };
		
		for( int n = 0; n < decrypted.length; ++n) {
			char[] charArray = decrypted[n].toCharArray();
			for( int j = 0; j < charArray.length; ++j) {
				int n2 = charArray[j];
				charArray[j] = (char)(n2 ^ (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? (j % 5 != 0 ? 99 : 64) : 38) : 119) : 104));
			}
			decrypted[n] = new String(charArray).intern();
		}
		strings = decrypted;
	}
}
