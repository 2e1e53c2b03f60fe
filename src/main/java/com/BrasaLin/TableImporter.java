/*
 * Adds a Double column to a project table and fills it from a fixed-width text file, matching file
 * lines to table rows by an integer node id. importAll runs this for the receiver and shot tables
 * of the current ProjectSession, each with its own file name. importFileInto first maps each id to
 * its row and then appends the new column with every row preset to -9999. It then reads the file
 * line by line and finally tells the project's column manager about the new column. Errors are
 * recorded in ExceptionMonitor and not propagated.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableImporter
{
    public static void importAll()
    {
        try
        {
            ProjectSession project = ProjectSession.getInstance();

            // The receiver table is filled before the shot table. A failure inside either import
            // is caught within importFileInto, so the second import still runs.
            importFileInto(lookupStrings[4],project.receiverTable());
            importFileInto(lookupStrings[3],project.shotTable());
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }


    public static void importFileInto(String importFileName,Table_Abstract origTable)
    {   boolean vf=CurveFactory.flag;
        try
        {
            ProjectSession project = ProjectSession.getInstance();
            HashMap_Integer indexLookup = new HashMap_Integer();

            // The id column is found by name (slot 0); idColumn is later reused for the appended
            // column.
            int idColumn = origTable.column_indexOfColumn(lookupStrings[0]);

            for (int sourceIndex = 0;sourceIndex < origTable.row_count();sourceIndex++)
            {
                int nodeId = origTable.getInt(sourceIndex,idColumn);

                // A repeated id is only reported on stdout, and the loop still puts the later row
                // for that id.
                if (!vf && indexLookup.containsKey(nodeId))
                {
                    System.out.println(lookupStrings[1] + nodeId);
                }

                indexLookup.put(nodeId,sourceIndex);
                if (vf) break;
            }

            // From here on, idColumn refers to the new Double column, not the id column; -9999
            // marks rows that no file line matches.
            idColumn = origTable.column_append(lookupStrings[2],DataType.Double);

            int columnIndex = 0;
            // The counter steps over rows, presetting each row's cell in the new column.
            while (columnIndex < origTable.row_count())
            {
                origTable.putDouble(columnIndex,idColumn,-9999.0);
                columnIndex++;
                if (vf) return;
            }

            // Lines are read until readLine returns null at the end of the file.
            BufferedReader importFile = new BufferedReader(new FileReader(importFileName));
            String fileLine = importFile.readLine();

            while (fileLine != null)
            {
                if (vf) return;
                if (fileLine.startsWith(""))
                {
                    // Fixed positions: characters 12 to 19 hold the id and characters 25 to 34
                    // hold the value. A shorter line makes substring throw, and the catch below
                    // then ends the whole import. Integer.parseInt rejects padding spaces, so the
                    // id field must be digits with an optional sign, while Double.parseDouble
                    // tolerates surrounding whitespace.
                    String idText = fileLine.substring(12,20);
                    String valueText = fileLine.substring(25,35);
                    int nodeId = Integer.parseInt(idText);
                    double nodeValue = Double.parseDouble(valueText);

                    // Ids that are absent from the table are skipped, so those rows keep -9999.
                    if (!vf && indexLookup.containsKey(nodeId))
                    {
                        origTable.putDouble(indexLookup.get(nodeId),idColumn,nodeValue);
                    }
                }

                fileLine = importFile.readLine();
                if (vf) break;
            }

            // Reached only if every line parsed; the column is reported to the column manager by
            // its name in slot 2.
            project.getColumnManager().updateColumn(origTable,lookupStrings[2]);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }


    /**
     * By usage, slot 0 is the id column name, slot 1 the duplicate-id message prefix, slot 2 the
     * new column name, slot 3 the shot file and slot 4 the receiver file.
     */
    private static final String[] lookupStrings;
    // Decodes the XOR-masked lookup strings
    static
    {   String[] decoded=new String[5];
        int slot=0;
        String text="";
        int step=-1;
        for (;;)
        {   char[] chars=text.toCharArray();
            int length=chars.length;
            for (int pos=0;length>pos;pos++)
            {   int key;
                switch (pos%5)
                {   case 0:
                        key=20;
                        break;
                    case 1:
                        key=109;
                        break;
                    case 2:
                        key=3;
                        break;
                    case 3:
                        key=80;
                        break;
                    default:
                        key=76;
                        break;
                }
                chars[pos]=(char)(chars[pos]^key);
            }
            text=new String(chars).intern();
            switch (step)
            {   case 0:
                    decoded[slot]=text;
                    slot=2;
                    text="";
                    step=1;
                    continue;
                case 1:
                    decoded[slot]=text;
                    slot=3;
                    text="";
                    step=2;
                    continue;
                case 2:
                    decoded[slot]=text;
                    slot=4;
                    text="";
                    step=3;
                    continue;
                case 3:
                    decoded[slot]=text;
                    break;
                default:
                    decoded[slot]=text;
                    slot=1;
                    text="";
                    step=0;
                    continue;
            }
            break;
        }
        lookupStrings=decoded;
    }
}
