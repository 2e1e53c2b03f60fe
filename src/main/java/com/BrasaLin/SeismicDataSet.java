/*
 * Holds three ensembles, a parameter header, a name and an index for one data set. On construction
 * it sets up its host layout from the application's advanced flag, adds a single panel, marks
 * itself ready and not dirty, and then applies the owner's session.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Represents a seismic data set.
 */
public class SeismicDataSet extends PanelHost
{
    /** Owner of class. */
    final DataPanel owner;

    /** First ensemble. */
    public Ensemble primaryEnsemble;

    /** Second ensemble. */
    public Ensemble secondaryEnsemble;

    /** Third ensemble. */
    public Ensemble tertiaryEnsemble;

    /** Seismic header. */
    public ParameterSet header;

    /** Seismic data set name. */
    public String name;

    /** Index of data set. */
    public int index;

    /**
     * Constructor
     */
    public SeismicDataSet(DataPanel owner)
    {
        super(1);

        this.owner = owner;

        this.primaryEnsemble = new Ensemble();
        this.secondaryEnsemble = new Ensemble();
        this.tertiaryEnsemble = new Ensemble();
        this.header = new ParameterSet();
        // The default name is the same table entry later passed as the last argument to addPanel.
        this.name = strings[1];
        this.index = 1;

        try
        {
            boolean isMT = AppContext.getInstance().isAdvanced();

            // The advanced flag selects layoutMode 0 with configure(0, 1); otherwise it selects
            // layoutMode 1 with configure(0, 0).
            if (isMT)
            {
                layoutMode = 0;
                configure(0, 1);
            }
            else
            {
                layoutMode = 1;
                configure(0, 0);
            }
            addPanel(0, 0, strings[0], strings[1]);
            // Both flags are set before apply, so apply runs on a host already marked ready and
            // clean. An exception anywhere in the try block is reported and skips the remaining
            // steps.
            ready = true;

            dirty = false;
            apply(owner.session);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    private final static String[] strings;
    static
    {
        // Strings are stored XOR-encoded with a five-value key.
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Each character is XORed with the key at its position modulo 5; for example,
                // position 4 uses 9.
                switch (i % 5)
                {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
