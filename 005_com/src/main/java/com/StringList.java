/*
 * Keeps a named column of text entries in an ArrayList behind the DataColumn contract. Typed
 * setters store a value's Java string form and typed getters parse it back. Each access goes
 * through ensureSize, so touching an index past the end pads the list with empty strings instead
 * of failing. write and read share one binary layout, and most failures are logged with ErrorLog
 * and rethrown.
 */
package com;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class StringList extends DataColumn {
    protected ArrayList<String> values = new ArrayList<>();
    /**
     * Four message strings filled once by the static block: slot 3 is the type name, slot 2 the
     * empty-name error, slot 0 the bad-header error and slot 1 the bad-version error.
     */
    private static final String[] strings;
    static {
        String[] table = new String[4]; int slot = 0;
        String encoded = ""; int step = -1;

        // The switch is a small state machine: step starts at -1, so the default case fills slot
        // 0, then steps 0, 1 and 2 fill slots 1, 2 and 3, and step 2 sets encoded to null so the
        // loop ends after exactly four passes.
        while (encoded!=null){
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) { chars[i] ^= (i % 5 == 0 ? '\u001d' : (i % 5 == 1 ? 'I' : (i % 5 == 2 ? '*' : (i % 5 == 3 ? '\u0011' : '\u0014')))); }
            String decoded = new String(chars).intern();

            switch (step) {
                case 0: table[slot] = decoded;
                    slot = 2; encoded = ""; step = 1; break;
                case 1: table[slot] = decoded;
                    slot = 3; encoded = ""; step = 2; break;
                case 2: table[slot] = decoded;
                    encoded = null; step = -1; break;
                default: table[slot] = decoded;
                    slot = 1; encoded = ""; step = 0; break;
            }
        }
        strings = table;
    }


  @Override
  public String getTypeName() {
    return strings[3];
  }

  public StringList() {
   }

    /**
     * A null name throws NullPointerException from length(), which is logged and rethrown like the
     * empty-name error; with Container2.flag set the constructor returns before a name is
     * assigned.
     */
    public StringList(String name) throws Exception {
        try {
            if (Container2.flag) {
                return;
            }

            if (name.length() < 1) {
                throw new Exception(strings[2]);
            } else {
                this.name = name;
                this.onChanged();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }

    }

    public StringList(String name, int size) throws Exception {
        super();
        boolean flag = Container2.flag;
        try {
            int i = name.length();
            if (!flag) {
                if (i < 1) {
                    throw new Exception(strings[2]);
                }

                this.name = name;
                i = 0;
            }

            // With the flag clear this pre-fills size empty entries before onChanged, e.g. size 3
            // gives three empty strings; with the flag set, i starts at the name's length and the
            // loop returns right after the first entry it adds, skipping onChanged.
            while(i < size) {
                this.values.add("");
                ++i;
                if (flag) {
                    return;
                }
            }

            this.onChanged();
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * An out-of-range index is logged and otherwise ignored, so callers get no signal that nothing
     * was removed.
     */
    @Override
    public void remove(int index) {
        try {
            this.values.remove(index);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * mode is ignored; natural String order compares UTF-16 code units, so "B" sorts before "a",
     * and a failure such as a null entry is logged, not rethrown.
     */
    @Override
    public void sort(int mode) {
        try {
            Collections.sort(this.values);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public void write(RandomAccessFile file) throws Exception {
        boolean flag = Container2.flag;

        try {
            // Layout is magic int, version int, name, entry count, then each entry as UTF; read
            // rejects any stream whose first two ints differ from these values.
            file.writeInt(92876464);
            file.writeInt(1000);
            file.writeUTF(this.name);
            file.writeInt(this.values.size());
            int i = 0;

            while(true) {
                if (i < this.values.size()) {
                    file.writeUTF((String)this.values.get(i));
                    ++i;
                    if (!flag) {
                        continue;
                    }
                }

                return;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void read(RandomAccessFile file) throws Exception {
        boolean flag = Container2.flag;

        try {
            // Clearing first means a failed read leaves the list empty or holding only the entries
            // read so far, and the name may already be replaced.
            this.values.clear();
            int i = file.readInt();
            if (!flag) {
                if (i != 92876464) {
                    throw new Exception(strings[0]);
                }

                i = file.readInt();
            }

            int count = i;
            if (!flag) {
                if (i != 1000) {
                    throw new Exception(strings[1]);
                }

                this.name = file.readUTF();
                count = file.readInt();
            }

            // count comes straight from the stream, so a truncated file makes readUTF throw
            // EOFException, which is logged and rethrown.
            for(int j = 0; j < count; ++j) {
                this.values.add(file.readUTF());
                if (flag) {
                    return;
                }
            }

            if (!flag) {
                return;
            }

            throw new Exception(strings[1]);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public DataColumn copy() {
        boolean flag = Container2.flag;

        try {
            // The constructor pre-fills empty entries, so each setString below overwrites an
            // existing slot and fires onValueChanged; an empty name makes the constructor throw,
            // and copy then returns null after logging.
            StringList copy = new StringList(this.name, this.values.size());

            for(int i = 0; i < this.values.size(); ++i) {
                copy.setString(i, (String)this.values.get(i));
                if (flag) {
                    return copy;
                }

                if (!flag) {
                    continue;
                }
            }

            copy.onChanged();
            return copy;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    public DataType getDataType() {
        return DataType.Text;
    }

    /** Grows the list with empty entries so that {@code index} is valid, leaving some spare room. */
    protected void ensureSize(int index) throws Exception {
        boolean flag = Container2.flag;

        try {
            int i = index;
            if (!flag) {
                if (i < this.values.size()) {
                    return;
                }

                // An index at or past the end grows the list to index + 5 entries, e.g. size 3 and
                // index 3 adds five empty strings for a size of 8; a negative index passes the
                // size check unchanged and fails later in get or set.
                i = index + 5;
            }

            int missing = i - this.values.size();
            for(int j = 0; j < missing; ++j) {
                this.values.add("");
                if (flag) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void setBoolean(int index, boolean value) throws Exception {
        try {
            this.setString(index, Boolean.toString(value));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public boolean getBoolean(int index) throws Exception {
        try {
            // parseBoolean never throws on content: only "true" in any letter case gives true, so
            // an empty padding entry reads as false.
            return Boolean.parseBoolean(this.getString(index));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void setLong(int index, long value) throws Exception {
        try {
            this.setString(index, Long.toString(value));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public long getLong(int index) throws Exception {
        try {
            return Long.parseLong(this.getString(index));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void setInt(int index, int value) throws Exception {
        try {
            this.setString(index, Integer.toString(value));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public int getInt(int index) throws Exception {
        try {
            return Integer.parseInt(this.getString(index));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void setFloat(int index, float value) throws Exception {
        try {
            this.setString(index, Float.toString(value));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public float getFloat(int index) throws Exception {
        try {
            return Float.parseFloat(this.getString(index));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void setDouble(int index, double value) throws Exception {
        try {
            this.setString(index, Double.toString(value));
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public double getDouble(int index) throws Exception {
        try {
            return Double.parseDouble(this.getString(index));
        } catch (Exception e) {
            // Any failure, including an empty entry or a negative index, yields -9999.0 without
            // logging, unlike the other typed getters, which log and rethrow.
            return -9999.0D;
        }
    }

    @Override
    public void setString(int index, String value) throws Exception {
        try {
            // ensureSize runs first so set never meets an index past the end; onValueChanged fires
            // only after the value is stored.
            this.ensureSize(index);
            this.values.set(index, value);
            this.onValueChanged(index);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public String getFormatted(int index, int option) throws Exception {
        return this.getString(index);
    }

    @Override
    public String getString(int index) throws Exception {
        try {
            // Reading also grows the list, so getString past the end returns an empty string and
            // leaves the list longer.
            this.ensureSize(index);
            return (String)this.values.get(index);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
}
