/*
 * Turns scattered sample points from a database table into a smooth gridded surface.
 * loadSampleTable queries the x, y and amplitude columns, keeps rows where all three convert to
 * double, and centres amplitudes on their mean. interpolateGrid scales those amplitudes, fills
 * every node of a supplied grid with a distance-weighted average, then removes the grid's own
 * mean. buildGrid creates the grid from the current survey context before filling it, and failures
 * go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class SeismicInterpolator
{  
    public static ColumnManager getDatabase()
    {
        return AppContext.current().getColumnManager();
    }
    
    public static Table_Abstract loadSampleTable(String tableName,String xColumnName,String yColumnName,String ampColumnName)
    {
        try
        {
            // Make sure table exists:
            if (!getDatabase().tableExists(tableName))
            {
                return null;
            }
                                    
            
            // Column and table names are formatted into the stored query template, and the query
            // returns at most Pecos.MaxQueryRowCount rows.
            String queryString=String.format(strings[1], xColumnName,yColumnName,ampColumnName, tableName);
            Table_Abstract result = getDatabase().query(tableName,queryString,Pecos.MaxQueryRowCount);
            
            Table_Memory table = new Table_Memory();            
            table.setName(strings[0]);
            
            int X=table.column_append("", DataType.Double);
            int Y=table.column_append("", DataType.Double);
            int amp=table.column_append("", DataType.Double);
            // A fourth column keeps the raw amplitude under its original name, because the amp
            // column is overwritten with mean-centred values below.
            int originalAmp=table.column_append(ampColumnName, DataType.Double);
            
            int inputX=result.column_indexOfColumn(xColumnName);
            int inputY=result.column_indexOfColumn(yColumnName);
            int inputAmp=result.column_indexOfColumn(ampColumnName);
            
            double sum=0;
            
            for (int r=0;r<result.row_count();r++)
            {
                // Rows with any non-numeric coordinate or amplitude are skipped, so the output can
                // hold fewer rows than the query returned.
                if (result.canConvertToDouble(r,inputX) &&
                    result.canConvertToDouble(r,inputY) &&
                    result.canConvertToDouble(r,inputAmp))
                {
                    int newRow=table.row_increment();
                    
                    double a=result.getDouble(r,inputAmp);
                    sum+=a;
                    
                    table.putDouble(newRow,X,result.getDouble(r,inputX));
                    table.putDouble(newRow,Y,result.getDouble(r,inputY));
                    table.putDouble(newRow,amp,a);
                    table.putDouble(newRow,originalAmp,a);
                }
            }
            
            // The tiny offset keeps the division defined when no row survived; amplitudes 2, 4 and
            // 6 give sum 12, a mean of about 4, and centred values -2, 0 and 2.
            double mean=sum/(0.0000000001+table.row_count());
            for (int r=0;r<table.row_count();r++)
            {
                double a=table.getDouble(r,amp);
                table.putDouble(r,amp,a-mean);
            }
            
            return table;
        }
        catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }
        
        return null;
    }
    
    static public void interpolateGrid(RuntimeFlags result,String tableName,String xColumnName,String yColumnName,String ampColumnName,double globalMean)
    {
        try
        {
            Table_Abstract table=loadSampleTable(tableName,xColumnName,yColumnName,ampColumnName);
            
            int rows=table.row_count();
            
            if (rows<1)
                return;
            
            double[] x=new double[rows];
            double[] y=new double[rows];
            double[] a=new double[rows];
            
            int cx=table.column_indexOfColumn("");
            int cy=table.column_indexOfColumn("");
            int cA=table.column_indexOfColumn("");
            
            for (int r=0;r<rows;r++)
            {
                x[r]=table.getDouble(r,cx);
                y[r]=table.getDouble(r,cy);
                double am=table.getDouble(r,cA);
                // Each centred amplitude is scaled by -2000 over globalMean; for example am 5 with
                // globalMean 10 becomes -1000.
                a[r]=-2000*am/globalMean;
            }
            
            double mean=0;
            // power sets how fast influence falls with distance: a weight drops to one half when
            // the squared distance equals 1000.
            double power=1*1000;
            
            float[][] h=result.getValues();
            
            int IN0=result.inlineMin();
            int CR0=result.crosslineMin();
            
            for (int i=result.inlineMin();i<=result.inlineMax();i++)
                for (int c=result.crosslineMin();c<=result.crosslineMax();c++)
                {
                    double wx=result.getWorldX(i,c);
                    double wy=result.getWorldY(i,c);
                            
                    double sum=0;
                    // Starting the weight total just above zero keeps sum/mult defined.
                    double mult=1e-60;
                    
                    for (int r=0;r<rows;r++)
                    {
                        double scx=(x[r]-wx);
                        double scy=(y[r]-wy);


                        // A sample exactly at the node weighs 1 and one at squared distance 3000
                        // weighs 1000/4000 = 0.25; squaring below sharpens the fall-off, giving 1
                        // and 0.0625.
                        double dist= power/(power+scx*scx+scy*scy);
                        
                        double m2=dist*dist;
                        
                        sum+=m2*a[r];
                        mult+=m2;
                    }
                    
                    mean+=sum/mult;
                    // Grid arrays are zero-based, so inline and crossline numbers are shifted by
                    // their minimums; inline IN0+2 lands in row 2.
                    h[i-IN0][c-CR0]=(float)(sum/mult);
                }
            
            // mean has accumulated every node value, so dividing by the node count gives the grid
            // average, which is then subtracted so the finished surface averages about zero.
            mean=mean/(result.numInline()*result.numCrossline());
            
            for (int i=result.inlineMin();i<=result.inlineMax();i++)
                for (int c=result.crosslineMin();c<=result.crosslineMax();c++)
                    h[i-IN0][c-CR0]-=(float)mean;    
        }
        catch (Exception E)
        {
            ExceptionMonitor.add(E);
            return;
        }            
    }

    private static final String[] strings=new String[]{decode(""),decode("")};

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=125; break;
                case 1: key=50; break;
                case 2: key=9; break;
                case 3: key=117; break;
                default: key=18; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
   
    public static RuntimeFlags buildGrid(String tableName,String xColumnName,String yColumnName,String ampColumnName,double globalMean)
    {
        try
        {
                    
            RuntimeFlags result=SurveyContext.current().createGrid();  

            // interpolateGrid handles its own exceptions, so the created grid is returned even if
            // filling it stopped early.
            interpolateGrid(result,tableName,xColumnName,yColumnName,ampColumnName,globalMean);
            
            return result;
        }
        catch (Exception E)
        {
            ExceptionMonitor.add(E);
            return null;
        }  
    }
}
