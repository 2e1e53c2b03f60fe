/*
 * For every row of the receiver and shot tables, derives two new double columns from velocity,
 * delay-time and anisotropy-magnitude columns, then registers them with the column registry.
 * updateTables runs computeAnisotropyColumns on each table in turn, and computeAnisotropyColumns
 * does the per-row arithmetic. The new column names come from a string table that is built when
 * the class loads. computeAnisotropyColumns catches its own exceptions and passes them to
 * ExceptionMonitor, so a failure on the receiver table does not stop the shot table from being
 * processed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class AnisotropyTableUpdater {
    private static final String[] lookupStrings;
    //strings are stored XOR-encoded and decoded once when the class loads
    static {
        lookupStrings = new String[]{ decode(""), decode("") };
    }

    /**
     * Each character is XORed with a value chosen by its index modulo 5, so applying the same
     * function twice restores the input; the result is interned.
     */
    private static String decode(String encoded){
        char[] chars = encoded.toCharArray();
        for(int n = 0; n < chars.length; n++){
            int key;
            switch(n % 5){
                case 0: key = 32; break;
                case 1: key = 6; break;
                case 2: key = 119; break;
                case 3: key = 19; break;
                default: key = 11; break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static void updateTables(){
        try{
            computeAnisotropyColumns(AppContext.instance().receiverTable());
            computeAnisotropyColumns(AppContext.instance().shotTable());
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    public static void computeAnisotropyColumns(Table_Abstract targetTable){
        try{
            // This value is passed to the Pecos name lookups for the anisotropy, Vs and DT
            // columns, while the Vp column is looked up with index 0 instead.
            int waveType = 1;
            
            int dtAnisMagIndex = targetTable.column_indexOfColumn(Pecos.getColNameDtAnisMag(waveType));
            int vp1Index = targetTable.column_indexOfColumn(Pecos.getColNameVel(0));
            int vs1Index = targetTable.column_indexOfColumn(Pecos.getColNameVel(waveType));
            int dtIndex = targetTable.column_indexOfColumn(Pecos.getColNameDT(waveType));
            
            int qSIndex = targetTable.column_append(lookupStrings[0], DataType.Double);
            int qFIndex = targetTable.column_append(lookupStrings[1], DataType.Double);
            
            for(int r = 0; r < targetTable.row_count(); r++){
                double Vp1 = targetTable.getDouble(r, vp1Index);
                double Vs1 = targetTable.getDouble(r, vs1Index);
                
                    // Vp is clamped to between 0.1 and 0.99 times Vs1, so Vs1² − Vp² stays
                    // positive in the square root below whenever Vs1 is positive; for example, Vs1
                    // = 2000 and Vp1 = 2500 gives Vp = 1980.
                    double Vp = Math.max(0.1 * Vs1, Vp1);
                    Vp = Math.min(0.99 * Vs1, Vp);
                
                double DT = targetTable.getDouble(r, dtIndex);
                double anisoMagnitude = targetTable.getDouble(r, dtAnisMagIndex);
                
                    // A floor of 1 keeps dI at 0.001 or more, so FC is not zero for a zero or
                    // negative DT.
                    DT = Math.max(1.0, DT); //put lower limit on DT
                    
                    double dI = 0.001 * DT;

                    double FC = dI * (Vs1 * Vp) / Math.sqrt(Vs1 * Vs1 - Vp * Vp);

                    // Both totals are scaled by 0.001 and floored at 0.001, so DT minus a large
                    // anisotropy magnitude cannot go negative and each denominator below keeps a
                    // positive term.
                    double VSPosTotalmax = Math.max(0.001, 0.001 * (DT + anisoMagnitude));

                    double VSNegTotalmax = Math.max(0.001, 0.001 * (DT - anisoMagnitude));

                    double ErmSum = FC * Vs1/Math.sqrt(FC * FC + VSPosTotalmax * VSPosTotalmax * Vs1 * Vs1);

                    double ErmDiff = FC * Vs1/Math.sqrt(FC * FC + VSNegTotalmax * VSNegTotalmax * Vs1 * Vs1);

                // Taking the max and the min makes qS the larger value and qF the smaller one,
                // whatever the sign of the anisotropy magnitude.
                double qS = Math.max(ErmSum, ErmDiff);
                double qF = Math.min(ErmSum, ErmDiff);
                
                targetTable.putDouble(r, qSIndex, qS);
                targetTable.putDouble(r, qFIndex, qF);
            }
            
            // The registry is told about both columns only after every row has been written.
            AppContext.instance().columnRegistry().updateColumn(targetTable, lookupStrings[0]);
            AppContext.instance().columnRegistry().updateColumn(targetTable, lookupStrings[1]);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
}
