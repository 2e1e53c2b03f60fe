/*
 * Opens a trace store made of three files named from one base path: a SEG-Y file, an index file
 * and a data file. The constructor sets loaded only if all three exist, the SEG-Y file checks out
 * and the index starts with format tag 1000. After that tag the index holds a count and that many
 * RecordHeader records, which are keyed by width and height. populateEnsemble takes a record's run
 * of consecutive traces from the SEG-Y file, then reads one int per trace from the data file and
 * stores it in a new header entry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceStore
{
  protected String basePath = "";
  protected String segyPath = "";
  protected String indexPath = "";
  protected String dataPath = "";
  protected boolean loaded = false;
  protected Segy segy = new Segy();
  /**
   * Trace index scratch array that grows as needed and never shrinks.
   */
  protected long[] sampleIndices = new long[200];
  protected HashMap_Integers<RecordHeader> entriesByKey = new HashMap_Integers<RecordHeader>();
  protected ArrayList<RecordHeader> entries = new ArrayList<RecordHeader>();
  private static final String[] strings;

  // decode the obfuscated string table
  static
  {
    String[] encoded = new String[]
      {"", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for(int s = 0; s < encoded.length; ++s)
    {
      char[] chars = encoded[s].toCharArray();
      for(int c = 0; c < chars.length; ++c)
      {
        int key;
        switch(c % 5)
        {
          case 0:
            key = 12;
            break;
          case 1:
            key = 78;
            break;
          case 2:
            key = 48;
            break;
          case 3:
            key = 122;
            break;
          default:
            key = 1;
            break;
        }
        chars[c] = (char) (chars[c] ^ key);
      }
      decoded[s] = new String(chars).intern();
    }
    strings = decoded;
  }

  public boolean isLoaded()
  {
    return loaded;
  }

  public TraceStore(String fileName)
  {
    try
    {
      basePath = fileName;
      segyPath = basePath + "" + strings[3];
      indexPath = basePath + "" + strings[5];
      dataPath = basePath + "" + strings[4];

      if(!Tools_FileSystem.exists_file(segyPath))
        return;
      if(!Tools_FileSystem.exists_file(indexPath))
        return;
      if(!Tools_FileSystem.exists_file(dataPath))
        return;

      segy.setFileName(segyPath);

      if(!segy.isFileOK())
        return;

      // Any failure from here on goes to ExceptionMonitor and leaves loaded false.
      RandomAccessFile ra = new RandomAccessFile(indexPath, strings[0]);
      // The first int is a format tag; only 1000 is accepted, and any other value closes the file
      // and leaves the store unloaded.
      int n = ra.readInt();
      {
        if(FileHeader.parity)
          return;

        switch(n)
        {
          case 1000:
            // A record count follows, and each RecordHeader is read from the stream in order.
            int l = ra.readInt();

            for(int i = 0; i < l; ++i)
              entries.add(new RecordHeader(ra));
            ra.close();

            // Records are keyed by their width and height pair, the same key that contains and
            // populateEnsemble look up.
            for(RecordHeader h : entries)
              entriesByKey.put(h, h.width, h.height);

            loaded = true;
            break;

          default:
            ra.close();
            break;
        }
      }
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  public void populateEnsemble(Ensemble e, int n1, int n2)
  {
    try
    {
      if(!contains(n1, n2))
        return;

      RecordHeader entry = entriesByKey.get(n1, n2);

      // A depth of 250 against a length of 200 reallocates to 350.
      if(sampleIndices.length < entry.depth)
        sampleIndices = new long[entry.depth + 100];

      // A record names a run of traces: offset 1000 with depth 3 gives trace indices 1000, 1001
      // and 1002.
      for(int i = 0; i < entry.depth; ++i)
        sampleIndices[i] = i + entry.offset;

      segy.populateEnsemble(e, sampleIndices, entry.depth, false, true);

      ByteBuffer bb = ByteBuffer_Shared.buffer(0, 1000 + entry.depth * 4);

      RandomAccessFile ra = new RandomAccessFile(dataPath, strings[0]);
      // The data file holds one 4-byte int per trace index, so offset 1000 begins at byte 4000.
      ra.seek(entry.offset * 4);
      ra.read(bb.array(), 0, entry.depth * 4);
      ra.close();

      // The returned index is where each trace's value is stored below.
      int d = e.dictionary().addEntry(strings[1], strings[2], DataType.Int);

      for(int i = 0; i < e.traceCount(); ++i)
      {
        // Trace i takes the big-endian int at byte i * 4 of the block just read.
        int val = bb.getInt(i * 4);
        e.trace(i).header().putInt(d, val);
      }
    }
    catch(Exception e1)
    {
      ExceptionMonitor.add(e1);
    }
  }

  public boolean contains(int n1, int n2)
  {
    try
    {
      // An unknown key and a failed lookup both return false; the failure is also recorded in
      // ExceptionMonitor.
      return entriesByKey.containsKey(n1, n2);
    }
    catch(Exception e1)
    {
      ExceptionMonitor.add(e1);
      return false;
    }
  }
}
