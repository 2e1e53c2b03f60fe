package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;

import java.io.File;

/**
 * Asks for the folder and the layout of a synthetic survey: the counts, fold and spacings of shots and
 * receivers, the midpoint, the longest time and the three-layer velocity model the picks are made with.
 * getParameters gives them under the names SyntheticCreator reads them under.
 */
public class TraceInfo extends FitDialog
{
    // the names SyntheticCreator reads the parameters under, in the order of the dialog's fields after the folder
    public static final String[] KEYS = SyntheticCreator.settingNames();
    protected static final double[] DEFAULTS = { SyntheticCreator.SHOTCOUNT, SyntheticCreator.RECEIVERCOUNT, SyntheticCreator.SHOTFOLD,
            SyntheticCreator.SHOTSPACING, SyntheticCreator.SHOTLINESPACING, SyntheticCreator.RECEIVERSPACING, SyntheticCreator.RECEIVERLINESPACING,
            SyntheticCreator.MIDX, SyntheticCreator.MIDY, SyntheticCreator.MAXTIME, SyntheticCreator.H0, SyntheticCreator.H1, SyntheticCreator.H2,
            SyntheticCreator.V0, SyntheticCreator.V1, SyntheticCreator.V2, SyntheticCreator.V3 };

    public TraceInfo()
    {
        super(AppContext.getInstance().getMainFrame(), "", new String[KEYS.length + 1]);

        setFieldText(0, AppContext.getInstance().projectPath());
        for (int i = 0; i < KEYS.length; i++)
            setFieldText(i + 1, Double.toString(DEFAULTS[i]));
    }

    /** Shows the dialog and waits until it closes; accepted tells whether OK was pressed. */
    public void showDialog()
    {
        display();
    }

    /** The folder the synthetic files go to, ending with the separator. */
    public String getBasePath()
    {
        String path = this.fields[0].getText().trim();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The values of the dialog: counts as whole numbers, the rest as numbers, each under its name. */
    public ParameterTree getParameters()
    {
        ParameterTree parameters = new ParameterTree();

        for (int i = 0; i < KEYS.length; i++)
        {
            double value = getValue(i + 1, DEFAULTS[i], 0.0, 1.0e9);

            if (i < 3)
                parameters.int_put(KEYS[i], (int) Math.round(value));
            else
                parameters.double_put(KEYS[i], value);
        }

        return parameters;
    }
}
