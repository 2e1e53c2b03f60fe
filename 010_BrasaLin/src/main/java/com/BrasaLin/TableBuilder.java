/*
 * Builds a table with one row per distinct id from an Ensemble's records, and writes the resolved
 * id back into each record. The constructor appends two Int id columns to the table. populate
 * copies one column group into the table and adds three Int columns to the records' index.
 * indexMap, secondaryIndexMap and nextId persist across populate calls, so ids and rows from
 * earlier calls are reused. Group and column names come from the static strings table.
 */
package com.BrasaLin;

import com.CellGrid;
import com.ColumnIndex;
import com.ColumnInfo;
import com.SoldeBex.Data.DataType;
import com.DataBuffer;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.Record3;
import com.SoldeBex.Ensemble.Ensemble;

public class TableBuilder {
    public Table_Abstract table;

    protected CellGrid<Integer> indexMap = new CellGrid<>();
    protected HashMap_Integer counter = new HashMap_Integer();
    protected CellGrid<Integer> secondaryIndexMap = new CellGrid<>();

    /**
     * This is the next id handed out to a new key pair when ids are generated, and it starts at 1.
     */
    protected int nextId = 1;
    /**
     * It is incremented once for each table row that populate creates, so it equals 1000 plus the
     * number of rows added.
     */
    public int rowLimit = 1000;

    /**
     * These parallel arrays map each copied attribute to its table column, its source column and
     * its type. populate enlarges them when the index has more columns.
     */
    protected int[] columnIndexes = new int[60];
    protected int[] sourceIndexes = new int[60];
    protected DataType[] columnTypes = new DataType[60];
    protected DataBuffer buffer = new DataBuffer(1);

    public boolean cacheReady = false;
    protected boolean enabled = false;
    public int xColumn = 0;
    public int yColumn = 0;

    public TableBuilder(Table_Abstract table, boolean make_index) {
        try {
            // make_index decides whether populate reads ids from a record column or assigns them
            // from key pairs.
            enabled = make_index;
            this.table = table;
            xColumn = this.table.column_append(strings[1], DataType.Int);
            yColumn = this.table.column_append(strings[0], DataType.Int);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void populate(Ensemble records) {
        try {
            ColumnIndex index = records.getColumnIndex();

            int lineIndex = -9999;
            int polygonIndex = -9999;
            if (enabled) {
                // When ids are read from records and the required column is absent, populate does
                // nothing.
                if (!index.contains(strings[0], strings[0])) return;
            } else {
                lineIndex = index.indexOf(strings[0], strings[2]);
                polygonIndex = index.indexOf(strings[0], strings[7]);
            }

            int id_col = index.indexOf(strings[5], strings[6]);
            int num = index.indexOf(strings[5], strings[3]);
            int iterator = -9999;
            // When this optional column is absent, iterator stays at -9999 and every record keeps
            // seconId 1.
            if(records.getColumnIndex().contains(strings[5],strings[4])) iterator = records.getColumnIndex().indexOf(strings[5],strings[4]);

            int x_col = index.addColumn(strings[0], strings[0], DataType.Int);
            int y_col = index.addColumn(strings[0], strings[1], DataType.Int);
            int p_col = index.addColumn(strings[5], strings[1], DataType.Int);

            if (columnIndexes.length < index.size()) {
                columnIndexes = new int[index.size() + 10];
                sourceIndexes = new int[index.size() + 10];
                columnTypes = new DataType[index.size() + 10];
            }

            int main_index = 0;
            for (int pos = 0; pos < index.size(); ++pos) {
                ColumnInfo col = index.get(pos);

                // Only columns in this group are copied, and main_index ends up as the count of
                // copied attributes.
                if (col.group.equalsIgnoreCase(strings[0])) {
                    sourceIndexes[main_index] = col.index;
                    columnTypes[main_index] = col.type;
                    columnIndexes[main_index] = table.addColumn(col.name, col.type);
                    main_index += 1;
                }
            }


            for (int rec = 0; rec < records.traceCount(); ++rec) {
                Record3 record = records.getEntry(rec).getRecord();
                int seconId = 1;
                int id;
                int mainId = -9999;

                if (enabled) {
                    id = record.getInt(x_col);
                } else {
                    int x = record.getInt(lineIndex);
                    int y = record.getInt(polygonIndex);

                    // Records that share a key pair share an id. For example, the pairs (3,7),
                    // (4,1), (3,7), seen first, get ids 1, 2, 1, and each id is written back into
                    // x_col.
                    if (secondaryIndexMap.containsCell(x, y)) {
                        id = (Integer)secondaryIndexMap.getCell(x, y);
                    } else {
                        id = (nextId);
                        secondaryIndexMap.putCell(new Integer(id), x, y);
                        nextId += 1;
                    }
                    record.setInt(x_col, id);
                }

                if (iterator >= 0) {
                    seconId = record.getInt(iterator);
                }

                // Records with seconId 1, or every record once cacheReady is set, look up or
                // create a table row. All other records leave mainId at -9999.
                if (cacheReady || seconId == 1) {
                    if (indexMap.containsKey(id)) {
                        // Should already exist
                        int rowIndex = (Integer) indexMap.get(id);
                        mainId = table.getInt(rowIndex, xColumn);
                        record.setInt(p_col, mainId);
                    } else {
                        // Need to make new
                        mainId = id;
                        int row = table.row_increment();

                        // Load attributes
                        for (int attr = 0; attr < main_index; ++attr) {
                            // Int and Short attributes are copied as ints, and every other type is
                            // copied as a double.
                            if (columnTypes[attr] == DataType.Int ||
                                    columnTypes[attr] == DataType.Short) {
                                int data = record.getInt(sourceIndexes[attr]);
                                table.putInt(row, columnIndexes[attr], data);
                            } else {
                                double data = record.getDouble(sourceIndexes[attr]);
                                table.putDouble(row, columnIndexes[attr], data);
                            }
                        } // attr

                        table.putInt(row, xColumn, mainId);
                        table.putInt(row, yColumn, id);

                        // Records the new row against this id, so that later records with the same
                        // id reuse the row.
                        indexMap.put(new Integer(row), id);
                        rowLimit += 1;
                    } // else
                }

                // Both record columns get mainId, which is -9999 for records skipped above.
                record.setInt(p_col, mainId);
                record.setInt(y_col, mainId);
            } // rec
        } catch (Exception ex) {
            // An error stops processing of the remaining records and is only recorded, not
            // rethrown.
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

// fills the string table
static  {
String[] result=new String[8];
String[] target=result;
int slot=0;
String string="";
int i=-1;

while(true){int state=i;char[] source=string.toCharArray();int collection_length=source.length;char[] collection=source;for(int at=0;(collection_length=collection_length)>at;at++){char[] chars=collection;int pos=at;char ch=chars[pos];int offset=at;int key;if(offset%5==0){
key=21;}
else{if(offset%5==1){
key=61;}
else{if(offset%5==2){
key=14;}
else{key=offset%5==3?82:25;}}}
chars[pos]=(char)(ch^key);
}
String decoded=new String(collection).intern();

int parameters=collection_length;
// Each pass fills the current slot and picks the next one. It starts at slot 0 under the initial
// state -1 and runs through slot 7, where the array is published to strings.
switch(state){
case 0:target[slot]=decoded;slot=2;result=target;string="";i=1;continue;case 1:target[slot]=decoded;slot=3;result=target;string="";i=2;continue;case 2:target[slot]=decoded;slot=4;result=target;string="";i=3;continue;case 3:target[slot]=decoded;slot=5;result=target;string="";i=4;continue;case 4:target[slot]=decoded;slot=6;result=target;string="";i=5;continue;case 5:target[slot]=decoded;slot=7;result=target;string="";i=6;continue;case 6:target[slot]=decoded;strings=result;break;default:target[slot]=decoded;slot=1;result=target;string="";i=0;continue;
}
break;
}
}
}
