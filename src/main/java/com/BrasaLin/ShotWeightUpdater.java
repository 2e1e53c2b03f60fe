/*
 * Trace task that adjusts per-shot and per-receiver weight columns using a value from the trace
 * headers. For each trace in the current ensemble it reads that header value and an existing
 * weight. When the value lies strictly between -3000 and 3000, it adds a scaled share of the value
 * to the weight, writes the result into the table row found through the application's index map,
 * and records it in the change log. The two record methods follow the same steps against different
 * tables, maps and dictionary groups. Names come from a string table decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

/************************************************/
/** Shot and receiver weight recalculation      */
/************************************************/
public class ShotWeightUpdater extends AbstractTraceTask implements Describable
	{ private static final String[] strings;

    /************************************************/
    /** Decode the string table                     */
    /************************************************/
    static
      { String[] encoded = new String[]{"","","","","","","",""};
        // Each character is XORed with the key entry at its position modulo 5.
        char[] key = new char[]{113,83,66,85,60};
        strings = new String[encoded.length];
        for (int n=0; n<encoded.length; n++)
          { char[] chars = encoded[n].toCharArray();
            for (int m=0; m<chars.length; m++) chars[m] = (char) (chars[m]^key[m%5]);
            strings[n] = new String(chars).intern();
          }
      }

    /**
     * These names are fixed table entries; the column reported here is a different entry from the
     * weight column written below.
     */
    @Override
    public String getTableName()
      { return strings[1]; }

    @Override
    public String getColumnName()
      { return strings[2]; }

    @Override
    public String getUnitName()
      { return strings[0]; }

    @Override
    public boolean isEnabled()
      { return true; }

    /************************************************/
    /** Constructor                                 */
    /************************************************/
    public ShotWeightUpdater()
        { super(3000);
          // Constructing the updater makes sure both the shot and receiver tables have the weight
          // column, defaulting to 0.0; a failure here is only logged.
          try { AppContext app = AppContext.getInstance(); app.ensureShotColumn(strings[6],0.0); app.ensureReceiverColumn(strings[6],0.0); }
          catch (Exception ex) { ExceptionMonitor.add(ex); }
        }

    /************************************************/
    /** Recalculate shot weights;                   */
    /************************************************/
    @Override
    public void recordShotValues()
	  { try
	    	{ if (ensemble.traceCount() < 1) return;

              AppContext app = AppContext.getInstance();
              // The columns are ensured again so that column_indexOfColumn below finds the weight
              // column in the current tables.
              app.ensureShotColumn(strings[6],0.0);
              app.ensureReceiverColumn(strings[6],0.0);

          // Both methods read the header value from the same dictionary entry; here the starting
          // weight comes from the shot group, strings[7].
          int entryName = ensemble.dictionary().getEntryIndex(strings[4],strings[3]);
          int entryWeight = ensemble.dictionary().getEntryIndex(strings[7],strings[6]);
          // The map turns each trace's StackTraceID into a row of the shot table.
          HashMap_Integer map = app.shotIndexMap();
          Table_Abstract table = app.shotTable();
          int column = table.column_indexOfColumn(strings[6]);
          // The factor widget value is read with 50.0, 5.0 and 100.0 as further arguments and
          // multiplied by 0.01, so a value of 50 gives a scale of 0.5.
          double weightScale = 0.01*Tools_Widget.extractDouble(factorWidget,50.0,5.0,100.0);

          // A failure partway through is only logged, so rows written before it keep their new
          // weights.
          for (int i=0; i<ensemble.traceCount(); i++)
            { EnsembleTrace tr = ensemble.trace(i);
              int TraceShotID = map.get(tr.StackTraceID);
              double name = tr.header().getDouble(entryName);

              double weight = tr.header().getDouble(entryWeight);
              // Only header values strictly inside (-3000, 3000) change a weight. For example, a
              // header of 20 with a scale of 0.5 and a stored weight of 1.0 gives 1.0 + 0.5*20 =
              // 11.0.
              if (name > -3000) if (name < 3000)
                { weight = weight + weightScale*name;
                  // Each trace overwrites its row, so when several traces map to one shot, the
                  // last one processed sets the value.
                  table.putDouble(TraceShotID,column,weight);

                  changeLog().logValue(strings[7],strings[6],tr.StackTraceID,weight);
                }
            }
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); }
	  }

    /************************************************/
    /** Recalculate receiver weights;               */
    /************************************************/
    @Override
    public void recordReceiverValues()
	  { try
	    	{ if (ensemble.traceCount() < 1) return;

              // Mirror of recordShotValues that reads the starting weight from the receiver group,
              // strings[5], and writes to the receiver table through receiverIndexMap.
              AppContext app = AppContext.getInstance();
              app.ensureShotColumn(strings[6],0.0);
              app.ensureReceiverColumn(strings[6],0.0);

          int entryName = ensemble.dictionary().getEntryIndex(strings[4],strings[3]);
          int entryWeight = ensemble.dictionary().getEntryIndex(strings[5],strings[6]);
          HashMap_Integer map = app.receiverIndexMap();
          Table_Abstract table = app.receiverTable();
          int column = table.column_indexOfColumn(strings[6]);
          double weightScale = 0.01*Tools_Widget.extractDouble(factorWidget,50.0,5.0,100.0);

          for (int i=0; i<ensemble.traceCount(); i++)
            { EnsembleTrace tr = ensemble.trace(i);
              int ReceiverID = map.get(tr.StackTraceID);
              double name = tr.header().getDouble(entryName);

              double weight = tr.header().getDouble(entryWeight);
              // Uses the same strict (-3000, 3000) filter and the same scale as the shot pass.
              if (name > -3000) if (name < 3000)
                { weight = weight + weightScale*name;
                  // As with shots, the last trace that maps to a receiver row decides its stored
                  // weight.
                  table.putDouble(ReceiverID,column,weight);

                  changeLog().logValue(strings[5],strings[6],tr.StackTraceID,weight);
                }
            }
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); }
	  }

	}
/************************************************/
