/*
 * Wraps Swing JFileChooser dialogs that pick files or directories, and keeps the last used
 * directory in the user-root Java Preferences. Most pickers call restoreLastDirectory to open in
 * the stored directory, then call rememberDirectory after a confirmed choice. saveFileDialog and
 * the two InDirectory methods start at a caller-given path instead, and only the InDirectory
 * methods save the directory afterwards. Each value-returning method catches any exception, passes
 * it to ExceptionMonitor.add and returns null, or "" for restoreLastDirectory, so a failure looks
 * like a cancelled dialog.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooserHelper {
  /**
   * Preferences key read by restoreLastDirectory and written by rememberDirectory; both must see
   * the same string for the stored directory to round-trip.
   */
  private static final String preferenceKey;

  // Decodes the preference key
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The XOR key repeats every five characters, so positions 0, 5, 10 and so on share one
      // value.
      switch (i % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    preferenceKey = new String(chars).intern();
  }

  /**
   * Returns the stored path whether or not it was applied. The chooser moves there only when it is
   * non-null, ExceptionMonitor.a is 0 and the path exists.
   */
  public static String restoreLastDirectory(JFileChooser chooser) {
    try {
      String rgDirectoryPath = Preferences.userRoot().get(preferenceKey, "");
      if (chooser == null)
        return rgDirectoryPath;

      if (ExceptionMonitor.a != 0 || !Tools_FileSystem.exists_path(rgDirectoryPath))
        return rgDirectoryPath;

      chooser.setCurrentDirectory(new File(rgDirectoryPath));

      return rgDirectoryPath;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return "";
    }
  }

  /**
   * Stores the chooser's current directory, not the selected file, and only when that directory
   * exists on disk.
   */
  public static void rememberDirectory(JFileChooser chooser) {
    try {
      if (ExceptionMonitor.a == 0 && chooser == null)
        return;

      String rgDirectoryPath =
          chooser.getCurrentDirectory().getAbsolutePath();
      if (!Tools_FileSystem.exists_path(rgDirectoryPath))
        return;

      Preferences p = Preferences.userRoot();
      p.put(preferenceKey, rgDirectoryPath);
      // sync and then flush push the new value to the backing store right away.
      p.sync();
      p.flush();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Opens a save dialog at rgPath and returns the chosen absolute path, or null on cancel or when
   * a directory is selected; the remembered directory is neither read nor updated.
   */
  public static String saveFileDialog(String rgPath, String title) {
    final boolean debug = ExceptionMonitor.a != 0;
    try {

      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setCurrentDirectory(new File(rgPath));
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int s = fileChooser.showSaveDialog(null);
      if (s != JFileChooser.APPROVE_OPTION)
        return null;

      File selection = fileChooser.getSelectedFile();
      if (debug ? false : selection.isDirectory())
        return null;

      selection = fileChooser.getSelectedFile();
      return selection.getAbsolutePath();

    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Like saveFileDialog but starts in the remembered directory. After approval it saves the new
   * directory and returns Tools_Strings.confirmSuffix applied to the path and suffix.
   */
  public static String saveFileWithSuffix(String suffix) {
    final boolean debug = ExceptionMonitor.a != 0;
    try {
      JFileChooser fileChooser = new JFileChooser();
      restoreLastDirectory(fileChooser);

      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int s = fileChooser.showSaveDialog(null);
      if (s != JFileChooser.APPROVE_OPTION)
        return null;

      File selection = fileChooser.getSelectedFile();
      if (debug ? false : selection.isDirectory())
        return null;

      selection = fileChooser.getSelectedFile();
      if (!debug) {
        if (selection == null)
          return null;

        rememberDirectory(fileChooser);

        selection = fileChooser.getSelectedFile();
      }
      return Tools_Strings.confirmSuffix(selection.getAbsolutePath(), suffix);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Returns absolute paths only for selections where isFile is true: three picks, one of which no
   * longer exists, give a list of two. Cancel or an empty selection gives null, and no regular
   * files gives an empty list.
   */
  public static ArrayList<String> chooseFiles(ArrayList<String> rgRecent) {
    final boolean debug = ExceptionMonitor.a != 0;
    try {
      JFileChooser fileChooser = new JFileChooser();
      restoreLastDirectory(fileChooser);

      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setMultiSelectionEnabled(true);
      // When ExceptionMonitor.a is nonzero the dialog is skipped and the chooser's current
      // selection is used as is.
      if (debug ? false
          : JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      if (!debug)
        rememberDirectory(fileChooser);

      java.io.File[] selectedFiles = fileChooser.getSelectedFiles();
      if (debug ? false : selectedFiles == null)
        return null;

      if (selectedFiles.length < 1)
        return null;

      ArrayList<String> rgResult = new ArrayList<>();
      for (java.io.File q : selectedFiles) {

        if (debug ? false : q.isFile()) {
          rgResult.add(q.getAbsolutePath());
        }
      }
      return rgResult;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  public static String chooseOpenFile(String title,
      FileNameExtensionFilter filter) {
    try {

      JFileChooser fileChooser = new JFileChooser();

      // Title and filter are applied only when non-null; each inner catch rethrows, so the outer
      // handler still reports the failure.
      try {
        if (title != null) {
          fileChooser.setDialogTitle(title);
        }

      } catch (Exception e) {
        throw (e);
      }
      try {
        if (filter != null) {
          fileChooser.setFileFilter(filter);
        }

      } catch (Exception e) {
        throw (e);
      }

      restoreLastDirectory(fileChooser);

      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      final boolean debug = ExceptionMonitor.a != 0;
      if (debug ? false
          : JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      if (!debug)
        rememberDirectory(fileChooser);
      File selection = fileChooser.getSelectedFile();
      return selection.getAbsolutePath();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Single-file open dialog with no title or filter; it starts in the remembered directory and
   * updates it after approval.
   */
  public static String pickOpenFile() {
    try {

      JFileChooser fileChooser = new JFileChooser();

      restoreLastDirectory(fileChooser);

      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      final boolean debug = ExceptionMonitor.a != 0;
      if (debug ? false
          : JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      if (!debug)
        rememberDirectory(fileChooser);
      File selection = fileChooser.getSelectedFile();
      return selection.getAbsolutePath();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Starts at rgPath rather than the remembered directory, yet still saves the directory the user
   * ends in.
   */
  public static String chooseFilteredFileInDirectory(String rgPath,
      FileNameExtensionFilter filter) {
    final boolean debug = ExceptionMonitor.a != 0;

    try {

      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setCurrentDirectory(new File(rgPath));
      if (debug ? false : true) {
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (filter != null) {
          fileChooser.setFileFilter(filter);
        }

      }

      // Here the dialog is shown whatever ExceptionMonitor.a holds, unlike the pickers that use
      // the remembered directory.
      if (JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      File selection = fileChooser.getSelectedFile();
      if (debug ? false : selection.isDirectory())
        return null;

      selection = fileChooser.getSelectedFile();
      if (!debug) {
        if (selection == null)
          return null;

        rememberDirectory(fileChooser);
        selection = fileChooser.getSelectedFile();
      }

      return selection.getAbsolutePath();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Same flow as chooseFilteredFileInDirectory, without a file filter.
   */
  public static String chooseFileInDirectory(String rgPath) {
    final boolean debug = ExceptionMonitor.a != 0;

    try {

      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setCurrentDirectory(new File(rgPath));
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      if (JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      File selection = fileChooser.getSelectedFile();
      if (debug ? false : selection.isDirectory())
        return null;

      selection = fileChooser.getSelectedFile();
      if (!debug) {
        if (selection == null)
          return null;

        rememberDirectory(fileChooser);
        selection = fileChooser.getSelectedFile();
      }

      return selection.getAbsolutePath();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * DIRECTORIES_ONLY makes the selection a folder, whose absolute path is returned.
   */
  public static String chooseDirectory(String title) {
    try {
      JFileChooser fileChooser = new JFileChooser();

      fileChooser.setDialogTitle(title);

      restoreLastDirectory(fileChooser);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      final boolean debug = ExceptionMonitor.a != 0;
      if (debug ? false
          : JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(null))
        return null;

      if (!debug)
        rememberDirectory(fileChooser);
      File selection = fileChooser.getSelectedFile();
      return selection.getAbsolutePath();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
  }
}
