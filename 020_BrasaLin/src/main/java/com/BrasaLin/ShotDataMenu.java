package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ShotDataMenu implements ActionListener
{
    protected JMenu menu = new JMenu(STRINGS[18]);
    protected JMenuItem resetItem;
    protected JMenuItem chartItem;
    protected JMenuItem reportItem;
    protected JMenuItem settingsItem;
    protected JMenuItem runItem;
    protected JMenuItem rowsItem;
    protected JMenuItem addRecordsItem;
    protected JMenuItem exportItem;
    protected JMenuItem printItem;
    protected JMenuItem openItem;
    protected ReportOptions shotOptions;
    protected ReportOptions reportOptions;
    protected GraphDialog graphDialog;
    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", ""
    });

    // The menu texts and parameter keys are stored XOR-masked with a repeating five-character key.
    private static String[] decode(String[] encoded)
    {
        char[] key = {85, 20, 7, 110, 44};
        String[] rc = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char)(chars[i] ^ key[i % key.length]);
            }
            rc[n] = new String(chars).intern();
        }
        return rc;
    }

    public ShotDataMenu(JMenu cMenu)
    {
        try
        {
            cMenu.add(menu);
            
            resetItem = createItem(menu, STRINGS[21]);
            
            menu.addSeparator();
            addRecordsItem = createItem(menu, STRINGS[17]);
            exportItem = createItem(menu, STRINGS[25]);          
            printItem = createItem(menu, STRINGS[23]);
            openItem = createItem(menu, STRINGS[20]);
            menu.addSeparator();
            chartItem = createItem(menu, STRINGS[24]);
            reportItem = createItem(menu, STRINGS[22]);
            menu.addSeparator();
            settingsItem = createItem(menu, STRINGS[26]);
            runItem = createItem(menu, STRINGS[19]);
            menu.addSeparator();
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
        }
    } 

    protected JMenuItem createItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem rc;

            rc = new JMenuItem(label);
            menu.add(rc);
            rc.addActionListener(this);
            return rc;
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
            return(null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            Calculator calc;
            IntParamRow intRow;
            SpectrumParams specRow;
            ComputeSettings compRow;
            TextRow textRow;
            FloatRow floatRow;
            boolean pushed;
            int columnCount;
            String columnName;
            int n;
            double minValue;
            double maxValue;
            boolean b;
            boolean units;
            boolean showStats;
            boolean addToChart;

            pushed = AbstractTraceProcessor.traceEnabled;
            
            ApplicationContext appCtx = ApplicationContext.current();
            if( pushed )
            {
                return;
            }
            
            if( evt.getSource()== resetItem )
            {
              ToolsHost.instance().reset();
              return;
            }
            
            SharedApplicationData.singleton().getComponentManager();
            
            columnCount = ApplicationContext.active().records().count();
            if( columnCount < 1 )
            {
                JOptionPane.showMessageDialog( null, STRINGS[1] , STRINGS[16], JOptionPane.ERROR_MESSAGE );
                return;
            }
            if ( evt.getSource() == openItem)
            {
                new VelocityDialog();
                return;
            }
            

            calc = appCtx.calculator();
            calc.clear();
            if( runItem == evt.getSource() )
            {
                ApplicationContext.active().run();
                return ;
            }
            
            if( evt.getSource() ==addRecordsItem )
            {
                for( n = 1; n <= columnCount; n++ )
                {
                    intRow = new IntParamRow();
                    intRow.params.int_put( STRINGS[8], n );
                    intRow.params.string_put( STRINGS[7], STRINGS[5] );
                    calc.add( intRow );
                }
            }
            else
            {
                // only columns that are missing from the shot table get a row
                for( n = 1; n <= columnCount; n++ )
                {
                    columnName = Pecos.getColNameVel( n );
                    if( !appCtx.shotTable().column_exists( columnName ) )
                    {
                        intRow = new IntParamRow();
                        intRow.params.int_put( STRINGS[8], n );
                        intRow.params.string_put( STRINGS[7], STRINGS[5] );
                        calc.add( intRow );
                    }
                }
            }
            
            b = (evt.getSource() == settingsItem );
            if( b )
            {
                if( graphDialog == null )
                {
                    graphDialog = new GraphDialog(null, STRINGS[15], STRINGS[2], STRINGS[4]);
                    graphDialog.setUnit(0, STRINGS[3]);
                    graphDialog.setUnit(1, STRINGS[14]);
                }
                graphDialog.open(STRINGS[11]);
                if( !graphDialog.accepted )
                {
                    return;
                }
                minValue = graphDialog.getValue(0, 12.0, 0.0, 100.0);
                maxValue = graphDialog.getValue(1, 600.0, 100.0, 100000.0);
                for( n = 1; n <= columnCount; n++ )
                {
                    specRow = new SpectrumParams();
                    specRow.params.double_put(STRINGS[0], minValue);
                    specRow.params.double_put(STRINGS[10], maxValue);
                    specRow.params.int_put( STRINGS[8], n );
                    specRow.params.string_put( STRINGS[7], STRINGS[5] );
                    specRow.params.int_put( STRINGS[9], 12 );
                    specRow.params.bool_put(STRINGS[6], false);
                    calc.add( specRow );
                }

                b = true;
            }
            
            addToChart = (evt.getSource() == chartItem );
            showStats = (evt.getSource() == reportItem );
            if( addToChart || showStats )
            {
                shotOptions = new ReportOptions(true, false, false);
                shotOptions.showDialog();
                if( !shotOptions.accepted )
                {
                    return;
                }
                boolean checked = shotOptions.isChecked();
                
                units = shotOptions.useUnits();
                boolean statistics = shotOptions.showStatistics();
                double d1 = shotOptions.getFactor();
                compRow = new ComputeSettings();
                compRow.params.string_put(STRINGS[7], STRINGS[5]);
                compRow.params.int_put(STRINGS[9], 12);
                compRow.params.bool_put(STRINGS[6], false);   
                compRow.params.bool_put(STRINGS[13], showStats);
                compRow.params.bool_put(STRINGS[12], checked);
                
                compRow.units = units;
                compRow.statistics = statistics;
                compRow.factor = d1;
                calc.add( compRow );
                b = true;
            }

            if (evt.getSource() == printItem ) //print menu item clicked
            {
                reportOptions = new ReportOptions(false, true, false);
                reportOptions.showDialog();
                if( !reportOptions.accepted )
                {
                    return;
                }

               textRow = new TextRow();
               textRow.params.string_put( STRINGS[7], STRINGS[5]);
               calc.add(textRow);
               textRow.enabled = false;
               textRow.target = reportOptions.getTarget();

                b = true;
            }

            if (evt.getSource() == exportItem) //export menu item clicked
            {
                reportOptions = new ReportOptions(false, true, false);
                reportOptions.showDialog();
                if( !reportOptions.accepted )
                {
                    return;
                }
 
              floatRow = new FloatRow();          
              floatRow.params.string_put( STRINGS[7], STRINGS[5] );          
              floatRow.value = (float)reportOptions.getValue();            
              floatRow.enabled = false;
              floatRow.target = reportOptions.getTarget();

              calc.add( floatRow );
                b = true;
            }
            if( b )
            {
                calc.add( new RefreshRow() );
            }
            n = calc.execute();
            if( n >= 1 )
            {
                appCtx.update();
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
