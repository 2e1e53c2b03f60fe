/*
 * Declares a project store contract and implements none of it. The methods form a few groups. One
 * is a table of DataType items reached by name or by index, with prefix listing. One is a set of
 * entry and write methods that take Book or Global arguments. One reads and writes float, int,
 * long and bit flag values addressed by a long base plus an int offset. The rest handle lifecycle:
 * open, close, seek, lastModified and logger set and clear. Most of the read and write methods
 * declare throws Exception, so each call site must handle a checked failure.
 */
package com;

import java.util.ArrayList;
import java.util.logging.Logger;

public interface ProjectStore {
  int insertEntry(Book p) throws Exception;

  void saveProject(Global d) throws Exception;

  int addNamedItem(String name, DataType type) throws Exception;

  int size();

  boolean containsKey(String name);

  int indexOf(String name);

  String nameAt(int i);

  DataType itemAt(int i);

  ArrayList<String> listNames();

  ArrayList<String> listByPrefix(String prefix);

  void putEntry(String p, String q);

  void putWeightedEntry(String p, String q, float w);

  void removeEntry(Book f) throws Exception;

  void setLogger(Logger first) throws Exception;

  boolean hasFlag(long r, int delta, int bit) throws Exception;

  float readFloat(long frame, int index) throws Exception;

  int readInt(long buffer, int pos) throws Exception;

  String readString(long rgBuffer, int index);

  void setLabel(Book p, String prefix);

  boolean contains(DataType db) throws Exception;

  String describe();

  void writeLong(Book selected, long value, int channel) throws Exception;

  void writeAttribute(Book p, Attribute rel, int i) throws Exception;

  void writeRecordFields(Book p, String prefix, int pos, int n, String ax,
      int bx, int cx) throws Exception;

  void writeLongArray(Book p, long[] linkMap, int n) throws Exception;

  void writeStringField(Book p, String ax, int bx, int cx) throws Exception;

  void flush(Book p) throws Exception;

  void writeHeader(Global p, long loadToken, int total) throws Exception;

  void writeFloat(long r, int region, float v) throws Exception;

  void writeInt(long dest, int shift, int x) throws Exception;

  void open() throws Exception;

  long lastModified();

  void close() throws Exception;

  void clearLogger(Logger second) throws Exception;

  int count();

  void setScale(int p, float scale);

  void setFlag(long r, int index, int bit, boolean value) throws Exception;

  void setEnabled(boolean enabled);

  boolean checkFlag(long r, int delta, int bit) throws Exception;

  void seek(long pos);

}
