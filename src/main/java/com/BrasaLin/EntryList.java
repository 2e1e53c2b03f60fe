/*
 * Collects ParameterSet entries in a public list, one per addEntry call, with no duplicate check.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EntryList {

    public ArrayList<ParameterSet> entries = new ArrayList();

    public void addEntry(String shot, String sensor, String field) {

        try {

            ParameterSet entry = new ParameterSet();

            entry.primaryName = shot;
            // The arguments are not stored in call order: field goes to secondaryName and sensor
            // goes to tertiaryName.
            entry.secondaryName = field;
            entry.tertiaryName = sensor;

            this.entries.add(entry);

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }
}
