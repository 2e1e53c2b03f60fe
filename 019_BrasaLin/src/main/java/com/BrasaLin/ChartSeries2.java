/*
 * Holds one numeric series with a value for every shot record and every receiver record, and keeps
 * each value either in a table column or in a local array. The four-argument constructor asks the
 * context for this series' column name and looks it up in both tables. Each column index stays -1
 * unless its column is found, and that -1 is what the getters and setters test. Reads take the
 * live table column when its index is found and otherwise fall back to the arrays. Writes go to
 * both the column and the array, and they raise the changed flag. computeValueRange walks every
 * shot value and then every receiver value through those same getters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class ChartSeries2
{
    /**
     * toString delegates to this kind, so it must be non-null before the series is printed.
     */
    DataKind source = null;
    SeriesAttributes attributes = new SeriesAttributes();
    Element2 config = null;
    /**
     * primaryValues has one slot per shot-table row and secondaryValues one per receiver-table
     * row. Both stay null when either table is null at the point they are sized.
     */
    double [] primaryValues;
    double [] secondaryValues;

    Boolean locked = false;
    ModelRowLabel summary;
    AppFlags context;
    Table_Abstract receiverTable;
    Table_Abstract shotTable;
    String columnName; // name for this series in the shot and receiver databases.
    /**
     * A value of -1 means the column was not found. The getters and setters then use the arrays,
     * or the record number for the int getters, instead of the table.
     */
    int shotValueColumn = -1;
    int receiverValueColumn = -1;
    int shotFlagColumn = -1;
    int receiverFlagColumn = -1;
    Boolean changed = false;
    /**
     * This stays -1 when the three-argument constructor is used, since that constructor never
     * assigns it.
     */
    int seriesIndex = -1;

  /**
   * Entry 0 is looked up as a flag column name in the shot table, and entry 1 in the receiver
   * table.
   */
  private static final String [] stringTable = {
    "]Ty\"O",
    "|>I:P-QqIf@h+QvS-BJ\"",
    } ;

    /**
     * Takes both tables from the AppContext singleton but only sizes the arrays, so they hold
     * zeros. No column is resolved, so every index stays -1 and all reads come from the arrays.
     * Any exception is handed to ExceptionMonitor, and the object keeps whatever fields were set
     * before the failure.
     */
    public ChartSeries2(DataKind newKind, AppFlags newComponent, Element2 newConfig)
    {
        try {
        source = newKind;
        config = newConfig;
        context = newComponent;
        AppContext appContext = AppContext.instance();
        Table_Abstract rTable = appContext.receiverTable();
        Table_Abstract sTable = appContext.shotTable();
        if (sTable != null && rTable != null) {
            primaryValues = new double [sTable.row_count()];
            secondaryValues = new double [rTable.row_count()];
        }
        // The summary is built last and receives this series, so the fields assigned above are
        // already set when it sees the object.
        summary = new ModelRowLabel(this,context);
        } catch (Exception setupException) {
            ExceptionMonitor.add(setupException);
        }
    }

    public ChartSeries2(DataKind newKind, AppFlags newComponent, Element2 newConfig, int newSeriesIndex)
    {
        try {

        seriesIndex = newSeriesIndex;
        source = newKind;
        config = newConfig;
        context = newComponent;
        receiverTable = context.getReceiverTable();
        shotTable = context.getShotTable();
        // The column name depends on both the series index and the data kind. The same name is
        // asked for again below to copy values.
        columnName = context.columnNameFor( seriesIndex, source );
                
        boolean fncOneHasIt = shotTable.column_exists( columnName );
        if (fncOneHasIt)
        {
            shotValueColumn = shotTable.column_indexOfColumn( columnName );
        }
        
        fncOneHasIt = receiverTable.column_exists( columnName );
        if (fncOneHasIt)
        {
            receiverValueColumn = receiverTable.column_indexOfColumn( columnName );
         }
        
        fncOneHasIt = shotTable.column_exists( stringTable[ 0] );
        if (fncOneHasIt)
        {
            shotFlagColumn = shotTable.column_indexOfColumn( stringTable[ 0] );
        }
        
        fncOneHasIt = receiverTable.column_exists( stringTable[ 1] );
        if (fncOneHasIt)
        {
            receiverFlagColumn = receiverTable.column_indexOfColumn( stringTable[ 1] );
        }
        
        // Sizing the arrays to the table row counts keeps the row indexes below inside each
        // array's bounds.
        if (shotTable != null && receiverTable != null)
        {
        primaryValues = new double [shotTable.row_count()];
        secondaryValues = new double [receiverTable.row_count()];
        
        String fncOne = newComponent.columnNameFor( seriesIndex, source );
        // Values are copied only when the column exists in both tables; otherwise both arrays keep
        // their zeros. For example, with three shot rows and the column at shot index 2,
        // primaryValues receives rows 0 to 2 of column 2.
        if (shotTable.column_exists( fncOne ) && receiverTable.column_exists( fncOne ))
        {
            int fncOneColumn = shotTable.column_indexOfColumn( fncOne );
            int fncTwoColumn = receiverTable.column_indexOfColumn( fncOne );

            for (int row=0; row<primaryValues.length; row++)
            {
                double stuff = shotTable.getDouble( row, fncOneColumn );
                primaryValues[ row] = stuff;
            }
            
            for (int row=0; row<secondaryValues.length; row++)
            {
                double stuff = receiverTable.getDouble( row, fncTwoColumn );
                secondaryValues[ row] = stuff;
            }
        }
        }
        summary = new ModelRowLabel(this,context);
        } catch (Exception setupException) {
            ExceptionMonitor.add(setupException);
        }
    }
    
    public ModelRowLabel getSummary() {
        return summary;
    }

    public String getColumnName() {
        return columnName;
    }
    /**
     * The row counts come from the context, not from the array lengths. Each value goes through
     * getShotDouble or getReceiverDouble, so the table column is preferred over the array. Shot
     * values and receiver values are both passed to expandRange on the one result.
     */
    public Range_Double computeValueRange() throws Exception
    {
        Range_Double results = new Range_Double();
        for (int row = 0, rows=context.getShotCount(); row<rows; row++ )
        {
            double currentValue = getShotDouble( row );
            results.expandRange( currentValue );
        }

        for (int row = 0, rows=context.getReceiverCount(); row<rows; row++ )
        {
            double currentValue = getReceiverDouble( row );
            results.expandRange( currentValue );
        }

        return results;
    }

    /**
     * When the shot value column was found, this returns the int read from shotFlagColumn at that
     * record. Otherwise it returns the record number itself.
     */
    public int getShotInt (int recordNumber) throws Exception
    {
        if (shotValueColumn >= 0)
        {
            int results = shotTable.getInt( recordNumber, shotFlagColumn );
            return results;
        }

        return recordNumber;
    }

    public double getShotDouble (int recordNumber) throws Exception
    {
        double results = 0.0;
        if (shotValueColumn >= 0)
        {
            results = shotTable.getDouble( recordNumber, shotValueColumn );
            return results;
        }

        // The fallback needs primaryValues to be non-null and recordNumber to lie within its
        // length.
        results = primaryValues[ recordNumber];
        return results;
    }

    public int getReceiverInt (int recordNumber) throws Exception
    {
        if (receiverValueColumn >= 0)
        {
            int results = receiverTable.getInt( recordNumber, receiverFlagColumn );
            return results;
        }

        return recordNumber;
    }

    public double getReceiverDouble (int recordNumber) throws Exception
    {
        double results = 0.0;
        if (receiverValueColumn >= 0)
        {
            results = receiverTable.getDouble( recordNumber, receiverValueColumn );
            return results;
        }

        results = secondaryValues[ recordNumber];
        return results;
    }

    /**
     * Writing to both the table and the array means later reads agree whichever path they take.
     * changed is set even when neither target exists.
     */
    public void setShotDouble (int recordNumber, double newValue) throws Exception
    {
        if (shotValueColumn >= 0)
        {
            shotTable.putDouble( recordNumber, shotValueColumn, newValue );
        }

        if (primaryValues != null)
        {
            primaryValues[ recordNumber] = newValue;
        }

        changed = true;
    }
    
    public void setReceiverDouble (int recordNumber, double newValue) throws Exception
    {
        if (receiverValueColumn >= 0)
        {
            receiverTable.putDouble( recordNumber, receiverValueColumn, newValue );
        }
        
        if (secondaryValues != null)
        {
            secondaryValues[ recordNumber] = newValue;
        }
        
        changed = true;
    }

    public Boolean getChanged( ) {
        return changed;
    }

    /**
     * changed is only ever raised by the two setters, so clearing it is left to the caller.
     */
    public void setChanged( Boolean newChanged ) {
        changed = newChanged;
    }
    
    public Element2 getConfig() {
        return config;
    }

    public String toString() {
        return source.toString();
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked( Boolean newLocked ) {
        locked = newLocked;
    }

    /**
     * The internal array itself is returned, so changes a caller makes to it alter the fallback
     * values the getters read.
     */
    public double[] getPrimaryValues() {
        return primaryValues;
    }

    public double[] getSecondaryValues() {
        return secondaryValues;
    }

    public SeriesAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes( SeriesAttributes newAttributes ) {
        attributes = newAttributes;
    }

    public DataKind getSource( ) {
        return source;
    }

};
