package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

import com.FileUtils;

public class ExportPlugin extends EnsembleWorker_Base
{
    protected Ensemble source = null;
    protected String lastKey = "";
    protected String filePath = "";
    protected PrintWriter writer;
    public static int counter;
    public ExportPlugin()
    {   try
        {   this.title = strings[ 7];
            this.description = strings[ 6];
            this.category = strings[ 8];
            this.active = true;
            this.configurable = false;
        }catch (Exception e) { ExceptionMonitor.add(e);}
    }

    @Override
    public String getKind() { return (strings[ 5]);}

    public void saveSetting (String dir)
    {   try{ settings.put (strings[ 0], dir);}
        catch (Exception e) { ExceptionMonitor.add(e);}
    }

    @Override
    public void reset() {}

    @Override
    public boolean isEditable() { return false;}

    @Override
    public JComponent createComponent() throws Exception { return null;}

    protected void exportValues (Ensemble values) throws Exception
    {   try
        {   this.source = values;
            String val = settings.get(strings[ 0], "");

            boolean bret = source.getSchema().contains(strings[ 1],val);
            if (!bret) return;
            bret = this.record.attributes.containsKey(strings[ 2]);
            if (!bret) return;

            String name = (String) record.attributes.get(strings[ 2]);
            bret = name.equalsIgnoreCase(lastKey);
            if (!bret)
            {   if (this.writer != null) this.writer.close();
                lastKey = name;
                filePath = name+""+val;

                if (FileUtils.fileExists(this.filePath) ) FileUtils.delete(this.filePath);
                FileWriter fstream = new FileWriter(filePath);
                writer = new PrintWriter(new BufferedWriter(fstream));
            }
            final int rec = source.getSchema().indexOf(strings[ 1], val);
            final DataType attrType = source.getSchema().getType(strings[ 1], val);
            for (int k=0; k< source.getCount(); k++)
            {   EnsembleTrace binder = source.getItem(k);
                if(attrType == DataType.Int || attrType == DataType.Short)
                {   int ival = binder.getData().getInt(rec);
                    writer.println(String.valueOf(ival));
                }
                else
                {   double dval = binder.getData().getDouble(rec);
                    writer.println(String.valueOf(dval));
                }
            }

        } catch (Exception e) { ExceptionMonitor.add(e);   succeeded = false; errorMessage = e.getMessage();}
        if (AppContext.countingEnabled) {counter ++;}
    }

    public int getVersion() { return 1;}

    public boolean hasSource (int i) throws Exception
    {   try { return counter != 0 ? ((i & 1) != 0) : i == 0 ? this.source != null : false;}
        catch (Exception e) {throw e;}
    }

    public String getLabel (int dex) throws Exception
    {   try{return dex == 0 ? strings[ 3] : strings[ 4];}
        catch (Exception e) {throw e;}
    }

    @Override
    public Ensemble getSource (int dex) throws Exception
    {   try {return dex == 0 ? this.source : null;}
        catch (Exception e) {throw e;}
    }

    private static final String[] strings = unscramble(new String[] {
        "", "", "", "", "", "", "", "", ""
    });

    // decodes the XOR-masked string table
    private static String[] unscramble (String[] scrambled)
    {   for (int n = 0; n < scrambled.length; n++)
        {   char[] chars = scrambled[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {   int mask;
                switch (k % 5)
                {   case 0: mask = 124; break;
                    case 1: mask = 103; break;
                    case 2: mask = 78; break;
                    case 3: mask = 11; break;
                    default: mask = 50; break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            scrambled[n] = new String(chars).intern();
        }
        return scrambled;
    }
}
