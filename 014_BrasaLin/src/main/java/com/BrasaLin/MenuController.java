package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuController implements ActionListener
{
    protected JMenu menu = new JMenu(MenuController.strings[10]);
    protected JMenuItem dialogItem;
    protected JMenuItem pickItem;
    protected JMenuItem initItem;
    protected JMenuItem processItem;

    protected JMenuItem computeItem;
    protected JMenuItem componentItem;

    protected double elevations [] = new double[20];
    protected double times      [] = new double[20];
    protected double deltas     [] = new double[20];
    protected double velocities [] = new double[20];
    protected double rayParams  [] = new double[20];

    protected int elevColumns [] = new int[20];
    protected int dtColumns   [] = new int[20];
    protected int velColumns  [] = new int[20];
    protected int outColumns  [] = new int[20];

    protected ProcessingSettings settings;
    protected ResultDialog resultDialog = null;

    public MenuController(JMenuBar mainMenuBar)
    {
        try
        {
            mainMenuBar.add(menu);

            dialogItem            = createItem(menu, strings[9]);
            pickItem              = createItem(menu, strings[15]);
            initItem              = createItem(menu, strings[13]);
            processItem           = createItem(menu, strings[11]);
            computeItem           = createItem(menu, strings[12]);

            menu.addSeparator();

            componentItem         = createItem(menu, strings[14]);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected JMenuItem createItem(JMenu menu, String caption)
    {
        try
        {
            JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    protected void runSimulation()
    {
        try
        {
            JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext appContext = AppContext.instance();
            AppContext.project().layers().count();

            ItemCollection ic = appContext.items();
            ic.clearItems();

            ControlFlags cf = new ControlFlags();

            cf.enabled   = true;
            cf.selected  = false;
            cf.width     = 200;
            cf.properties.string_put(strings[8], strings[6]);
            cf.properties.int_put   (strings[4], 12);
            cf.properties.bool_put  (strings[5], false);
            cf.properties.bool_put  (strings[3], false);
            cf.filled    = false;
            cf.inverted  = false;
            cf.scale     = 100;
            cf.visible   = true;

            cf.labeled   = false;
            cf.properties.bool_put  (strings[7], false);

            ic.addItem(cf);

            appContext.refresh();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected void computeRayParams(Table_Abstract table)
    {
        try
        {
            AppContext appContext = AppContext.instance();
            int shotCount = AppContext.project().layers().count();

            velColumns  [0] = table.column_indexOfColumn(Pecos.getColNameVel (0));
            elevColumns [0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

            for (int shotIndex = 1; shotIndex <= shotCount; shotIndex++)
            {
                velColumns  [shotIndex] = table.column_indexOfColumn(Pecos.getColNameVel(shotIndex));
                elevColumns [shotIndex] = table.column_indexOfColumn(Pecos.getColNameElev(shotIndex));
                dtColumns   [shotIndex] = table.column_indexOfColumn(Pecos.getConvWave_DT(shotIndex));
            }

            for (int shotIndex = 0; shotIndex < shotCount; shotIndex++)
            {
                outColumns [shotIndex] = table.column_append(Pecos.getConvWave_Vel(shotIndex), DataType.Double);
                appContext.columnRegistry().register(table.name(), Pecos.getConvWave_Vel(shotIndex), DataType.Double);
            }

            int traceIsNearColumn = table.column_indexOfColumn(strings[17]);
            int traceElevColumn   = table.column_indexOfColumn(strings[16]);
            int offsetColumn      = table.column_indexOfColumn(strings[18]);

            for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
            {
                if (table.getBool(rowIndex, traceIsNearColumn)) continue;

                elevations[0]  = table.getDouble(rowIndex, elevColumns[0]);
                velocities[0]  = table.getDouble(rowIndex, velColumns [0]);

                for (int shotIndex = 1; shotIndex <= shotCount; shotIndex++)
                {
                    elevations [shotIndex]  = table.getDouble(rowIndex, elevColumns [shotIndex]);
                    times      [shotIndex]  = 0.001 * table.getDouble(rowIndex, dtColumns [shotIndex]);
                    velocities [shotIndex]  = table.getDouble(rowIndex, velColumns [shotIndex]);
                    deltas     [shotIndex - 1] = elevations[shotIndex - 1] - elevations[shotIndex];
                }

                for (int shotIndex2 = 0; shotIndex2 < shotCount; shotIndex2++)
                {
                    double cosElev = velocities[shotIndex2 + 1];
                    double depthSum = 0.0;

                    for (int shotIndex3 = 0; shotIndex3 <= shotIndex2 - 1; shotIndex3++)
                    {
                        depthSum += deltas[shotIndex3]
                                    * Math.sqrt(cosElev * cosElev - rayParams[shotIndex3] * rayParams[shotIndex3])
                                    / (cosElev * rayParams[shotIndex3]);
                    }

                    double time = times[shotIndex2 + 1] - depthSum;
                    if (time < 0.001)
                    {
                        time = 0.001;
                    }

                    rayParams[shotIndex2] = deltas[shotIndex2]
                                            * cosElev
                                            / Math.sqrt(deltas[shotIndex2] * deltas[shotIndex2]
                                                        + cosElev * cosElev * time * time);
                }

                for (int shotIndex4 = 0; shotIndex4 < shotCount; shotIndex4++)
                {
                    table.putDouble(rowIndex, outColumns[shotIndex4], rayParams[shotIndex4]);
                }
            }

            // Flagged rows get a distance-weighted average of the unflagged rows' values.
            for (int rowIndex2 = 0; rowIndex2 < table.row_count(); rowIndex2++)
            {
                if (!table.getBool(rowIndex2, traceIsNearColumn))
                {
                    continue;
                }

                double targetElev = table.getDouble(rowIndex2, traceElevColumn);
                double targetOffset = table.getDouble(rowIndex2, offsetColumn);

                for (int shotIndexVel = 0; shotIndexVel < shotCount; shotIndexVel++)
                {
                    double weightedSum = 0.0;
                    double totalWeight = 1e-20;

                    for (int rowIndex3 = 0; rowIndex3 < table.row_count(); rowIndex3++)
                    {
                        if (table.getBool(rowIndex3, traceIsNearColumn))
                        {
                            continue;
                        }

                        double dElev = targetElev - table.getDouble(rowIndex3, traceElevColumn);
                        double dOffset = targetOffset - table.getDouble(rowIndex3, offsetColumn);
                        double neighborValue = table.getDouble(rowIndex3, outColumns[shotIndexVel]);

                        double sigma = 10;
                        double weight = (sigma * sigma) / ((sigma * sigma) + dElev * dElev + dOffset * dOffset);

                        weightedSum += neighborValue * weight;
                        totalWeight += weight;
                    }

                    double value = weightedSum / totalWeight;
                    table.putDouble(rowIndex2, outColumns[shotIndexVel], value);
                }
            }

            for (int shotIndexVel = 0; shotIndexVel < shotCount; shotIndexVel++)
            {
                appContext.columnRegistry().update(table, Pecos.getConvWave_Vel(shotIndexVel));
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected void runOnTables()
    {
        try
        {
            JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext appContext = AppContext.instance();
            AppContext.project().layers().count();

            computeRayParams(appContext.receiverTable());
            computeRayParams(appContext.shotTable());
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected void reset()
    {
    }

    protected void computeVelocities(Table_Abstract table)
    {
        try
        {
            AppContext appContext = AppContext.instance();
            String outColumn = settings.outputColumn();
            double longOffset  = settings.longOffset();
            double datumElev   = settings.datumElevation();

            int shotCount = AppContext.project().layers().count();

            velColumns  [0] = table.column_indexOfColumn(Pecos.getColNameVel (0));
            elevColumns [0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

            for (int shotIndex = 1; shotIndex <= shotCount; shotIndex++)
            {
                velColumns  [shotIndex] = table.column_indexOfColumn(Pecos.getColNameVel(shotIndex));
                elevColumns [shotIndex] = table.column_indexOfColumn(Pecos.getColNameElev(shotIndex));
                dtColumns   [shotIndex] = table.column_indexOfColumn(Pecos.getConvWave_DT(shotIndex));
            }

            for (int shotIndex = 0; shotIndex < shotCount; shotIndex++)
            {
                outColumns[shotIndex] = table.column_append(Pecos.getConvWave_Vel(shotIndex), DataType.Double);
            }

            int outColumn2 = table.column_append(outColumn, DataType.Double);

            for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++)
            {
                double sumTerms = 0.0;

                for (int shotIndex = 0; shotIndex < shotCount; shotIndex++)
                {
                    sumTerms += 1000.0
                                * (table.getDouble(rowIndex, elevColumns [shotIndex])
                                   - table.getDouble(rowIndex, elevColumns [shotIndex + 1]))
                                / table.getDouble(rowIndex, outColumns [shotIndex]);
                }

                double value = 1000.0 * (datumElev - table.getDouble(rowIndex, elevColumns [shotCount])) / longOffset - sumTerms;
                table.putDouble(rowIndex, outColumn2, value);
            }

            appContext.columnRegistry().register(table.name(), outColumn, DataType.Double);
            appContext.columnRegistry().update(table, outColumn);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected void runProcessing()
    {
        try
        {
            settings = new ProcessingSettings();

            if (!settings.accepted)
            {
                return;
            }

            AppContext appContext = AppContext.instance();

            computeVelocities(appContext.receiverTable());
            computeVelocities(appContext.shotTable());

            appContext.redraw();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            if (event.getSource() == componentItem)
            {
                componentManager.showComponent(ComponentPanel.class.getName(), strings[1], strings[1], true);
                return;
            }

            if (event.getSource() == computeItem)
            {
                runProcessing();
                return;
            }

            if (event.getSource() == processItem)
            {
                runOnTables();
                return;
            }

            if (event.getSource() == initItem)
            {
                runSimulation();
                return;
            }

            if (event.getSource() == pickItem)
            {
                new PickDialog(PickType.Picks, true);
                return;
            }

            if (event.getSource() != dialogItem)
            {
                return;
            }

            if (resultDialog == null)
            {
                resultDialog = new ResultDialog(false);
            }

            resultDialog.showDialog();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public static int guard;
    private static final String[] strings;
    // Decodes the string table.
    static
    {
        String[] array2;
        int n4;
        String[] array = (array2 = new String[19]);
        n4 = 0;
        String s = "";
        int n3 = -1;
        do
        {
            int n5 = n3;
            char[] charArray;
            int length = (charArray = s.toCharArray()).length;
            char[] array4;
            char[] array3 = array4 = charArray;
            for (int i = 0; (length = length) > i; ++i)
            {
                int n6 = i % 5;
                char[] array5 = array4;
                int n7 = i;
                char c = array4[i];
                char c2;
                switch (n6)
                {
                    case 0:
                    c2 = '\r';
                    break;
                    case 1:
                    c2 = '1';
                    break;
                    case 2:
                    c2 = '\u0004';
                    break;
                    case 3:
                    c2 = 'F';
                    break;
                    default:
                    c2 = '\u0018';
                    break;
                }
                array5[n7] = (char)(c ^ c2);
            }
            String intern = new String(array3).intern();
            length = array3.length;
            switch (n5)
            {
            default:
                array2[n4] = intern;
                n4 = 1;
                array2 = array;
                n3 = 0;
                s = "";
                continue;
            case 0:
                array2[n4] = intern;
                n4 = 2;
                array2 = array;
                n3 = 1;
                s = "";
                continue;
            case 1:
                array2[n4] = intern;
                n4 = 3;
                array2 = array;
                n3 = 2;
                s = "";
                continue;
            case 2:
                array2[n4] = intern;
                n4 = 4;
                array2 = array;
                n3 = 3;
                s = "";
                continue;
            case 3:
                array2[n4] = intern;
                n4 = 5;
                array2 = array;
                n3 = 4;
                s = "";
                continue;
            case 4:
                array2[n4] = intern;
                n4 = 6;
                array2 = array;
                n3 = 5;
                s = "";
                continue;
            case 5:
                array2[n4] = intern;
                n4 = 7;
                array2 = array;
                n3 = 6;
                s = "";
                continue;
            case 6:
                array2[n4] = intern;
                n4 = 8;
                array2 = array;
                n3 = 7;
                s = "";
                continue;
            case 7:
                array2[n4] = intern;
                n4 = 9;
                array2 = array;
                n3 = 8;
                s = "";
                continue;
            case 8:
                array2[n4] = intern;
                n4 = 10;
                array2 = array;
                n3 = 9;
                s = "";
                continue;
            case 9:
                array2[n4] = intern;
                n4 = 11;
                array2 = array;
                n3 = 10;
                s = "";
                continue;
            case 10:
                array2[n4] = intern;
                n4 = 12;
                array2 = array;
                n3 = 11;
                s = "";
                continue;
            case 11:
                array2[n4] = intern;
                n4 = 13;
                array2 = array;
                n3 = 12;
                s = "";
                continue;
            case 12:
                array2[n4] = intern;
                n4 = 14;
                array2 = array;
                n3 = 13;
                s = "";
                continue;
            case 13:
                array2[n4] = intern;
                n4 = 15;
                array2 = array;
                n3 = 14;
                s = "";
                continue;
            case 14:
                array2[n4] = intern;
                n4 = 16;
                array2 = array;
                n3 = 15;
                s = "";
                continue;
            case 15:
                array2[n4] = intern;
                n4 = 17;
                array2 = array;
                n3 = 16;
                s = "";
                continue;
            case 16:
                array2[n4] = intern;
                n4 = 18;
                array2 = array;
                n3 = 17;
                s = "";
                continue;
            case 17:
                array2[n4] = intern;
                break;
            }
            break;
        } while (true);
        strings = array;
    }
}
