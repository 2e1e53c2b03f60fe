package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Builds the main menu and handles its actions.
 */
public class MainMenu2 implements ActionListener
{
    // Main Menu
    protected JMenu
            fileMenu;
    protected JMenuItem // file menu items.
            openItem,
            importItem,
            exportItem,

            calibrateItem,
            resetItem,

            loadTraceItem,
            saveTraceItem,

            settingsItem,
            toolItemJ,

            openShotItem,
            newShotItem,

            processItem,

            exitItem,
            aboutItem;
    protected JMenuItem // more file menu items.
            clearItem,
            pickItem,
            exportPointsItem,
            sessionItem,
            projectItem,
            layoutItem,
            pickCheckItem,
            reportItem;
    protected JMenu
            toolsMenu; // sub-menu of file.
    protected JMenuItem // tools sub-menu items.
            fieldItemY,
            coordsItemZ,
            coordsItemA,
            fieldItemB,
            fieldItemC,
            combinedItemD,
            combinedItemE,
            columnItemF,
            columnItemG;
    protected JMenu
            viewMenu; // sub-menu of file.
    protected JMenuItem // sub-menu items of view.
            viewItemI,
            viewItemJ,
            viewItemK,
            viewItemL,
            viewItemM,
            viewItemN,
            viewItemO,
            viewItemP;
    protected PickManagerA
            pickManagerQ;
    protected PickManagerB
            pickManagerR;
    protected PickSetDialog
            pickSetS,
            pickSetT;
    protected TraceInfo
            sectionManagerU;
    protected FileOptions
            columnManagerV;
    protected ShotManager
            shotManagerW;
    FitDialog
            calibrationDialogX,
            calibrationDialogY;
    protected ListManager
            listManagerZ;

    public MainMenu2(JMenuBar menuBar)
    {
        boolean
                batchMode;

        this.fileMenu = new JMenu(MainMenu2.strings[16]);
        this.toolsMenu = new JMenu(MainMenu2.strings[26]);
        this.viewMenu = new JMenu(MainMenu2.strings[36]);
        this.pickManagerQ = new PickManagerA();

        this.pickManagerR = new PickManagerB();
        this.pickSetS = new PickSetDialog(false);
        this.pickSetT = new PickSetDialog(true);

        try
        {
            AppContext appContext = AppContext.getInstance();
            batchMode = appContext.getParameters().string_get(MainMenu2.strings[27], MainMenu2.strings[22]).equalsIgnoreCase(MainMenu2.strings[49]);
            boolean enable = appContext.isAdvanced();

            menuBar.add(this.fileMenu);

            //////////////
            // File Menu
            this.openItem = this.createItem(this.fileMenu, MainMenu2.strings[25]);

            this.fileMenu.addSeparator();
            this.importItem = this.createItem(this.fileMenu, MainMenu2.strings[53]);
            this.exportItem = this.createItem(this.fileMenu, MainMenu2.strings[13]);

            if (enable)
            {
                this.calibrateItem = this.createItem(this.fileMenu, MainMenu2.strings[19]);
                this.resetItem = this.createItem(this.fileMenu, MainMenu2.strings[42]);
            }
            this.fileMenu.addSeparator();
            this.loadTraceItem = this.createItem(this.fileMenu, MainMenu2.strings[48]);
            this.saveTraceItem = this.createItem(this.fileMenu, MainMenu2.strings[18]);

            this.fileMenu.addSeparator();
            this.openShotItem = this.createItem(this.fileMenu, MainMenu2.strings[23]);
            this.newShotItem = this.createItem(this.fileMenu, MainMenu2.strings[24]);

            this.fileMenu.addSeparator();
            this.toolItemJ = this.createItem(this.fileMenu, MainMenu2.strings[33]);

            this.fileMenu.addSeparator();
            this.fileMenu.add(this.toolsMenu);

            //////////////////
            // Tools-Tasks Sub Menu
            this.fieldItemY = this.createItem(this.toolsMenu, MainMenu2.strings[17]);
            this.coordsItemZ = this.createItem(this.toolsMenu, MainMenu2.strings[15]);
            this.coordsItemA = this.createItem(this.toolsMenu, MainMenu2.strings[20]);

            this.toolsMenu.addSeparator();
            this.fieldItemB = this.createItem(this.toolsMenu, MainMenu2.strings[46]);
            this.fieldItemC = this.createItem(this.toolsMenu, MainMenu2.strings[29]);

            this.toolsMenu.addSeparator();
            this.combinedItemD = this.createItem(this.toolsMenu, MainMenu2.strings[43]);
            this.combinedItemE = this.createItem(this.toolsMenu, MainMenu2.strings[47]);

            this.toolsMenu.addSeparator();
            this.columnItemF = this.createItem(this.toolsMenu, MainMenu2.strings[38]);

            this.fileMenu.add(this.viewMenu);

            this.viewItemI = this.createItem(this.viewMenu, MainMenu2.strings[35]);
            this.viewItemJ = this.createItem(this.viewMenu, MainMenu2.strings[32]);
            this.viewItemK = this.createItem(this.viewMenu, MainMenu2.strings[52]);
            this.viewItemL = this.createItem(this.viewMenu, MainMenu2.strings[34]);
            this.viewItemM = this.createItem(this.viewMenu, MainMenu2.strings[45]);
            this.viewMenu.addSeparator();
            this.viewItemO = this.createItem(this.viewMenu, MainMenu2.strings[44]);
            this.viewItemP = this.createItem(this.viewMenu, MainMenu2.strings[41]);

            //////////////////////
            // File Menu Items
            this.fileMenu.addSeparator();
            this.clearItem = this.createItem(this.fileMenu, MainMenu2.strings[50]);
            this.exitItem = this.createItem(this.fileMenu, MainMenu2.strings[14]);

            this.aboutItem = this.createItem(this.fileMenu, MainMenu2.strings[31]);
            this.pickItem = this.createItem(this.fileMenu, MainMenu2.strings[51]);
            this.exportPointsItem = this.createItem(this.fileMenu, MainMenu2.strings[37]);

            this.sessionItem = this.createItem(this.fileMenu, MainMenu2.strings[21]);
            this.projectItem = this.createItem(this.fileMenu, MainMenu2.strings[40]);
            this.fileMenu.addSeparator();
            this.layoutItem = this.createItem(this.fileMenu, MainMenu2.strings[30]);

            // The remaining items are only added in batch mode.
            if (!batchMode)
                return;

            this.fileMenu.addSeparator();
            this.pickCheckItem = this.createItem(this.fileMenu, MainMenu2.strings[39]);

            this.reportItem = this.createItem(this.fileMenu, MainMenu2.strings[28]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenuItem createItem(JMenu menu, String text)
    {
        JMenuItem item;

        try
        {
            item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return null;
    }

    // Doubles every non-negative value of the column, if the column exists.
    protected void scaleTraceColumn()
    {
        ITraceTable
                traceTable;
        int
                n;
        long
                l1;
        float
                f1;

        try
        {
            traceTable = AppContext.getInstance().getSurvey().traceTable();

            if (traceTable.column_exists(MainMenu2.strings[60]))
            {
                n = traceTable.column_indexOfColumn(MainMenu2.strings[60]);

                l1 = 0;

                while (l1 < traceTable.rowCount())
                {
                    f1 = traceTable.getFloat(l1, n);

                    if (f1 >= 0)
                        traceTable.putFloat(l1, n, 2.0f * f1);

                    if ((l1 % 200000) == 0)
                        System.out.println(MainMenu2.strings[90] + l1);

                    l1++;
                }

                traceTable.saveCurrentSection();
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected void runCalibrationOne()
    {
        double
                df1,
                df2,
                df3;
        CalibrationTaskOne
                calibrationTask;

        try
        {
            if (JOptionPane.showConfirmDialog(null, MainMenu2.strings[9], MainMenu2.strings[8], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            if (calibrationDialogX == null)
                calibrationDialogX = new FitDialog(null, MainMenu2.strings[54], MainMenu2.strings[7], MainMenu2.strings[55], MainMenu2.strings[56]);

            calibrationDialogX.display();

            if (!calibrationDialogX.accepted)
                return;

            df1 = calibrationDialogX.getValue(0, 3000.0, 500.0, 10000.0);
            df2 = calibrationDialogX.getValue(1, 500.0, 100.0, 2000.0);
            df3 = (calibrationDialogX.getValue(2, df1 + 100.0, df1 + 50.0, 30000.0) - df1) / df2;

            calibrationTask = new CalibrationTaskOne();
            calibrationTask.slope = df3;
            calibrationTask.start = df1;
            calibrationTask.apply(AppContext.getInstance().getSurvey().traceTable(), null);

            JOptionPane.showMessageDialog(null, MainMenu2.strings[11], MainMenu2.strings[11], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected void runCalibrationTwo()
    {
        double
                df1,
                df2,
                df3,
                df4,
                df5;
        CalibrationTaskTwo
                calibrationTaskTwo;

        try
        {
            if (JOptionPane.showConfirmDialog(null, MainMenu2.strings[9], MainMenu2.strings[8], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            if (this.calibrationDialogY == null)
                this.calibrationDialogY = new FitDialog(null, MainMenu2.strings[6], MainMenu2.strings[7], MainMenu2.strings[0], MainMenu2.strings[3], MainMenu2.strings[2], MainMenu2.strings[5]);

            this.calibrationDialogY.setFieldText(0, MainMenu2.strings[12]);
            this.calibrationDialogY.setFieldText(1, MainMenu2.strings[4]);
            this.calibrationDialogY.setFieldText(2, MainMenu2.strings[10]);
            this.calibrationDialogY.setFieldText(3, "");
            this.calibrationDialogY.setFieldText(4, MainMenu2.strings[1]);

            this.calibrationDialogY.display();

            if (!this.calibrationDialogY.accepted)
                return;

            df1 = this.calibrationDialogY.getValue(0, 3000.0, 500.0, 10000.0);
            df2 = this.calibrationDialogY.getValue(1, 100.0, -100.0, 100000.0);
            df3 = this.calibrationDialogY.getValue(2, df1 + 100.0, df1 + 50.0, 30000.0);

            df4 = this.calibrationDialogY.getValue(3, df2 - 400.0, df2 - 5000.0, df2 - 50.0);
            df5 = this.calibrationDialogY.getValue(4, df3 + 100.0, df3 + 50.0, 30000.0);

            calibrationTaskTwo = new CalibrationTaskTwo();
            calibrationTaskTwo.points[0] = df1;
            calibrationTaskTwo.points[1] = df3;
            calibrationTaskTwo.points[2] = df5;

            calibrationTaskTwo.offsets[1] = df2;
            calibrationTaskTwo.offsets[2] = df4;

            calibrationTaskTwo.apply(AppContext.getInstance().getSurvey().traceTable(), null);

            JOptionPane.showMessageDialog(null, MainMenu2.strings[11], MainMenu2.strings[11], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        AppContext
                appContext;
        boolean
                batchMode,
                b;
        IComponentManager
                componentManager;
        int
                n;

        try
        {
            appContext = AppContext.getInstance();
            batchMode = appContext.getParameters().string_get(MainMenu2.strings[27], MainMenu2.strings[22]).equalsIgnoreCase(MainMenu2.strings[49]);
            componentManager = SharedApplicationData.singleton().getComponentManager();

            if (e.getSource() == this.viewItemP)
            {
                this.runCalibrationTwo();
                return;
            }

            if (e.getSource() == this.viewItemO)
            {
                this.runCalibrationOne();
                return;
            }

            if (e.getSource() == this.openItem)
            {
                appContext.open();
                return;
            }

            if (e.getSource() == this.combinedItemD)
            {
                new ShowFieldDialog(false, FieldType.FFIDPointNumber, true).run();
                return;
            }

            if (e.getSource() == this.fieldItemB)
            {
                new ShowFieldDialog(false, FieldType.FFID, true).run();
                return;
            }

            if (e.getSource() == this.fieldItemY)
            {
                new ShowFieldDialog(false, FieldType.Coords, true).run();
                return;
            }

            if (e.getSource() == this.columnItemF)
            {
                new ShowFieldDialog(false, FieldType.CombinedLinePoint, true).run();
                return;
            }

            if (e.getSource() == this.reportItem)
            {
                b = appContext.shotTable().column_exists(MainMenu2.strings[85]);

                if (b)
                {
                    b = appContext.getSurvey().traceTable().column_exists(MainMenu2.strings[64]);

                    if (b)
                    {
                        String fileName = Tools_Chooser.getFileName();

                        if (fileName != null)
                        {
                            FitDialog temp = new FitDialog(null, MainMenu2.strings[86], MainMenu2.strings[84]);
                            temp.setFieldText(0, "");

                            temp.showDialog(MainMenu2.strings[58]);

                            if (temp.accepted)
                            {
                                final FileOpenCommand fileOpen = new FileOpenCommand();
                                fileOpen.fileName = fileName;
                                fileOpen.offset = temp.getValue(0, 0.0, -10000.0, 10000.0);
                                appContext.runTask(fileOpen);
                            }
                        }
                    }
                    else
                        JOptionPane.showMessageDialog(null, MainMenu2.strings[88], MainMenu2.strings[75], JOptionPane.ERROR_MESSAGE);

                }
                else
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[76], MainMenu2.strings[75], JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (e.getSource() == this.pickCheckItem)
            {
                if (!appContext.shotTable().column_exists(MainMenu2.strings[85]))
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[76], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                final String saveFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[78]);
                if (saveFileName != null)
                {
                    FileSaveCommand save = new FileSaveCommand();
                    save.fileName = saveFileName;
                    save.columnName = MainMenu2.strings[60];
                    appContext.runTask(save);
                }
                return;
            }

            if (e.getSource() == this.coordsItemA)
            {
                new ShowFieldDialog(true, FieldType.Coords, false).run();
                return;
            }

            if (e.getSource() == this.coordsItemZ)
            {
                new ShowFieldDialog(true, FieldType.Coords, true).run();
                return;
            }

            if (e.getSource() == this.combinedItemE)
            {
                if (!appContext.shotTable().column_exists(MainMenu2.strings[70]))
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[66], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                new ShowFieldDialog(true, FieldType.FFIDPointNumber, true).run();
                return;
            }

            if (e.getSource() == this.fieldItemC)
            {
                b = appContext.shotTable().column_exists(MainMenu2.strings[70]);
                if (b)
                {
                    b = appContext.getSurvey().traceTable().column_exists(MainMenu2.strings[64]);

                    if (!b)
                    {
                        JOptionPane.showMessageDialog(null, MainMenu2.strings[88], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[66], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                new ShowFieldDialog(true, FieldType.FFID, true).run();
                return;
            }

            if (e.getSource() == this.columnItemG)
            {
                new ShowFieldDialog(true, FieldType.CombinedLinePoint, true).run();
                return;
            }

            if (e.getSource() == this.viewItemN)
            {
                this.scaleTraceColumn();
                return;
            }

            if (e.getSource() == this.processItem)
            {
                if (this.shotManagerW == null)
                    this.shotManagerW = new ShotManager();

                this.shotManagerW.showDialog();

                if (this.shotManagerW.accepted)
                    this.shotManagerW.process();
                return;
            }

            if (e.getSource() == this.newShotItem)
            {
                new NewProjectCommand();
                return;
            }

            if (e.getSource() == this.openShotItem)
            {
                new ShowPanelCommand(false);
                return;
            }

            if (e.getSource() == this.toolItemJ)
            {
                componentManager.showComponent(OffsetCorrectionWorker.class.getName(), MainMenu2.strings[33], MainMenu2.strings[33], true);
                return;
            }

            if (e.getSource() == this.settingsItem)
            {
                componentManager.showComponent(ComponentTools.class.getName(), MainMenu2.strings[63], MainMenu2.strings[63], false);
                return;
            }

            if (e.getSource() == this.resetItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[74];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[79], MainMenu2.strings[69], false);
                return;
            }

            if (e.getSource() == this.calibrateItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[89];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[68], MainMenu2.strings[82], false);
                return;
            }

            if (e.getSource() == this.exportItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[62];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[80], MainMenu2.strings[80], false);
                return;
            }

            if (e.getSource() == this.importItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[72];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[61], MainMenu2.strings[61], false);
                return;
            }

            if (e.getSource() == this.loadTraceItem)
            {
                componentManager.showComponent(ComponentView.class.getName(), MainMenu2.strings[73], MainMenu2.strings[73], false);
                return;
            }

            if (e.getSource() == this.saveTraceItem)
            {
                componentManager.showComponent(ComponentStats.class.getName(), MainMenu2.strings[81], MainMenu2.strings[81], false);
                return;
            }

            if (e.getSource() == this.viewItemI)
            {
                b = appContext.getSurvey().traceTable().needToExpandTableMemory(DataType.Float);

                if (b)
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[77], MainMenu2.strings[57], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                this.pickManagerQ.showDialog();

                if (this.pickManagerQ.columnAdded)
                    Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);

                return;
            }

            if (e.getSource() == this.viewItemM)
            {
                this.pickSetT.editPicks();

                if (this.pickSetT.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.viewItemL)
            {
                this.pickSetS.editPicks();

                if (this.pickSetS.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.viewItemJ)
            {
                PickController.getInstance().editPicks(null);

                if (PickController.getInstance().picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.viewItemK)
            {
                b = batchMode;

                if (b)
                {
                    this.pickManagerR.run();
                }
                else
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[59], MainMenu2.strings[65], JOptionPane.WARNING_MESSAGE);

                return;
            }

            if (e.getSource() == this.clearItem)
            {
                appContext.runTask(() -> new ShotStatsTask().execute(AppContext.getInstance().monitor()));
                return;
            }

            if (e.getSource() == this.aboutItem)
            {
                appContext.runTask(() -> new TraceTableResetTask().execute(AppContext.getInstance().monitor()));
                return;
            }

            if (e.getSource() == this.exitItem)
            {
                if (this.listManagerZ == null)
                    this.listManagerZ = new ListManager();

                this.listManagerZ.showDialog();
                if (this.listManagerZ.accepted)
                    this.listManagerZ.process();
                return;
            }

            if (e.getSource() == this.sessionItem)
            {
                ShotRecordExporter
                        tableExporter;

                final String directory = Tools_Chooser.getDirectory(MainMenu2.strings[87]);
                if (directory != null)
                {
                    tableExporter = new ShotRecordExporter();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        tableExporter.useFilter = (n == JOptionPane.OK_OPTION);
                        tableExporter.filter = appContext.getSelection();
                    }
                    tableExporter.outputPath = directory;
                    appContext.runTask(() -> tableExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.projectItem)
            {
                if (this.sectionManagerU == null)
                    this.sectionManagerU = new TraceInfo();

                this.sectionManagerU.showDialog();
                if (this.sectionManagerU.accepted)
                {
                    final SyntheticDataExporter syntheticDataExporter = new SyntheticDataExporter();

                    syntheticDataExporter.outputPath = this.sectionManagerU.getBasePath();
                    syntheticDataExporter.parameters2 = this.sectionManagerU.getParameters();

                    appContext.runTask(() -> syntheticDataExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.layoutItem)
            {
                if (this.columnManagerV == null)
                    this.columnManagerV = new FileOptions();

                this.columnManagerV.showDialog();
                if (this.columnManagerV.accepted)
                {
                    final ShotExporter shotExporter = new ShotExporter();

                    shotExporter.outputPath = this.columnManagerV.outputPath;

                    appContext.runTask(() -> shotExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.exportPointsItem)
            {
                final String reportFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[78]);
                if (reportFileName != null)
                {
                    LimitCalculator
                            limitCalculator;

                    limitCalculator = new LimitCalculator();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        limitCalculator.useFilter = (n == JOptionPane.OK_OPTION);

                        limitCalculator.filter = appContext.getSelection();
                    }
                    limitCalculator.outputPath = reportFileName;

                    appContext.runTask(() -> limitCalculator.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.pickItem)
            {
                final String exportTraceFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[83]);

                if (exportTraceFileName != null)
                {
                    TraceExportTask
                            exportTraceTask;

                    exportTraceTask = new TraceExportTask();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        exportTraceTask.useFilter = (n == JOptionPane.OK_OPTION);

                        exportTraceTask.traceFilter = appContext.getSelection();
                    }
                    exportTraceTask.outputPath = exportTraceFileName;

                    appContext.runTask(() -> exportTraceTask.execute(AppContext.getInstance().monitor()));
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

    // Texts used by the menu, stored XOR-encoded.
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        String[] s = new String[91];

        for (int i = 0; i < s.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0, n = chars.length; n > j; j++)
            {
                switch (j % 5)
                {
                    case 0:
                        chars[j] = (char) (chars[j] ^ 123);
                        break;
                    case 1:
                        chars[j] = (char) (chars[j] ^ 77);
                        break;
                    case 2:
                        chars[j] = (char) (chars[j] ^ 2);
                        break;
                    case 3:
                        chars[j] = (char) (chars[j] ^ 101);
                        break;
                    default:
                        chars[j] = (char) (chars[j] ^ 84);
                        break;
                }
            }
            s[i] = new String(chars).intern();
        }
        strings = s;
    }
}
