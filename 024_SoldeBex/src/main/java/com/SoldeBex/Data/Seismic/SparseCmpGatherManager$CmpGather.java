/*
 * Stores one CMP gather, a list of compressed traces at a grid cell, in its own binary file and
 * turns it back into an ensemble. The file starts with a 36-byte header (magic int, version int,
 * trace count int, X and Y doubles, IndexX and IndexY ints) followed by the traces back to back.
 * Writing runs in two steps: flush() appends buffered traces and adds them to TraceCount, then
 * finishAppending() rewrites the header with the final count. The reading constructor parses that
 * header and can load the traces, and extractEnsemble() copies whatever is held in Traces into an
 * ensemble.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class SparseCmpGatherManager$CmpGather
{
	/**
	 * Supplies getFileName(IndexX, IndexY), so the cell indices alone decide which file flush and
	 * finishAppending touch.
	 */
	final SparseCmpGatherManager owner;
	public ArrayList<CompressedTrace> Traces;
	/**
	 * Count of traces written to disk so far, not the size of Traces, which holds only the traces
	 * not yet flushed.
	 */
	public int TraceCount;
	public boolean Valid;
	public double X;
	public double Y;
	public int IndexX;
	public int IndexY;
	private static final String[] strings;

	static
	{
		strings = decodeStrings();
	}

	public SparseCmpGatherManager$CmpGather(SparseCmpGatherManager manager)
	{
		this.owner = manager;
		this.TraceCount = 0;
		this.Traces = new ArrayList<>();
		this.Valid = true;
	}

	public SparseCmpGatherManager$CmpGather(SparseCmpGatherManager manager, String fileName, boolean loadTraces)
	{
		this.owner = manager;
		this.TraceCount = 0;
		this.Traces = new ArrayList<>();
		this.Valid = true;

		try
		{
			// Stays false on every early return, so only a file whose whole header was read is
			// marked valid.
			this.Valid = false;
			RandomAccessFile file = new RandomAccessFile(fileName, SparseCmpGatherManager$CmpGather.strings[0]);
			// header: magic number followed by format version
			int value = file.readInt();
			// A wrong magic number or version leaves Valid false and every field at its default.
			if(value != 838383)
			{
				file.close();
				return;
			}

			value = file.readInt();
			if(value != 1000)
			{
				file.close();
				return;
			}

			this.TraceCount = file.readInt();
			this.X = file.readDouble();
			this.Y = file.readDouble();
			this.IndexX = file.readInt();
			this.IndexY = file.readInt();
			if(loadTraces)
			{
				String message = String.format(SparseCmpGatherManager$CmpGather.strings[2], new Object[]{Integer.valueOf(this.IndexX), Integer.valueOf(this.IndexY), Integer.valueOf(this.TraceCount)});
				System.out.println(message);

				// When the file ends before TraceCount traces are read, each missing trace gets a
				// message instead of a read, so Traces can end up shorter than TraceCount and the
				// object still counts as valid.
				for(int index = 0; index < this.TraceCount; ++index)
				{
					if(file.getFilePointer() < file.length())
					{
						this.Traces.add(new CompressedTrace(file));
					}
					else
					{
						System.out.println(String.format(SparseCmpGatherManager$CmpGather.strings[1], new Object[]{Integer.valueOf(index), Integer.valueOf(this.TraceCount)}));
					}
				}
			}

			file.close();
			this.Valid = true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			this.Valid = false;
		}

	}

	public void extractEnsemble(Ensemble ensemble)
	{
		try
		{
			// Header entries are added by name on each call, so the ensemble's dictionary gets the
			// three integer fields before any trace is filled.
			ensemble.clearTraces(false);
			int shotEntry = ensemble.dictionary().addEntry(SparseCmpGatherManager$CmpGather.strings[4], SparseCmpGatherManager$CmpGather.strings[6], DataType.Int);
			int receiverEntry = ensemble.dictionary().addEntry(SparseCmpGatherManager$CmpGather.strings[4], SparseCmpGatherManager$CmpGather.strings[3], DataType.Int);
			int traceIndexEntry = ensemble.dictionary().addEntry(SparseCmpGatherManager$CmpGather.strings[4], SparseCmpGatherManager$CmpGather.strings[5], DataType.Int);
			// A buffer reused across traces and replaced only when a trace's sample count differs,
			// so the first trace replaces it unless it has exactly 10 samples.
			float[] samples = new float[10];

			for(Iterator iterator = this.Traces.iterator(); iterator.hasNext(); )
			{
				CompressedTrace trace = (CompressedTrace)iterator.next();
				EnsembleTrace ensembleTrace = ensemble.addTrace();
				ensembleTrace.header().putInt(shotEntry, trace.ShotID);
				ensembleTrace.header().putInt(receiverEntry, trace.ReceiverID);
				ensembleTrace.header().putInt(traceIndexEntry, trace.TraceTableIndex);
				if(trace.Data.length != samples.length)
				{
					samples = new float[trace.Data.length];
				}

				trace.getData(samples);
				ensembleTrace.data().insertArray(samples, samples.length);
				ensembleTrace.data().setFirstSampleCoord(trace.Time);
				ensembleTrace.data().setSampleInterval(trace.Digi);
			}

		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}

	public void finishAppending()
	{
		try
		{
			// A gather that ended with no flushed traces keeps no file, and any file left at its
			// name is deleted.
			boolean empty = this.TraceCount < 1;
			String fileName = this.owner.getFileName(this.IndexX, this.IndexY);
			if(!empty)
			{
				// rewrite the header so it holds the final trace count
				RandomAccessFile file = new RandomAccessFile(fileName, SparseCmpGatherManager$CmpGather.strings[0]);
				file.writeInt(838383);
				// The char literal is 1000, the same version the constructor checks.
				file.writeInt('\u03e8');
				file.writeInt(this.TraceCount);
				file.writeDouble(this.X);
				file.writeDouble(this.Y);
				file.writeInt(this.IndexX);
				file.writeInt(this.IndexY);
				file.close();
				String message = String.format(SparseCmpGatherManager$CmpGather.strings[8], new Object[]{Integer.valueOf(this.IndexX), Integer.valueOf(this.IndexY), Integer.valueOf(this.TraceCount), Integer.valueOf(this.Traces.size())});
				System.out.println(message);
			}

			else if(Tools_FileSystem.exists_file(fileName)) {
				Tools_FileSystem.deleteFile(fileName);
			}

		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}

	public void flush()
	{
		try
		{
			// With nothing buffered the call returns before any file is created or opened.
			int size = this.Traces.size();
			if(size < 1) {
				return;
			}

			int version = 1000;
			int magic = 838383;
			String fileName = this.owner.getFileName(this.IndexX, this.IndexY);
			// The header is written only when the file is first created and holds the count at
			// that moment, for example 0 on the first flush. finishAppending must run afterwards
			// to store the real total.
			if(!Tools_FileSystem.exists_file(fileName))
			{
				RandomAccessFile headerFile;
				(headerFile = new RandomAccessFile(fileName, SparseCmpGatherManager$CmpGather.strings[0])).writeInt(magic);
				headerFile.writeInt(version);
				headerFile.writeInt(this.TraceCount);
				headerFile.writeDouble(this.X);
				headerFile.writeDouble(this.Y);
				headerFile.writeInt(this.IndexX);
				headerFile.writeInt(this.IndexY);
				headerFile.close();
			}

			File fileInfo = new File(fileName);
			RandomAccessFile file = new RandomAccessFile(fileName, SparseCmpGatherManager$CmpGather.strings[0]);
			// Seeking to the current length makes each flush append after the header and any
			// earlier batches.
			file.seek(fileInfo.length());
			Iterator iterator = this.Traces.iterator();

			while(true)
			{
				if(iterator.hasNext())
				{
					CompressedTrace trace = (CompressedTrace)iterator.next();
					trace.write(file);
					continue;
				}

				file.close();
				// Adds the batch before Traces is cleared. For example, flushes of 50 and then 30
				// traces give a TraceCount of 50 and then 80, and finishAppending writes 80.
				this.TraceCount += this.Traces.size();
				break;
			}

			String message = String.format(SparseCmpGatherManager$CmpGather.strings[7], new Object[]{Integer.valueOf(this.IndexX), Integer.valueOf(this.IndexY), Integer.valueOf(this.TraceCount), Integer.valueOf(this.Traces.size())});
			System.out.println(message);
			// Clearing the batch after the write keeps a later flush from writing the same traces
			// again.
			this.Traces.clear();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}

	private static String[] decodeStrings()
	{
		String[] current;
		// Holds the nine format and mode strings used above, filled once by the static
		// initializer.
		String[] result = new String[9];
		current = result;
		int state = -1;

		while(true)
		{
			char[] chars = "".toCharArray();
			int length = chars.length;

			String decoded;
			for(int index = 0; length > index; ++index)
			{
				char value = chars[index];
				int key = index % 5;
				switch(key)
				{
				case 0:
					key = 41;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 117;
				}

				chars[index] = (char)(value ^ key);
			}

			decoded = (new String(chars)).intern();
			// Each pass stores one decoded string in the next slot, from 0 through 8 in order, and
			// the ninth pass returns the array.
			switch(state)
			{
			case 0:
				current[1] = decoded;
				current = result;
				state = 2;
				break;
			case 1:
				current[2] = decoded;
				current = result;
				state = 3;
				break;
			case 2:
				current[3] = decoded;
				current = result;
				state = 4;
				break;
			case 3:
				current[4] = decoded;
				current = result;
				state = 5;
				break;
			case 4:
				current[5] = decoded;
				current = result;
				state = 6;
				break;
			case 5:
				current[6] = decoded;
				current = result;
				state = 7;
				break;
			case 6:
				current[7] = decoded;
				current = result;
				state = 8;
				break;
			case 7:
				current[8] = decoded;
				return current;
			default:
				current[0] = decoded;
				current = result;
				state = 1;
			}
		}
	}
}
