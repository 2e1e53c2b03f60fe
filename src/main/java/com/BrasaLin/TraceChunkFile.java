package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TraceChunkFile
{
  public String filePath;
  public int count;
  public TraceChunkFile(ExternalSorter fs, String base, int index, int readCount)
  {
    owner = fs;
    try
    {
      count = readCount;
      ArrayList<RuntimeFlags> sorted = new ArrayList<>();
      for (int p = 0; p < count; p++)
      {
        sorted.add(fs.buffers.get(p));
      }
      Collections.sort(sorted, new RecordComparator());
      for (int p = 0; p < count; p++)
      {
        sorted.get(p).writeTo(fs.readBuffer, p * fs.recordSize);
      }
      filePath = fs.tempDir + "/" + base + Integer.toString(index);
      RandomAccessFile file = new RandomAccessFile(filePath, accessMode);
      file.write(fs.readBuffer.array(), 0, fs.recordSize * count);
      file.close();

    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  final ExternalSorter owner;
  private static final String accessMode;
  static
  {
    char[] charArray = ("").toCharArray();
    int length = charArray.length;
    for (int i = 0; i < length; ++i)
    {
      char encryptedChar = charArray[i];
      char decryptedChar;
      switch (i % 5)
      {
        case 0:
        {
          decryptedChar = '}';
          break;
        }
        case 1:
        {
          decryptedChar = 'l';
          break;
        }
        case 2:
        {
          decryptedChar = 'e';
          break;
        }
        case 3:
        {
          decryptedChar = '\u0003';
          break;
        }
        default:
        {
          decryptedChar = 'S';
          break;
        }
      }
      charArray[i] = (char)(encryptedChar ^ decryptedChar);
    }
    accessMode = new String(charArray).intern();
  }
}
