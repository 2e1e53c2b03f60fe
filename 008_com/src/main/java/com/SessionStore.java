/*
 * Declares a store of named DataType items and of records addressed by an id and a numbered field,
 * some of them with a bit mask. Items can be reached by name through containsKey and indexOf, or
 * by position through nameAt and itemAt. Image-based methods write, flush and remove records.
 * Lifecycle methods cover commit, close, attaching and detaching a Logger, and a read-only switch.
 * Many methods declare Exception, so callers must handle failures from any implementation.
 */
package com;

import java.util.ArrayList;
import java.util.logging.Logger;

public interface SessionStore {
    public int countItems(Image image) throws Exception;

    public void saveRecord(Buffer buffer) throws Exception;

    public int insertItem(String name, DataType item) throws Exception;

    public int count();

    public boolean containsKey(String key);

    public int indexOf(String key);

    public String nameAt(int index);

    public DataType itemAt(int index);

    public ArrayList<String> listNames();

    public ArrayList<String> listNamesMatching(String pattern);

    public void putText(String key, String text);

    public void putScaled(String key, String text, float scale);

    public void removeRecord(Image image) throws Exception;

    public void attachLogger(Logger logger) throws Exception;

    /**
     * hasFlag, setFlag and isSet take the same id, field and mask triple, so a caller names one
     * bit group within one field of one record.
     */
    public boolean hasFlag(long id, int field, int mask) throws Exception;

    public float readFloat(long id, int field) throws Exception;

    public int readInt(long id, int field) throws Exception;

    public String readString(long id, int field);

    public void setName(Image image, String name);

    public boolean validate(DataType item) throws Exception;

    public String describe();

    public void writeLong(Image image, long value, int field) throws Exception;

    public void writeEntry(Image image, EntryData entry, int field) throws Exception;

    /**
     * Takes two texts in one call, each with its own start and end bounds.
     */
    public void writeRecord(Image image, String firstText, int firstStart, int firstEnd, String secondText, int secondStart, int secondEnd) throws Exception;

    public void writeLongs(Image image, long[] values, int field) throws Exception;

    public void writeText(Image image, String text, int start, int end) throws Exception;

    public void flushRecord(Image image) throws Exception;

    /**
     * Writes the whole Buffer under an id and field, in contrast to saveRecord, which takes only a
     * Buffer.
     */
    public void writeBlock(Buffer buffer, long id, int field) throws Exception;

    public void writeFloat(long id, int field, float value) throws Exception;

    public void writeInt(long id, int field, int value) throws Exception;

    public void commit() throws Exception;

    public long lastId();

    public void close() throws Exception;

    public void detachLogger(Logger logger) throws Exception;

    public int revision();

    public void setScale(int index, float scale);

    public void setFlag(long id, int field, int mask, boolean value) throws Exception;

    public void setReadOnly(boolean readOnly);

    public boolean isSet(long id, int field, int mask) throws Exception;
}
