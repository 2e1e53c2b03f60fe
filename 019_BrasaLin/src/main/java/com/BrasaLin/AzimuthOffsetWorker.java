/*
 * Runs the ensemble's azimuth-and-offset computation as a worker with no editor widget and exposes
 * the processed ensemble as its single output. The constructor fills the descriptive fields, and
 * `work` stores the ensemble, records success or a reason, and flips the shared
 * `WorkerFlags.toggle`. The output methods read that same toggle and the stored `ensemble`, so
 * their answers depend on whether and how `work` last ran. Every user-facing string comes from the
 * `strings` table built once in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class AzimuthOffsetWorker extends EnsembleWorker_Base
    implements IParameterWidgetListener
{

    /**
     * Any exception while filling the descriptive fields is passed to ExceptionMonitor and not
     * rethrown, so construction always completes.
     */
    public AzimuthOffsetWorker()
    {
        try
        {
            Abbreviation       = strings[2];
            ShortDescription   = strings[0];
            WorkerType         = strings[1];
            InteractiveFlowsOkay = true;
            } catch (Exception e) { ExceptionMonitor.add(e); }
        }

    public String uniqueID()
    {
        return strings[7];
        }

    public void handleParameterWidgetChanged( Object sender )
        {
        }

    public void getParametersFromWidget()
        {
        }

    public boolean hasEditorWidget()
        {
        return false;
        }

    /**
     * Always fails: the exception is logged and then rethrown to the caller, which matches
     * `hasEditorWidget` returning false.
     */
    public JComponent editorWidget() throws Exception
    {
        try
        {
        throw new Exception( strings[6]);
        } catch (Exception e) { ExceptionMonitor.add(e); throw e; }
        }

    protected void work( Ensemble ensemble ) throws Exception
    {
        // The toggle is read once up front, so the whole run, and the final flip, uses one value
        // even if another worker changes the flag meanwhile.
        final boolean toggle = WorkerFlags.toggle;
        try
        {
        this.ensemble = ensemble;

        boolean isOkay = Tools_Ensemble.computeAzimuthAndOffset( ensemble );
        // Reason is set whenever the toggle is on or the computation fails, but Success is cleared
        // only on failure with the toggle off. For example, toggle off and isOkay false gives
        // Reason strings[5] and Success false, while toggle on and isOkay true sets Reason and
        // leaves Success unchanged.
        if( toggle || isOkay == false )
            {
            Reason  = strings[5];
            if( ! toggle )
                {
                Success = false;
                }
            }
        } catch (Exception e) { ExceptionMonitor.add(e); Success = false; Reason = e.getMessage(); }

        // the shared flag is only flipped while the counter is non-zero
        if( WorkerCounters.level == 0 )
            {
            return;
            }
        // Writes the inverse of the value captured at the start, not of the flag's current value.
        WorkerFlags.toggle = ! toggle;
        }

    public int outputCount()
        {
        return 1;
        }

    public boolean outputValid( int index ) throws Exception
        {
        try
        {
        // With the toggle set, validity depends only on the index: 1 and 3 are valid, 0 and 2 are
        // not.
        if( WorkerFlags.toggle )
            {
            return ( index & 1 ) != 0;
            }
        // With the toggle clear, only index 0 is valid, and only once `work` has stored an
        // ensemble.
        if( index == 0 )
            {
            return ensemble != null;
            }
        return false;
        } catch (Exception e) { throw e; }
        }

    public String outputName( int index ) throws Exception
        {
        try
        {
        // Index 0 gets strings[3]; every other index, including negative ones, gets strings[4].
        if( index == 0 )
            {
            return strings[3];
            }
        return strings[4];
        } catch (Exception e) { throw e; }
        }

    public Ensemble output( int index ) throws Exception
    {
    try
    {
        // Only index 0 returns anything; it stays null until `work` has run.
        if( index == 0 )
            {
            return ensemble;
            }
        return null;
    } catch (Exception e) { throw e; }
    }

    @Override
    public void reloadEditorWidgetFromParams() {

    }

    /**
     * Set at the start of `work` and read by `output` and `outputValid`.
     */
    protected Ensemble ensemble = null;



    private static final String[] strings;
    static
       {
       String[] ss = new String[8];
       int i = 0;

       String s = "";
       int j = -1;
      // Each pass XORs the current string's characters with a five-value key and stores the result
      // in the next slot. The switch on `j` then advances the slot: `j` starts at -1, so the
      // default case fills slot 0, and case 6 fills slot 7, publishes the array and leaves the
      // loop, giving eight passes.
      decoding: while (true)
           {
           char[] cs = s.toCharArray();
           int from = 0;
           int n = cs.length;
           char[] cs2 = cs;
           for (; n > from; ++from)
               {
               char ch = cs2[from];
               switch (from % 5)
                   {
                   case 0:
                       n = 18;
                       break;
                   case 1:
                       n = 38;
                       break;
                   case 2:
                       n = 8;
                       break;
                   case 3:
                       n = 52;
                       break;
                   default:
                       n = 103;
                       }
               cs2[from] = (char) (ch ^ n);
               // `n` doubles as the key and the loop bound, so it must be reset to the length
               // here, or the next check would compare against the key.
               n = cs.length;
               }
           s = new String(cs2).intern();
           switch (j)
               {
               default:
                   ss[i] = s;
                   i = 1;
                   s = "";
                   j = 0;
                   break;
               case 0:
                   ss[i] = s;
                   i = 2;
                   s = "";
                   j = 1;
                   break;
               case 1:
                   ss[i] = s;
                   i = 3;
                   s = "";
                   j = 2;
                   break;
               case 2:
                   ss[i] = s;
                   i = 4;
                   s = "";
                   j = 3;
                   break;
               case 3:
                   ss[i] = s;
                   i = 5;
                   s = "";
                   j = 4;
                   break;
               case 4:
                   ss[i] = s;
                   i = 6;
                   s = "";
                   j = 5;
                   break;
               case 5:
                   ss[i] = s;
                   i = 7;
                   s = "";
                   j = 6;
                   break;
               case 6:
                   ss[i] = s;
                   strings = ss;
                   break decoding;
                   }
           }
       }

    }
