/*
 * Hosts a single settings panel for a data tab. It uses layout mode 0 with configure(0, 1) when
 * the application is in advanced mode, and mode 1 with configure(0, 0) otherwise. It then marks
 * itself ready and not dirty and applies the owner tab's session. It also carries three Ensemble
 * lists, a ParameterSet selection, a label and a source count starting at one.
 */
package com.BrasaLin;
import com.SoldeBex.Ensemble.Ensemble;

public class SourceSettings extends PanelHost
{
    public Ensemble firstList = new Ensemble();
    public Ensemble secondList = new Ensemble();
    public Ensemble thirdList = new Ensemble();
    public ParameterSet selection = new ParameterSet();
    public String label = strings[0];
    public int sourceCount = 1;

    public SourceSettings(DataPanel ownerTab)
    {
        super(1);
        this.owner = ownerTab;


        try
        {
            if (AppContext.getInstance().isAdvanced())
            {
                this.layoutMode = 0;
                this.configure(0, 1);
                this.addPanel(0, 0, strings[1], strings[0]);
            }
            else
            {
                this.layoutMode = 1;
                this.configure(0, 0);
                this.addPanel(0, 0, strings[1], strings[0]);
            }

            this.ready = true;
            this.dirty = false;
            this.apply(ownerTab.session);
        }
        catch(Exception e)
        {
            // A failure during setup is reported and swallowed, leaving the object constructed,
            // possibly without ready set or the session applied.
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    final DataPanel owner;
    private static final String[] strings;

    // Decodes the XOR-masked label strings.
    static
    {
        String[] decoded = new String[2];

        for (int index = 0; index < decoded.length; ++index)
        {
            char[] chars = "".toCharArray();

            for (int n = 0; n < chars.length; ++n)
            {
                chars[n] = (char) (chars[n] ^ "}\u001E;Ii".charAt(n % 5));
            }

            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }
}
