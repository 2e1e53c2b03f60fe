package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/*
This is a helper class that can be used by processes that pull
trace header data from an ensemble and load into a table.
<p>
<p>
In keyed mode the ensemble id is read from the trace header,
otherwise an id is assigned to each distinct pair of key values.
The ids written back to the trace headers are taken from the
table rows that hold the header data.
 */
public class EnsembleTableImporter {
  //Records
  public Table_Abstract table;
  public int maxRows = 1000;

  //Column Indices
  public int idColumn;
  public int indexColumn;

  /*Maps an ensemble id to the table row holding its header data,
  so existing records are found without reading the table.*/
  protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers<>();

  protected HashKey_Integer lookupKey = new HashKey_Integer(1);
  protected HashMap_Integer cache = new HashMap_Integer();

  //Read the ensemble id from the trace header instead of assigning one
  protected boolean keyed;

  /*Maps the primary and secondary keys to the id assigned
  to that pair.*/
  protected HashMap_Integers<Integer> idByPair = new HashMap_Integers<>();
  protected int nextId = 1;

  /*When processing an ensemble, we loop through each column
  in the source and store the index of each trace header column
  so that we don't have to seek the columns each time we work
  with a new trace header.*/
  protected int[] targetColumns = new int[60];
  protected int[] sourceColumns = new int[60];
  protected DataType[] columnTypes = new DataType[60];

  //Only add a table record when the ensemble id is not yet in the table
  public boolean strict = false;

  //Column and table names, stored encoded
  private static final String[] strings;

  static {
    String[] encoded = {"", "", "", "", "", "", "", ""};
    strings = new String[encoded.length];
    for (int stringIndex = 0; stringIndex < encoded.length; stringIndex++) {
      char[] chars = encoded[stringIndex].toCharArray();
      for (int charIndex = 0; charIndex < chars.length; charIndex++) {
        int key;
        switch (charIndex % 5) {
          case 0:
            key = 106;
            break;
          case 1:
            key = 124;
            break;
          case 2:
            key = 26;
            break;
          case 3:
            key = 62;
            break;
          default:
            key = 47;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ key);
      }
      strings[stringIndex] = new String(chars).intern();
    }
  }

  /*
  Constructs an importer for saving off ensemble headers
  */
  public EnsembleTableImporter(Table_Abstract table, boolean keyed) {
    try {

      //Initialization
      this.keyed = keyed;
      this.table = table;

      //Core Columns
      this.idColumn = this.table.column_append(strings[0], DataType.Int);
      this.indexColumn = this.table.column_append(strings[1], DataType.Int);

    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /*
  Copies the trace headers of an ensemble into the table.
  */
  public void importEnsemble(Ensemble ensemble) {
    try {

      EnsembleHeaderDictionary ensembleDict = ensemble.dictionary();

      int ensembleKey = -9999;
      int pairKey = -9999;
      if (this.keyed) {
        if (!ensembleDict.containsEntry(strings[1], strings[1])) {
          return;
        }
      }
      else {
        ensembleKey = ensembleDict.getEntryIndex(strings[1], strings[5]);
        pairKey = ensembleDict.getEntryIndex(strings[1], strings[4]);
      }

      //Remap
      int ensembleIdCol = ensembleDict.getEntryIndex(strings[3], strings[7]);
      ensembleDict.getEntryIndex(strings[3], strings[6]);

      //Optional lookup column
      int lookupIndex = -9999;
      if (ensemble.dictionary().containsEntry(strings[3], strings[2])) {
        lookupIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
      }

      //Add the id columns if they don't exist
      int idInColumn = ensembleDict.addEntry(strings[1], strings[1], DataType.Int);
      int traceIdInColumn = ensembleDict.addEntry(strings[1], strings[0], DataType.Int);
      int traceIdOutColumn = ensembleDict.addEntry(strings[3], strings[0], DataType.Int);

      //Bulk update columns
      int columnCount = 0;
      if (targetColumns.length < ensembleDict.size()) {
        targetColumns = new int[ensembleDict.size() + 10];
        sourceColumns = new int[ensembleDict.size() + 10];
        columnTypes = new DataType[ensembleDict.size() + 10];
      }

      //Create separate columns for each captured attribute
      for (int entryIndex = 0; entryIndex < ensembleDict.size(); entryIndex++){
        EnsembleHeaderDictionary.Entry entry = ensembleDict.getEntry(entryIndex);
        if (entry.Table.equalsIgnoreCase(strings[1])) {
          this.sourceColumns[columnCount] = entry.Index;
          columnTypes[columnCount] = entry.PreferredType;
          this.targetColumns[columnCount] = this.table.column_append(entry.Column, entry.PreferredType);
          columnCount++;
        }
      }

      //Build up array for selecting ensembles
      for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {

        Column_Abstract traceHeader = ensemble.trace(traceIndex).header();

        //Read or assign the ensemble id
        int ensembleId = -9999;
        if (this.keyed) {
          ensembleId = traceHeader.getInt(idInColumn);
        }
        else {

          //Extract the key pair
          int primaryKey = traceHeader.getInt(ensembleKey);
          int secondaryKey = traceHeader.getInt(pairKey);

          //Locate or assign new key
          if (this.idByPair.containsKey(primaryKey, secondaryKey)) {
            ensembleId = this.idByPair.get(primaryKey, secondaryKey);
          }
          else {
            ensembleId = nextId;
            this.idByPair.put(new Integer(ensembleId), primaryKey, secondaryKey);
            nextId++;
          }

          //Assign new/existing to the current record
          traceHeader.putInt(idInColumn, ensembleId);
        }

        //Get Lookup Key
        int parentKey = 1;
        if ((lookupIndex >= 0)) {
          parentKey = traceHeader.getInt(lookupIndex);
        }

        int updateKey = -9999;

        //Check for records
        if (this.strict || (parentKey == 1)) {

          if (! rowByKey.containsKey(ensembleId)) {

            //Place current trace into the table
            updateKey = ensembleId;
            int targetRow = this.table.row_increment();

            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {

              //Attempt int first
              if(this.columnTypes[columnIndex] == DataType.Int || this.columnTypes[columnIndex] == DataType.Short) {
                int value = traceHeader.getInt(this.sourceColumns[columnIndex]);
                this.table.putInt(targetRow, this.targetColumns[columnIndex], value);
              }

              //Assign the double value if not an int
              else {
                double value2 = traceHeader.getDouble(this.sourceColumns[columnIndex]);
                this.table.putDouble(targetRow, this.targetColumns[columnIndex], value2);
              }
            }

            //Add the key
            this.table.putInt(targetRow, this.idColumn, updateKey);
            this.table.putInt(targetRow, this.indexColumn, ensembleId);
            this.rowByKey.put(new Integer(targetRow), ensembleId);

            this.maxRows++;
          }
          else {

            //Fetch the updateKey assigned in the table
            int targetRow = rowByKey.get(ensembleId);
            updateKey = this.table.getInt(targetRow, this.idColumn);

            //Store the key in the trace we just processed
            traceHeader.putInt(traceIdOutColumn, updateKey);
          }
        }

        traceHeader.putInt(traceIdOutColumn, updateKey);
        traceHeader.putInt(traceIdInColumn, updateKey);
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
