/*
 * Reads and writes a fixed binary header through a RandomAccessFile: a magic int, a version int
 * that must be 1000, then width code, height code and flags as ints, and a timestamp as a long. A
 * header is built either from given sizes or by reading one from the stream. When the shared guard
 * is clear, write emits fields in the order the reading constructor consumes them, so the two must
 * change together. Errors go to ExceptionMonitor and are then rethrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class FileHeader
{
  /**
   * Flags start at zero, and the timestamp keeps its field default.
   */
  public FileHeader(int width, int height)
  {
    flags = 0;
    widthCode = width;
    heightCode = height;
  }

  public FileHeader(RandomAccessFile stream)
    throws Exception
  {
    boolean	guard = RecordFlags.guard;
    try {
      int	value = stream.readInt();
      // with the shared guard set, the header checks and fields are skipped and reading fails
      if (!guard) {
        // A wrong first int stops reading at once with the first table message.
        if (magic != value) throw new Exception(strings[0]);
        value = stream.readInt();
      }
      // Any version other than 1000 throws the second table message, after both leading ints have
      // been consumed from the stream.
      if (!guard && 1000 == value) {
        widthCode = stream.readInt();
        heightCode = stream.readInt();
        flags = stream.readInt();
        timestamp = stream.readLong();
      } else {
        throw new Exception(strings[1]);
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
    // After a successful read, the shared guard is toggled only once AppController reports ready.
    if (!AppController.ready) return;
    RecordFlags.guard = guard ? false : true;
  }

  public void	write(RandomAccessFile stream)
    throws Exception
  {
    boolean	guard = RecordFlags.guard;
    try {
      int	version = 1000;
      stream.writeInt(magic);
      stream.writeInt(version);
      // with the shared guard set, only the timestamp follows the version
      if (!guard) {
        if (version != 1000) return;
        stream.writeInt(widthCode);
        stream.writeInt(heightCode);
        stream.writeInt(flags);
      }
      stream.writeLong(timestamp);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  /**
   * The marker expected as the first int of every header.
   */
  protected int	magic = 9101444;
  public int	widthCode;
  public int	heightCode;
  public int	flags;
  /**
   * Stays -9999 unless it is read from a stream or assigned.
   */
  public long	timestamp = -9999;
  private static final String[]	strings;
  // decode the XOR-masked string table
  static {
    String[]	table = new String[2];
    String[]	dest = table;
    int	i = 0;
    String	s = "";
    int	next = -1;
    while (true) {
      int	current = next;
      char[]	cs = s.toCharArray();
      int	l = cs.length;
      for (int j = 0; l > j; j++) {
        int	key;
        switch (j % 5) {
        case 0: key = 9; break;
        case 1: key = 72; break;
        case 2: key = 107; break;
        case 3: key = 3; break;
        default: key = 73; break;
        }
        cs[j] ^= key;
      }
      s = new String(cs);
      s = s.intern();
      switch (current) {
      default:
        dest[i] = s;
        dest = table;
        i = 1;
        s = "";
        next = 0;
        continue;
      case 0:
        dest[i] = s;
        break;
      }
      break;
    }
    strings = table;
  }
}
