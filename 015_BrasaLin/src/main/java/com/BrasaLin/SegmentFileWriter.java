/*
 * Writes one sorted run file. The constructor takes the first pairCount entries from the owner's
 * chunks, sorts them with SortPairComparator, and serializes them back to back into the owner's
 * shared buffer. It then writes that filled prefix to a file under the owner's runPrefix. The file
 * mode comes from a string decoded once in the static block.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;


public class SegmentFileWriter
{
    public int count;
    public String path;
    final ExternalSorter owner;
    private static final String mode;

    public SegmentFileWriter(
        ExternalSorter owner,
        String prefix, 
        int segType,
        int pairCount) 
    {
        this.owner = owner;
        try {
            count = pairCount;
            // Only the first count chunks are copied and sorted, so the owner's list itself keeps
            // its order.
            ArrayList<SortPair> pairList = new ArrayList<SortPair>();
            for (int i = 0; i < count; i++)
            {
                pairList.add(owner.chunks.get(i));
            }
            Collections.sort(pairList, new SortPairComparator());

            for (int i = 0; i < count; i++)
            {
                pairList.get(i).writeTo(owner.buffer, i * owner.recordSize);
            }
    
            // The name is runPrefix, a slash, the prefix, then segType in decimal, so callers need
            // distinct prefix and segType pairs to get separate files.
            path = owner.runPrefix + "/" + 
                    prefix + Integer.toString(segType);
            
            RandomAccessFile f = new RandomAccessFile(path, mode);
            f.write(owner.buffer.array(), 0, owner.recordSize * count);
            f.close();
        }
        catch (Exception ex)
        {
            // Any failure is only recorded, so path may stay null and the file may be missing or
            // partly written.
            ExceptionMonitor.add(ex);
        }
    }

    // Decodes the file mode string
    static {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned as the mode passed to RandomAccessFile.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        mode = new String(chars).intern();
    }
}
