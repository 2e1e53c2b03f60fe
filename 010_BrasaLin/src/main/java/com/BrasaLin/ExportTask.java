package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.Record3;
import com.SoldeBex.Ensemble.Ensemble;
import java.io.BufferedWriter;
import java.io.FileWriter;

//=================================================================================================
////////////////////////////////////////  ExportTask class  ///////////////////////////////////////
//=================================================================================================

public class ExportTask extends AbstractTask
{
    public boolean useFilter = false;
    public double lowThreshold = 3000.0;
    public double midThreshold = 6000.0;
    public double highThreshold = 8000.0;
    public double offset = 0.0;
    public double minLimit = -600.0;
    public String outputPath;

    protected SlopeFilter filterA = new SlopeFilter();
    protected SlopeFilter filterB = new SlopeFilter();

    private static final String[] STRINGS;

    static
    {
        // encoded string table, decoded once at class load
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 5)
                {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    public ExportTask()
    {
        super();
        visible = true;
        displayName = STRINGS[17];
        readOnly = false;
        maxLength = 512;
    }

    protected void applyLimits(Ensemble testData)
    {
        try
        {
            // configure limit filters
            filterA.order = 2;
            filterA.coefficients[0] = lowThreshold;
            filterA.coefficients[1] = midThreshold;
            filterA.coefficients[2] = highThreshold;
            filterB.order = 2;
            filterB.coefficients[0] = lowThreshold;
            filterB.coefficients[1] = midThreshold;
            filterB.coefficients[2] = highThreshold;

            // get data field indices
            testData.schema().fieldIndex(STRINGS[1], STRINGS[0]);
            int rawIndex  = testData.schema().fieldIndex(STRINGS[1], STRINGS[2]);
            testData.schema().fieldIndex(STRINGS[15], STRINGS[0]);
            int valueIndex = testData.schema().fieldIndex(STRINGS[15], STRINGS[2]);
            int unitsIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[8]);
            int limitIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[16]);

            // apply limit to each data point
            for (int i = 0; i < testData.traceCount(); i++)
            {
                // get the record of values
                Record3 record = testData.trace(i).getValues();

                // extract data points
                float value = (float)record.getDouble(limitIndex);

                // calculate limits
                filterA.inputs[0] = record.getDouble(valueIndex) - offset;
                filterA.inputs[1] = offset - minLimit;
                float a1 = (float)filterA.evaluate(1);
                float a2 = (float)filterA.evaluate(2);
                filterB.inputs[0] = record.getDouble(rawIndex) - offset;
                filterB.inputs[1] = offset - minLimit;
                float b1 = (float)filterB.evaluate(1);
                float b2 = (float)filterB.evaluate(2);
                float limit1 = value * 1000.0f / (float)lowThreshold;
                float limit2 = value * 1000.0f / (float)midThreshold + a1 + b1;
                float limit3 = value * 1000.0f / (float)highThreshold + a2 + b2;
                limit1 = Math.min(limit1, limit2);
                limit1 = Math.min(limit1, limit3);

                // update the curve value limits
                record.setDouble(unitsIndex, limit1);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    protected void onChanged()
    {}

    @Override
    public boolean validate(ProgressListener progress)
    {
        try
        {
            SettingsStore.put(STRINGS[11], STRINGS[5]);

            // get the current context and its table
            AppContext context = AppContext.current();
            Table_Abstract table = context.getTable();

            // get the data field indices
            int idIndex = table.column_indexOfColumn(STRINGS[9]);
            int selectedIndex = table.column_indexOfColumn(STRINGS[0]);
            int sampleNameIndex = table.column_indexOfColumn(STRINGS[6]);
            int taskSet = table.column_indexOfColumn(STRINGS[12]);
            int notesIndex = table.column_indexOfColumn(STRINGS[2]);
            int startTimeIndex = -9999;
            int endTimeIndex = -9999;
            if (table.column_exists(STRINGS[3])) startTimeIndex = table.column_indexOfColumn(STRINGS[3]);
            if (table.column_exists(STRINGS[13])) endTimeIndex = table.column_indexOfColumn(STRINGS[13]);

            // initialize state variables
            double progressValue = 0.0;
            double step = 0.0;
            Ensemble testData = new Ensemble();

            // open the export file
            BufferedWriter output = new BufferedWriter(new FileWriter(outputPath));

            // loop through all records in the export table
            for (int i = 0; i < table.row_count(); i++)
            {
                // skip selected records
                boolean selected = table.getBool(i, selectedIndex);
                if (!selected)
                {
                    // retrieve the test data
                    int id = table.getInt(i, idIndex);
                    testData.setLocked(false);
                    context.load(testData, id, false);

                    // reapply the curve limits if necessary
                    boolean newLimit = useFilter;
                    if (newLimit) applyLimits(testData);

                    // write the record header to the output file
                    output.write(STRINGS[7]);
                    output.write(Integer.toString(id) + " ");
                    output.write(table.getString(i, sampleNameIndex) + " ");
                    output.write(table.getString(i, taskSet) + " ");
                    output.write(table.getString(i, notesIndex) + " ");
                    if (startTimeIndex >= 0)  output.write(table.getString(i, startTimeIndex) + " ");
                    else  output.write(STRINGS[10]);
                    if (endTimeIndex >= 0)  output.write(table.getString(i, endTimeIndex) + " ");
                    else  output.write(STRINGS[10]);
                    output.newLine();

                    // get the data field indices
                    testData.schema().fieldIndex(STRINGS[1], STRINGS[0]);
                    int cIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[14]);
                    int typeIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[6]);
                    int statusIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[12]);
                    int dyIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[2]);
                    int maxErrorIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[8]);

                    //writing test properties
                    for (int j = 0; j < testData.traceCount(); j++)
                    {
                            // get the test property record
                            EnsembleTrace property = testData.trace(j);

                            // write the test property to the export file
                            output.write(STRINGS[4]);
                            int value = property.getValues().getInt(cIndex);
                            output.write(Integer.toString(value) + " ");
                            output.write(property.getValues().getString(typeIndex) + " ");
                            output.write(property.getValues().getString(statusIndex) + " ");
                            output.write(property.getValues().getString(dyIndex) + " ");
                            output.write(property.getValues().getString(maxErrorIndex) + " ");
                            output.newLine();
                    }
                }

                progress.showValue(100.0 * i / table.row_count());

                // stop once the task flag is set
                if (modified) i = 100000000;
            }

            // close the export file
            output.close();
            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            notes = e.getMessage();
            enabled = true;
            return false;
        }
    }
}
