/*
 * Gathers the state for one configuration in a PanelHost: three Ensemble objects, a ParameterSet,
 * a label and a mode, with a DataPanel as owner. The constructor picks the layout from
 * AppContext.isAdvanced(), adds one panel at position 0,0, marks the host ready and clean, then
 * applies the owner's session. newPlot() supplies a TraceWorkspace bound to this set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

//--------------------------------------------------------------------------
public class ConfigurationSet extends PanelHost
{
    public Ensemble primaryEnsemble = new Ensemble();
    public Ensemble secondaryEnsemble = new Ensemble();
    public Ensemble tertiaryEnsemble = new Ensemble();

    public ParameterSet settings = new ParameterSet();

    public String label = strings[0];

    public int mode = 1;

    final DataPanel owner;

    //----------------------------------------------------------------------
    public ConfigurationSet(DataPanel outer)
    {
        super(1);
        owner = outer;

        try
        {
            boolean ensembleOnly = AppContext.getInstance().isAdvanced();

            // Both branches add the same panel; they differ only in layoutMode (0 or 1) and the
            // second argument to configure.
            if(ensembleOnly == true)
            {
                layoutMode = 0;

                configure(0, 1);

                addPanel(0, 0, strings[1],
                    strings[0]);
            }
            else
            {
                layoutMode = 1;

                configure(0, 0);

                addPanel(0, 0, strings[1],
                    strings[0]);
            }

            // ready and dirty are set before apply(outer.session), so the session is applied to a
            // host already marked ready and unmodified; a failure anywhere is logged and the
            // object is still constructed.
            ready = true;
            dirty = false;

            apply(outer.session);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
    };

    //----------------------------------------------------------------------
    // strings are stored XOR-ed with a repeating five value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            switch(i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 61;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
    /**
     * Each call creates a new TraceWorkspace with this set as its argument and returns it as
     * Object.
     */
    protected Object newPlot() { return new TraceWorkspace(this); }
}
//--------------------------------------------------------------------------
