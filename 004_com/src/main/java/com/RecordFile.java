package com;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class RecordFile {
  public RecordFile(Storage storage) {
    this.storage = storage;
    recordCount = 0;
    records = new ArrayList<TileRecord>();
    loaded = true;
  }

  public RecordFile(Storage storage, String path, boolean verify) {
    this.storage = storage;
    recordCount = 0;
    records = new ArrayList<TileRecord>();
    loaded = true;

    try {
      loaded = false;
      RandomAccessFile f = new RandomAccessFile(path, RecordFile.strings[1]);

      // Signature
      int formatSignature = f.readInt();
      if (formatSignature != 838383) {
        f.close();
        return;
      }

      // Version
      int version = f.readInt();
      if (version == 1000) {
        recordCount = f.readInt();
        scaleX = f.readDouble();
        scaleY = f.readDouble();
        bookId = f.readInt();
        volumeId = f.readInt();

        // Read the records when requested
        if (verify) {
          String status = String.format(RecordFile.strings[3], bookId, volumeId, recordCount);
          System.out.println(status);
          for (int i=0; i < recordCount; i++) {
            // Report every record that lies past the end of the file
            if (f.getFilePointer() >= f.length()) {
              System.out.println(String.format(RecordFile.strings[4], i, recordCount));
            }
            else {
              // Read in the next record
              records.add(new TileRecord(f));
            }
          }
        }

        // Close the file
        f.close();

        // Mark file as successfully loaded
        loaded = true;
      }
      else {
        f.close();
        return;
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
      loaded = false;
    }
  }

  public void uploadRecords(Book book) {
    try {
      book.setActive(false);

      // Look up the attribute indexes
      int vertexAttribute = book.getSettings().getValue(RecordFile.strings[5], RecordFile.strings[8], DataType.Int);
      int transCoordAttribute = book.getSettings().getValue(RecordFile.strings[5], RecordFile.strings[7], DataType.Int);
      int transTexCoordAttribute = book.getSettings().getValue(RecordFile.strings[5], RecordFile.strings[6], DataType.Int);

      // Initial float buffer
      float[] tessellatorFloatBuffer = new float[10];

      // Hand every record over to the painter
      for (TileRecord rec : records) {
        Painter p = book.getPainter();
        p.getAttributes().set(vertexAttribute, rec.vertex);
        p.getAttributes().set(transCoordAttribute, rec.transCoord);
        p.getAttributes().set(transTexCoordAttribute, rec.transTexCoord);

        // Resize the float buffer if needed
        if (rec.values.length != tessellatorFloatBuffer.length)
          tessellatorFloatBuffer = new float[rec.values.length];

        // Copy the record's values
        rec.fillBuffer(tessellatorFloatBuffer);
        p.getTessellator().setData(tessellatorFloatBuffer, tessellatorFloatBuffer.length);

        p.getTessellator().setImage(rec.image);

        p.getTessellator().draw(rec.position);
      }
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  public void save() {
    try {
      int version = 1000;
      int formatSignature = 838383;
      String path = storage.getRecordPath(bookId, volumeId);

      // Delete the file when there are no records
      if (recordCount < 1) {
        if (FileUtil.exists(path)) FileUtil.delete(path);
        return;
      }

      // Open the record file for writing
      RandomAccessFile f = new RandomAccessFile(path, RecordFile.strings[1]);

      // Signature
      f.writeInt(formatSignature);

      // Version
      f.writeInt(version);

      // Number of records included in this file
      f.writeInt(recordCount);

      // Horizontal/Vertical scale
      f.writeDouble(scaleX);
      f.writeDouble(scaleY);

      // Book/Volume Identifiers
      f.writeInt(bookId);
      f.writeInt(volumeId);
      f.close();
      String status = String.format(RecordFile.strings[2], bookId, volumeId, recordCount, records.size());
      System.out.println(status);
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  public void append() {
    try {
      // No records, no point to write
      if (records.size() < 1) return;

      // Signature/version
      int version = 1000;
      int formatSignature = 838383;
      String path = storage.getRecordPath(bookId, volumeId);

      // File does not exist yet, write the header first
      if (!FileUtil.exists(path)) {
        // Open the record file for writing
        RandomAccessFile f = new RandomAccessFile(path, RecordFile.strings[1]);

        // Signature
        f.writeInt(formatSignature);

        // Version
        f.writeInt(version);

        // Number of records included in this file
        f.writeInt(recordCount);

        // Horizontal/Vertical scale
        f.writeDouble(scaleX);
        f.writeDouble(scaleY);

        // Book/Volume Identifiers
        f.writeInt(bookId);
        f.writeInt(volumeId);
        f.close();
      }

      // Open the record file and move to its end
      File oldFile = new File(path);
      RandomAccessFile f = new RandomAccessFile(path, RecordFile.strings[1]);
      f.seek(oldFile.length());
      for (TileRecord rec : records) {
        rec.write(f);
      }

      // Close the file stream now that we're done with it
      f.close();

      // Increase the number of records this file is known to have
      recordCount += records.size();

      // Print the result
      String status = String.format(RecordFile.strings[0], bookId, volumeId, recordCount, records.size());
      System.out.println(status);

      // All records have been written, clear the list
      records.clear();
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  final Storage storage;
  public int recordCount;
  public ArrayList<TileRecord> records;
  public double scaleX;
  public double scaleY;
  public int bookId;
  public int volumeId;
  public boolean loaded;
  private static final String[] strings;
  static {
    // Decode the obfuscated strings
    String[] decodedStrings = new String[9];
    for (int n = 0; n < decodedStrings.length; n++) {
      char[] charArray = "".toCharArray();
      for (int i = 0; i < charArray.length; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 97; break;
          case 1: key = 6; break;
          case 2: key = 95; break;
          case 3: key = 15; break;
          default: key = 123; break;
        }
        charArray[i] = (char)(charArray[i] ^ key);
      }
      decodedStrings[n] = new String(charArray).intern();
    }
    strings = decodedStrings;
  }
}
