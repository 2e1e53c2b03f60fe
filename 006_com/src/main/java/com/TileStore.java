/*
 * Reads and writes one tile file for a column and row of a DataRoot: a fixed header followed by
 * appended page records. The loading constructor checks the header's type and version ints, then
 * reads the page count, offsets and tile position, and reports failure through the loaded flag
 * instead of throwing. New pages collect in the pages list. flush appends them to the file at the
 * path DataRoot gives for col and row, writing the header first if the file is absent, then adds
 * them to pageCount and empties the list. uploadPages copies the listed pages into a Dataset as
 * traces, and save rewrites the header, or removes the file when the count is below one.
 */
package com;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TileStore {

    // properties

    public int pageCount; // total number of pages
    /**
     * Origin offsets written into and read back from the header as doubles.
     */
    public double offsetX;
    public double offsetY;
    /**
     * Tile column and row; save and flush pass them to tilePath to pick the file, and they are
     * also stored in the header.
     */
    public int col;
    public int row;
    public ArrayList<Page> pages; // new pages held in memory until flushed
    public boolean loaded; // false if loading failed

    /**
     * Supplies the file path for a column and row.
     */
    final DataRoot store;

    // construction

    public TileStore(DataRoot dataRoot) {
        this.store = dataRoot;
        pageCount = 0;
        pages = new ArrayList<>();
        this.loaded = true;
    }

    /**
     * Header order is type int, version int, page count int, offsetX and offsetY doubles, then col
     * and row ints, 36 bytes in all; any exception leaves loaded false.
     */
    public TileStore(DataRoot dataRoot, String path, boolean verbose) {
        this.store = dataRoot;
        pageCount = 0;
        pages = new ArrayList<>();
        loaded = true;
        try {
            // Cleared here so the early returns on a wrong type or version leave loaded false;
            // only reaching the end sets it back to true.
            loaded = false;
            RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
            int fileType = raf.readInt();
            if (fileType != 838383) {
                raf.close();
                return;
            }
            int formatVersion = raf.readInt();
            if (formatVersion != 1000) {
                raf.close();
                return;
            }
            this.pageCount = raf.readInt();
            this.offsetX = raf.readDouble();
            this.offsetY = raf.readDouble();
            this.col = raf.readInt();
            this.row = raf.readInt();
            if (verbose) {
                String msg = String.format(strings[4], this.col, this.row, this.pageCount);
                System.out.println(msg);
                for (int p = 0; p < this.pageCount; p++) {
                    // A page is read only while the file pointer is short of the file length; each
                    // Page is built from the stream at the current position.
                    long curPosition = raf.getFilePointer();
                    long fileLength = raf.length();
                    if (curPosition < fileLength) {
                        // there is a page to read
                        Page page = new Page(raf);
                        this.pages.add(page);
                    } else {
                        // not enough bytes left in the file for this page
                        msg = String.format(strings[3], p, this.pageCount);
                        System.out.println(msg);
                    }
                }
            }
            raf.close();
            this.loaded = true;
        } catch (Exception err0) {
            ErrorLogger.log(err0);
            this.loaded = false;
        }
    }

    /**
     * Each in-memory page becomes one trace whose three header values are the page's bottom,
     * middle and top.
     */
    public void uploadPages(Dataset tileData) {
        try {
            // define the header fields
            tileData.setReadOnly(false);
            // The three integer fields share the group name in strings[7]; the indices returned
            // here address them in every trace header.
            int bottomField = tileData.getFields().define(strings[7], strings[8], DataType.Int);
            int midField = tileData.getFields().define(strings[7], strings[5], DataType.Int);
            int topField = tileData.getFields().define(strings[7], strings[6], DataType.Int);

            // add one trace per page
            float[] prelim = new float[10];
            // The sample buffer is reused between pages and reallocated only when a page's length
            // differs: a 10-sample page reuses the first buffer, while a 250-sample page gets a
            // new 250-element one.
            for (Page page : this.pages) {
                Trace trace = tileData.addTrace();
                trace.getHeader().set(bottomField, page.bottom);
                trace.getHeader().set(midField, page.middle);
                trace.getHeader().set(topField, page.top);
                if (page.samples.length != prelim.length) {
                    prelim = new float[page.samples.length];
                }
                page.fill(prelim);
                trace.getData().setSamples(prelim, prelim.length);
                trace.getData().setCount(page.count);
                trace.getData().setInterval(page.interval);
            }

        } catch (Exception err1) {
            // The error is logged, not rethrown, so traces added before the failure stay in the
            // dataset.
            ErrorLogger.log(err1);
        }
    }

    /**
     * Writes only the header values from memory; page records are written by flush.
     */
    public void save() {
        try {
            String path = this.store.tilePath(col, row);
            // an empty store only removes its file
            if (this.pageCount < 1) {
                // A count below one means nothing is stored, so any existing file is deleted
                // instead of written.
                if (FileUtils.exists(path)) {
                    FileUtils.delete(path);
                }
                return;
            }
            int metaVersion = 1000;
            int formatType = 838383;
            // A new RandomAccessFile starts at offset zero, so these writes cover the first 36
            // bytes of the file.
            RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
            raf.writeInt(formatType);
            raf.writeInt(metaVersion);
            raf.writeInt(this.pageCount);
            raf.writeDouble(this.offsetX);
            raf.writeDouble(this.offsetY);
            raf.writeInt(col);
            raf.writeInt(row);
            raf.close();

            // The message reports both the stored page count and the number of pages still in
            // memory.
            String msg = String.format(strings[2], this.col, this.row, this.pageCount, this.pages.size());
            System.out.println(msg);

        } catch (Exception err2) {
            ErrorLogger.log(err2);
        }
    }

    /**
     * Does nothing when no new pages are held, so an empty store never creates a file here.
     */
    public void flush() {
        try {
            if (this.pages.size() < 1) {
                return;
            }

            // write logic:
            // - create the file with its header if it does not exist yet
            // - append every new page held in memory to the file
            // - add them to the page count and clear the in-memory list

            int metaVersion = 1000;
            int formatType = 838383;
            String path = this.store.tilePath(col, row);
            // The header gets the page count as it is before the new pages are added.
            if (!FileUtils.exists(path)) {
                RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
                raf.writeInt(formatType);
                raf.writeInt(metaVersion);
                raf.writeInt(this.pageCount);
                raf.writeDouble(this.offsetX);
                raf.writeDouble(this.offsetY);
                raf.writeInt(col);
                raf.writeInt(row);
                raf.close();
            }

            // now open for append
            File tilesFile = new File(path);
            // Seeking to the length reported by File places the new pages after the header and any
            // pages appended earlier.
            RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
            long pos = tilesFile.length();
            raf.seek(pos);

            // flush those in memory
            for (Page page : this.pages) {
                page.writeTo(raf);
            }
            raf.close();

            // update the page count in total
            this.pageCount += this.pages.size();

            // write activity
            String msg = String.format(strings[1], this.col, this.row, this.pageCount, this.pages.size());
            // Built before the list is cleared so it can show how many pages were just added: with
            // pageCount 3 and 2 new pages it reports 5 and 2.
            System.out.println(msg);

            // dispose the newly added pages
            this.pages.clear();

        } catch (Exception err) {
            // An exception before the clear leaves the new pages in the list.
            ErrorLogger.log(err);
        }
    }

    /**
     * Message, format and name strings used throughout the class, filled once in the static block
     * below.
     */
    private static final String[] strings;

    static {
        // Nine slots are filled in order; k holds the index of the slot filled last, with -1
        // meaning none yet.
        String[] a = new String[9];
        String b = "";
        int k = -1;
        while (true) {
            // decode with the rolling xor key
            char[] chars = b.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5.
                switch (n % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            String decoded = new String(chars).intern();
            // Each case stores the decoded text and moves k on; case 7 fills the last slot, and
            // its break and the one after the switch end the loop.
            switch (k) {
                case -1:
                    a[0] = decoded;
                    b = "";
                    k = 0;
                    continue;
                case 0:
                    a[1] = decoded;
                    b = "";
                    k = 1;
                    continue;
                case 1:
                    a[2] = decoded;
                    b = "";
                    k = 2;
                    continue;
                case 2:
                    a[3] = decoded;
                    b = "";
                    k = 3;
                    continue;
                case 3:
                    a[4] = decoded;
                    b = "";
                    k = 4;
                    continue;
                case 4:
                    a[5] = decoded;
                    b = "";
                    k = 5;
                    continue;
                case 5:
                    a[6] = decoded;
                    b = "";
                    k = 6;
                    continue;
                case 6:
                    a[7] = decoded;
                    b = "";
                    k = 7;
                    continue;
                case 7:
                    a[8] = decoded;
                    break;
            }
            break;
        }
        strings = a;
    }
}
