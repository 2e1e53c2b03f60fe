/*
 * Holds a name, a header value, a flag and an int array, and reads or writes them as one binary
 * record on a RandomAccessFile. writeTo and the reading constructor use the same field order:
 * marker 1000, header value, array length, flag, UTF name, then each int. The valid field tells
 * callers whether reading completed.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class IntListRecord {
  public int count;
  public String name;
  public boolean flagged, hasIndex = false;
  public int headerValue = -9999;
  public int[] values = new int[100];
  public boolean valid = true;

  public IntListRecord() {
    valid = true;
  }

  public void writeTo(RandomAccessFile file) {
    int flag = ExceptionMonitor.a;
    try {
      file.writeInt(1000);
      int start = 1000;
      if (flag == 0) {
        if (1000 == 1000) {
          file.writeInt(headerValue);
          file.writeInt(values.length);
          file.writeBoolean(flagged);
          file.writeUTF(name);
          start = 0;
        }
      }
      for (int index = start; index < values.length; index++) {
        file.writeInt(values[index]);
        if (flag != 0) return;
      }

    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  /**
   * n starts at 1, so the result is never below 1: all-zero values give 1, and values {3, 7} give
   * 7.
   */
  public int maxValue() {
    int flag = ExceptionMonitor.a;
    int n = 1;
    for (int index = 0; index < values.length; index++) {
      n = Math.max(n, values[index]);
      if (flag != 0) return n;
    }
    return n;
  }

  public IntListRecord(RandomAccessFile file) {
    int flag = ExceptionMonitor.a;
    // valid stays false unless every field and value is read; a wrong marker, a short file or a
    // negative stored length, which throws NegativeArraySizeException, all leave it false.
    valid = false;
    try {
      int mode = file.readInt();
      int start = mode;
      if (flag == 0) {
        if (mode != 1000) {
          return;
        }
        headerValue = file.readInt();
        int n = file.readInt();
        // The array is resized to the stored length, so records written with a length other than
        // 100 read back in full.
        if (n != values.length) {
          values = new int[n];
        }
        flagged = file.readBoolean();
        name = file.readUTF();
        start = 0;
      }
      for (int index = start; index < values.length; index++) {
        values[index] = file.readInt();
        if (flag != 0) return;
      }
      valid = true;
    }
    catch (Exception e) {
      valid = false;
    }
  }

}
