package com.BrasaLin;

import javax.swing.JComponent;
import com.AbstractTab;
import com.ChartBuffer;
import com.DataRow;
import com.Dataset;
import com.DatasetProvider;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ValueFilter;

public class FilterTab extends AbstractTab implements DatasetProvider {

    protected ValueFilter filter = new ValueFilter();
    protected Dataset dataset = null; //results dataset
    protected float[] values = null;

    //switches the alternate code paths below
    public static boolean altMode = false;

    private static final String[] strings = decodeStrings();

    public FilterTab()
    {
        try {
            title = strings[1];
            group = strings[0];
            description = strings[2];
            enabled = true;

        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    //region AbstractTab overrides

    @Override
    public String getTypeName()
    {
        return strings[3];
    }

    public void setInput(Object obj) {}
    @Override
    public void reset() {}
    @Override
    public boolean hasPanel() {
        return false;
    }
    @Override
    public JComponent createPanel() throws Exception
    {
        return null;
    }

    //endregion

    protected void processDataset(Dataset ds) throws Exception
    {
        try {
            dataset = ds;

            for(int r = 0; r < ds.getRowCount(); r++) {
                DataRow dr = ds.getRow(r);
                if (altMode)
                    return;
                if (!dr.isSelected())
                    continue;

                ChartBuffer cb = dr.getBuffer();

                if(values == null)
                    values = new float[cb.size()];
                else if(values.length != cb.size())
                    values = new float[cb.size()];

                cb.getValues(values);
                filter.apply(values);

                cb.setValues(values, values.length);
            }
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            success = false;
            errorMessage = e.getMessage();
        }
    }

    //region implements DatasetProvider

    public int getDatasetCount() {
        return 1;
    }

    public boolean hasDataset(int index) throws Exception
    {
        if(altMode)
            return (index & 1) != 0;
        if(index == 0)
            return dataset != null;
        return false;
    }

    public String getDatasetName(int index) throws Exception
    {
        if(index == 0)
            return strings[5];
        else
            return strings[4];
    }

    @Override
    public Dataset getDataset(int index) throws Exception
    {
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
