/*
 * Sorts the first entries of a sorter's record list and saves them as one page file. The
 * constructor does all of the work. It copies the records, sorts the copy with RecordComparator
 * and packs each record into the sorter's shared buffer in fixed-size slots. It then writes the
 * filled part of that buffer to a file in the sorter's directory. The sorter's buffer serves as
 * scratch space, so its earlier contents are replaced.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/**
 * PageFileWriter writes the prepared entries of a sorter to disk.
 * The entries are sorted, written into the sorter's buffer and the used part of that buffer
 * is written to a page file whose name ends with the given number.
 */

public class PageFileWriter
{
    /**
     * Access mode passed to RandomAccessFile, built once by the static block below.
     */
    private static final String fileMode;
    public String filePath;
    public int entryCount;
    final TraceSorter sorter;

    /**
     * Each character is XORed with a key chosen by its position modulo 5. The outer loop runs a
     * single pass because of the break.
     */
    static
    {
        String s;
        int l, ln;
        char[] ca;
        char cn;
        char o;
        char x;
        char y;
        char c;
        char w;

        for( s = "", cn = 0;; s = new String(ca).intern(), cn = 0 )
        {
            l = s.length();
            ca = s.toCharArray();
            for( cn = 0, ln = l; ln > cn; cn++ )
            {
                x = 121;
                w = 64;
                y = 17;
                c = 39;
                o = 35;
                // For position 2, o keeps its starting value of 35.
                switch( cn % 5 )
                {
                    case 0:
                    o = y;
                    break;
                    case 1:
                    o = c;
                    break;
                    case 2:
                    o = o;
                    break;
                    case 3:
                    o = x;
                    break;
                    case 4:
                    o = w;
                    break;
                }
                ca[cn] = (char)(o ^ ca[cn]);
            }
            break;
        }
        fileMode = new String(ca).intern();
    }

    public PageFileWriter( TraceSorter originatingSorter, String fileName, int itemsSize, int entryQuantity )
    {
        sorter = originatingSorter;
        try
        {
            entryCount = entryQuantity;
            // Only the first entryQuantity records are copied, so entryQuantity must not exceed
            // the size of sorter.records.
            ArrayList<Record> sorted = new ArrayList<Record>();
            int traverser = 0;
            for( ; traverser < entryCount; traverser++ )
            {
                sorted.add( sorter.records.get( traverser ) );
            }
            Collections.sort( sorted, new com.BrasaLin.RecordComparator() );
            for( traverser = 0; traverser < entryCount; traverser++ )
            {
                // Record i goes at byte offset i * recordSize. With recordSize 16 and three
                // records, the offsets are 0, 16 and 32.
                sorted.get( traverser ).writeTo( sorter.buffer, traverser * sorter.recordSize );
            }
            // The number is appended with no separator: directory d, name page and itemsSize 7
            // give d/page7.
            filePath = sorter.directory + "/" + fileName + Integer.toString( itemsSize );
            RandomAccessFile raf = new RandomAccessFile( filePath, fileMode );
            // Only the filled prefix of recordSize * entryCount bytes is written (48 in the
            // example above), so buffer bytes past it stay out of the file.
            raf.write( sorter.buffer.array(), 0, sorter.recordSize * entryCount );
            raf.close();
        }
        catch( Exception ex )
        {
            // Failures are recorded rather than thrown, so construction returns normally even when
            // no file was written.
            ExceptionMonitor.add( ex );
        }
    }
}
