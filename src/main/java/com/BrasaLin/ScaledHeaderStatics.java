/*
 * Computes one value per trace from two header entries and stores it in a named column of either
 * the shot table or the receiver table, raising a cell-change event for each written cell. Both
 * apply methods follow the same steps: they call initColumn and initValues with 0.0, look up the
 * two header entry indexes, and read a percentage from percentField. They then walk the ensemble's
 * traces, map each StackTraceID to a table row, and write the result only when the first header
 * value lies in range. Any exception is handed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class ScaledHeaderStatics extends DebugFlags2 implements Describable{
    @Override public String getLabel(){ return stringTable[4]; }
    @Override public String getUnits(){ return stringTable[5]; }
    @Override public String getValueText(){ return stringTable[6]; }
    @Override public boolean isVisible(){ return true; }
    /**
     * Registers the output column with the application context at construction, so the column
     * exists before either apply method runs.
     */
    public ScaledHeaderStatics(){ super(3000); try{AppController appContext = AppController.instance(); 
    appContext.initColumn(stringTable[2],0.0);
        appContext.initValues(stringTable[2],0.0);}catch(Exception ex){ExceptionMonitor.add(ex);}}

    @Override
    public void applyShotStatics(){
 boolean DEBUG=DebugFlags3.enabled;
        // An empty ensemble returns before the application context is touched.
        try{if(ensemble.traceCount()<1) return;
        AppController appContext = AppController.instance();
        appContext.initColumn(
                stringTable[2],0.0);
        appContext.initValues(
                stringTable[2],0.0);
 
        // The first entry supplies the scaled term, and the second supplies the base that the
        // scaled term is added to.
        int r1idx=ensemble.dictionary().getEntryIndex(
                stringTable[1],stringTable[0]);
        int r2idx=ensemble.dictionary().getEntryIndex(
                stringTable[3],stringTable[2]);
        HashMap_Integer lkp=appContext.shotRowIndexMap();
        Table_Abstract table=appContext.shotTable();
        int outCol=table.column_indexOfColumn(
                stringTable[2]);
        // The field value is a percentage, so 0.01 turns it into a factor; a field value of 50
        // gives pct 0.5.
        double pct=0.01 * Tools_Widget.extractDouble(percentField,50,5,100);
        for(int i=0; i<ensemble.traceCount(); i++){
            EnsembleTrace trace=ensemble.trace(i);
            // Looks up the table row for the trace by its StackTraceID, so the map and the table
            // must come from the same source.
            int row=lkp.get(trace.StackTraceID);
            double val1=trace.header().getDouble(r1idx);
            double val2=trace.header().getDouble(r2idx);
            // When DebugFlags3.enabled is set, the method returns on the first trace before any
            // cell is written.
            if(DEBUG) return;
            // traces whose first value lies outside (-3000, 3000) are left unchanged
            if(val1>-3000&&val1<3000){
                // With pct 0.5, val1 200 and val2 10, the stored value is 10 + 200 × 0.5 = 110.
                double value=val2 + (val1 * pct);
                table.putDouble(row,outCol,value);
                // Each stored value is also reported, together with its group, column and trace
                // ID, so listeners stay in step with the table.
                cellListener().cellChanged(
                        stringTable[3],stringTable[2],trace.StackTraceID,value);
            }
        }}catch(Exception ex){ExceptionMonitor.add(ex);}}

    /**
     * Same steps as applyShotStatics, but it uses the receiver row map and table, and
     * stringTable[7] as the group for the second entry and for the event.
     */
    @Override
    public void applyReceiverStatics(){
        boolean DEBUG=DebugFlags3.enabled;
         
        try{ if(ensemble.traceCount()<1) return;
        AppController appContext = AppController.instance();
        appContext.initColumn(
                stringTable[2],0.0);
        appContext.initValues(
                stringTable[2],0.0);
        int r1idx=ensemble.dictionary().getEntryIndex(
                stringTable[1],stringTable[0]);
        int r2idx=ensemble.dictionary().getEntryIndex(
                stringTable[7],stringTable[2]);
        HashMap_Integer lkp=appContext.receiverRowIndexMap();
        Table_Abstract table=appContext.receiverTable();
        int outCol=table.column_indexOfColumn(
                stringTable[2]);
        double pct=0.01 * Tools_Widget.extractDouble(percentField,50,5,100);
        for(int i=0; i<ensemble.traceCount(); i++){
            EnsembleTrace trace=ensemble.trace(i);
            int row=lkp.get(trace.StackTraceID);
            double val1=trace.header().getDouble(r1idx);
            double val2=trace.header().getDouble(r2idx);
            if(DEBUG) return;
            // traces whose first value lies outside (-3000, 3000) are left unchanged
            if(val1>-3000&&val1<3000){
                double value=val2 + (val1 * pct);
                table.putDouble(row,outCol,value);
                cellListener().cellChanged(
                        stringTable[7],stringTable[2],trace.StackTraceID,value);
            }
        }}catch(Exception ex){ExceptionMonitor.add(ex);}}

private static final String[]stringTable;
// decodes the XOR-encoded string table
static{String[] encoded = { "", "", "", "", "", "", "", "" };
String[] b = new String[encoded.length];
for (int n = 0; n < encoded.length; n++) { char[] s = encoded[n].toCharArray();
for (int j = 0; j < s.length; j++) { char c = s[j];
char c2;
switch (j % 5) {
default: c2 = 34; break;
case 1: c2 = 51; break;
case 2: c2 = 76; break;
case 3: c2 = 71; break;
case 0: c2 = 115; break;
}
s[j] = (char)(c ^ c2);
}
b[n] = new String(s).intern();
}
// The field is assigned only after every entry has been built.
stringTable = b;
}
}
