/*
 * Passes each trace of an ensemble that has data through ArrayRenormalization.rms and then offers
 * that ensemble as its single output. work walks the traces, copying each trace's samples into one
 * reused float buffer, filtering it and writing it back into the trace. The constructor and
 * uniqueID take their labels from a six-entry table built once at class load by decodeStrings.
 * Errors in work are recorded and reported through Success and Reason rather than thrown. The
 * editor methods do nothing because the worker reports no widget.
 */
package com.BrasaLin;

import javax.swing.JComponent;
import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

public class FilterTab extends EnsembleWorker_Base implements IParameterWidgetListener {

    protected ArrayRenormalization filter = new ArrayRenormalization();
    protected Ensemble dataset = null; //results dataset
    protected float[] values = null;

    //switches the alternate code paths below
    public static boolean altMode = false;

    /**
     * Filled when the class loads, so the constructor and the output methods can index slots 0 to
     * 5 directly.
     */
    private static final String[] strings = decodeStrings();

    public FilterTab()
    {
        try {
            Abbreviation = strings[1];
            WorkerType = strings[0];
            ShortDescription = strings[2];
            InteractiveFlowsOkay = true;

        } catch(Exception e) {
            // Failures here are recorded but not thrown, so the worker is still constructed.
            ExceptionMonitor.add(e);
        }
    }

    //region AbstractTab overrides

    @Override
    public String uniqueID()
    {
        return strings[3];
    }

    public void handleParameterWidgetChanged(Object obj) {}
    @Override
    public void getParametersFromWidget() {}
    @Override
    public boolean hasEditorWidget() {
        return false;
    }
    @Override
    public JComponent editorWidget() throws Exception
    {
        return null;
    }

    //endregion

    protected void work(Ensemble ds) throws Exception
    {
        try {
            dataset = ds;

            for(int r = 0; r < ds.traceCount(); r++) {
                EnsembleTrace dr = ds.trace(r);
                // When altMode is set, work returns at the first trace without touching any data.
                if (altMode)
                    return;
                if (!dr.hasData())
                    continue;

                FloatArrayWrapper cb = dr.data();

                // The buffer is kept across traces and reallocated only when the length changes.
                // For example, lengths 100, 100, 120 allocate at the first and third traces and
                // reuse the buffer at the second.
                if(values == null)
                    values = new float[cb.length()];
                else if(values.length != cb.length())
                    values = new float[cb.length()];

                cb.copyToArray(values);
                filter.rms(values);

                // Writes the filtered buffer back into the trace over its full length.
                cb.insertArray(values, values.length);
            }
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            // Traces handled before the failure keep their filtered data; the failure is reported
            // through Success and Reason instead of being thrown.
            Success = false;
            Reason = e.getMessage();
        }
    }

    //region implements DatasetProvider

    public int outputCount() {
        return 1;
    }

    public boolean outputValid(int index) throws Exception
    {
        // In altMode every odd index counts as valid; otherwise only index 0 counts, and only once
        // work has stored a dataset.
        if(altMode)
            return (index & 1) != 0;
        if(index == 0)
            return dataset != null;
        return false;
    }

    public String outputName(int index) throws Exception
    {
        // Index 0 gets one name and every other index gets a second name.
        if(index == 0)
            return strings[5];
        else
            return strings[4];
    }

    @Override
    public Ensemble output(int index) throws Exception
    {
        // Returns the ensemble last given to work; this is null before work runs, and null for any
        // other index.
        if(index == 0)
            return dataset;
        else
            return null;
    }

    //endregion

    //region String decoding

    private static String[] decodeStrings()
    {
        String algorithm = "";

        String[] strArray = new String[6];
        int r = -1;
        int i = 0;
        for(;;) {

           // Each pass XORs every character of algorithm with a key that cycles through five
           // values by position modulo 5, then interns the result.
           char[] selectedStr = algorithm.toCharArray();
           int k = 0;
           int lngth = selectedStr.length;
           while(lngth > k) {
               int keyMod = k % 5;
               int key;

               switch (keyMod) {
                   case 0:
                       key = 100;
                       break;
                   case 1:
                       key = 74;
                       break;
                   case 2:
                       key = 58;
                       break;
                   case 3:
                       key = 26;
                       break;
                   default:
                       key = 78;
                       break;
               }
               selectedStr[k] = (char) (selectedStr[k] ^ key);
               k++;
           }

           String q =  new String(selectedStr).intern();
           // r starts at -1, so the first pass falls past the switch into slot 0. States 0 to 3
           // then fill slots 1 to 4, and state 4 fills slot 5 and returns, giving six passes in
           // all.
           switch(r) {
               case 0:
                   strArray[i] = q;
                   algorithm = "";
                   i = 2;
                   r = 1;
                   continue;
               case 1:
                   strArray[i] = q;
                   algorithm = "";
                   i = 3;
                   r = 2;
                   continue;
               case 2:
                   strArray[i] = q;
                   algorithm = "";
                   i = 4;
                   r = 3;
                   continue;
               case 3:
                   strArray[i] = q;
                   algorithm = "";
                   i = 5;
                   r = 4;
                   continue;
               case 4:
                   strArray[i] = q;
                   return strArray;
           }
           strArray[i] = q;
           i = 1;
           algorithm = "";
           r = 0;
        }
    }

    //endregion

}
