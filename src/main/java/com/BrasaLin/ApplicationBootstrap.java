package com.BrasaLin;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The program's start, called by Launcher: sets up the environment and the shared application
 * data, builds the main window and puts every menu of the program on its menu bar.
 */
public class ApplicationBootstrap {

    private static String libraryPath = "";

    /** The folder that holds the native libraries. */
    public static void setLibraryPath(String path) {
        libraryPath = path;
    }

    /** Builds the main window; the third argument is not used by this start. */
    public static JFrame createMainWindow(String title, String[] args, String unused) {
        try {
            Environment.init(args);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // started with a job's options: run that job of the workspace's job queue, show no window
        if (WorkspaceManager.getInstance().hasRequiredArgs(args)) {
            WorkspaceManager.getInstance().runFromArgs(args);
            return null;
        }
        MainWindow window = new MainWindow(new ArrayList<LabeledComponent>(), title, 1100, 950);
        SharedApplicationData.singleton().setAppFrame(window, window);
        JMenuBar menuBar = window.getJMenuBar();
        addMenus(menuBar);
        return window;
    }

    /** Each menu class of the program adds its menu to the bar given to its constructor. */
    static void addMenus(JMenuBar menuBar) {
        new ParameterMenu(menuBar);
        new MainMenuBar2(menuBar);
        new LaunchMenu(menuBar);
        new WindowMenu(menuBar);
        new MenuBuilder2(menuBar);
        new AnalysisMenu2(menuBar);
        new MainMenuListener(menuBar);
        new CalibrationMenu(menuBar);
        new FileMenu(menuBar);
        new TraceExporter2(menuBar);
        new ProcessingMenu(menuBar);
        new ToolMenu(menuBar);
        new MongoExportMenu(menuBar);
        new MainMenu2(menuBar);
        new MainMenuHandler(menuBar);
        new HelpMenu(menuBar);
        new MainMenuBuilder(menuBar);
        new AppMenu(menuBar);
        new MainMenu3(menuBar);
        new MainMenuBar(menuBar);
        new NewFileMenu(menuBar);
        new MainMenu(menuBar);
        new MenuHandler(menuBar);
        new AnalysisMenu(menuBar);
        new DatabaseMenu(menuBar);
        new MenuController3(menuBar);
        new MenuBarBuilder(menuBar);
        new VelocityMenu(menuBar);
        new SessionManager(menuBar);
        new MainMenu6(menuBar);
        new MenuBarHandler(menuBar);
        new ExternalToolMenu(menuBar);
        new ToolMenu2(menuBar);
        new MongoBenchmarkMenu(menuBar);
        new MainMenuController(menuBar);
        new HelpMenuBar(menuBar);
        new ViewMenu(menuBar);
        new AppMenuBar(menuBar);
        new ToolMenu3(menuBar);
        new BenchmarkMenu(menuBar);
        new MenuActions(menuBar);
        new ApplicationMenu2(menuBar);
        new DocumentMenu(menuBar);
        new WindowsMenu(menuBar);
        new ComponentMenu(menuBar);
        new ToolsMenu2(menuBar);
        new SeismicVelocityMenu(menuBar);
        new MongoDataMenu(menuBar);
        new MenuActionHandler(menuBar);
        new MenuController(menuBar);
        new InversionMenu(menuBar);
        new ApplicationMenu(menuBar);
        new ActionMenu(menuBar);
        new CalculatorMenu(menuBar);
        new MainMenu4(menuBar);
        new MainMenu5(menuBar);
        new TraceExportMenu(menuBar);
        new ReportMenu(menuBar);
        new TomographyMenu(menuBar);
        new HelpMenu2(menuBar);
        new ToolsMenu(menuBar);
        new MenuBuilder(menuBar);
        new ComputeMenu(menuBar);
        new TraceDbMenu(menuBar);
        new MenuBarBuilder2(menuBar);
        new ToolbarMenuController(menuBar);
        new SettingsMenu(menuBar);
        new ProjectMenu(menuBar);
        new ComponentMenu2(menuBar);
        new TraceMenuController(menuBar);
        new ProjectMenu2(menuBar);
        new ConvWaveMenu(menuBar);
        new AppMenu3(menuBar);
        new AppMenu2(menuBar);
        new PecosMenu(menuBar);
        new RecentFilesMenu(menuBar);
    }
}
