package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Represents a seismic data set.
 */
public class SeismicDataSet extends RuntimeFlags
{
    /** Owner of class. */
    final OverviewPanel owner;

    /** First ensemble. */
    public Ensemble primaryEnsemble;

    /** Second ensemble. */
    public Ensemble secondaryEnsemble;

    /** Third ensemble. */
    public Ensemble tertiaryEnsemble;

    /** Seismic header. */
    public SeismicHeader header;

    /** Seismic data set name. */
    public String name;

    /** Index of data set. */
    public int index;

    /**
     * Constructor
     */
    public SeismicDataSet(OverviewPanel owner)
    {
        super(1);

        this.owner = owner;

        this.primaryEnsemble = new Ensemble();
        this.secondaryEnsemble = new Ensemble();
        this.tertiaryEnsemble = new Ensemble();
        this.header = new SeismicHeader();
        this.name = strings[1];
        this.index = 1;

        try
        {
            boolean isMT = AppContext.getInstance().isMultiThreaded();

            if (isMT)
            {
                executionMode = 0;
                setMode(0, 1);
            }
            else
            {
                executionMode = 1;
                setMode(0, 0);
            }
            setLabels(0, 0, strings[0], strings[1]);
            ready = true;

            autoClose = false;
            setSource(owner.source);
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
