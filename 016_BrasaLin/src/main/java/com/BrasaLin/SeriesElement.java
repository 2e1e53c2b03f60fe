package com.BrasaLin;

import javax.swing.JComponent;

public class SeriesElement extends com.BaseElement implements com.Renderable
{
    protected com.ValueBuffer values;
    protected com.DataSet context;
    protected float[] buffer;

    public static boolean skipChecks;
    private static final String[] labels;

    static
    {
        String[] result = new String[6];
        String[] out = result;
        int i = 0; String s = ""; int state = -1;
        while (true)
        {
            int state0 = state;
            char[] src = s.toCharArray();
            char[] dst = new char[src.length];
            for (int index = 0; index < src.length; index++)
            {
                int mask;
                switch (index % 5)
                {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                dst[index] = (char) (src[index] ^ mask);
            }

            String decoded = new String(dst).intern();
            switch (state0)
            {
                case 0:
                    out[i] = decoded;
                    out = result; i = 2; s = ""; state = 1; continue;
                case 1:
                    out[i] = decoded;
                    out = result; i = 3; s = ""; state = 2; continue;
                case 2:
                    out[i] = decoded;
                    out = result; i = 4; s = ""; state = 3; continue;
                case 3:
                    out[i] = decoded;
                    out = result; i = 5; s = ""; state = 4; continue;
                case 4:
                    out[i] = decoded;
                    labels = result; break;
                default:
                    out[i] = decoded;
                    out = result; i = 1; s = ""; state = 0; continue;
            }
            break;
        }
    }

    public SeriesElement()
    {
        groupName = labels[3];
        this.values = new com.ValueBuffer();
        this.context = null;
        this.buffer = null;
        
        try
        {
            subGroupName = labels[5];
            altGroupName = labels[4];
            active = true;
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    @Override
    public String getTitle()
    {
        return labels[2];
    }

    public void onValue(Object ignored)
    {
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean canUse()
    {
        return false;
    }

    @Override
    public JComponent createComponent() throws Exception
    {
        return null;
    }

    protected void load(com.DataSet dataset) throws Exception
    {
        boolean flag = skipChecks;
        try
        {
            context = dataset;

            for (int i = 0; i < dataset.getBeamCount(); i++)
            {
            	com.Beam beam = dataset.getBeam(i);
                if (flag)
                {
                	return;
                }

                if (flag)
                {
                    continue;
                }
                if (beam.hasGridRow())
                {
                    com.GridRow row = beam.getGridRow();
                    if (flag)
                    {
                    	continue;
                    }
                    if (flag)
                    {
                        continue;
                    }
                    // reuse the buffer unless its size no longer matches the row
                    if (buffer == null)
                    {
                        buffer = new float[row.size()];
                        if (flag)
                        {
                            return;
                        }
                    }
                    if (buffer.length != row.size())
                    {
                        buffer = new float[row.size()];
                        if (flag)
                        {
                            return;
                        }
                    }
                    row.read(buffer);
                    values.process(buffer);
                    row.write(buffer, buffer.length);
                    if (flag)
                    {
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    public int getSeriesCount()
    {
        return 1;
    }

    public boolean hasData(int index) throws Exception
    {
        try
        {
            if (skipChecks)
            {
                return (index & 1) != 0;
            }

            return (index == 0) && context != null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String getUnit(int index) throws Exception
    {
        try
        {
        	if (index == 0)
            {
        		return labels[1];
            }
        		
        	return labels[0];
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public com.DataSet getDataset(int i) throws Exception
    {
        try
        {
            if (i == 0)
            {
                return context;
            }
            return null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
