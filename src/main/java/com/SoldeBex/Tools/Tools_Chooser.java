/*
 * Opens Swing file choosers to pick a file, several files, a save path or a directory, and returns
 * absolute paths as strings. It returns null when the dialog is cancelled or when an exception is
 * caught and passed to ExceptionMonitor. Most pickers share one remembered directory in the user
 * Preferences. prepareCurrentPath reads it and moves a new chooser there before the dialog is
 * shown, and saveCurrentPath writes the chooser's directory back after an approved choice. The
 * _StartPath variants start from a directory the caller gives instead. Several branches depend on
 * the static Tools_Widget.flag, which decides whether some dialogs are shown and which checks run.
 */
package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Tools_Chooser
  {
    /**
     * Key under which the last-used directory is stored in the user-root Preferences node; the
     * static initializer below sets it once.
     */
    private static final String prefKey;
// Preference Key -------------------------------------------------------------+
    
    static
      { final String crypt_me = "".intern();
        final char[] crypt_chars = crypt_me.toCharArray();
        final int crypt_len = crypt_chars.length;
        final char[] keys = new char[5];
        keys[0] = 0x75;
        keys[1] = 0x42;
        keys[2] = 0x60;
        keys[3] = 0x76;
        keys[4] = 0x11;
        // Each character is XORed with keys[i % 5], cycling through the five values in turn, so
        // the resulting key has the same length as the source string.
        for(int i=0; i<crypt_len; i++)
          { crypt_chars[i] ^= keys[i % 5]; }
        final String crypt_key = new String(crypt_chars).intern();
        // Interning makes prefKey the canonical String instance for that text.
        prefKey = crypt_key;
      }
// Public Methods --------------------------------------------------------------+
    
 // Prepare Current Path
    /**
     * Get the directory path stored in the user preferences, and move the
     * JFileChooser to it when that path exists.
     */
    public static String prepareCurrentPath(final JFileChooser chooser)
      { try
          { final String result = Preferences.userRoot().get(prefKey, "");
            // Without a chooser the stored path is still returned, so a caller can read the
            // preference without moving any dialog.
            if(chooser==null || Tools_Widget.flag!=0)
              { return result; }
            // A stored path that no longer exists is ignored and the chooser keeps its default
            // directory, but the stored string is still returned unchanged.
            if(Tools_FileSystem.exists_path(result))
              chooser.setCurrentDirectory(new File(result));
            return result;
          }
        catch(Exception e)
          { ExceptionMonitor.add(e);
            // Any failure gives an empty string, the same default that is returned when no
            // preference has been stored yet.
            return "";
          }
      }

 // Save Current Path
    /**
     * Remember the path of the current directory of the JFileChooser, for when
     * the user wants to find another file later.
     */
    public static void saveCurrentPath(final JFileChooser chooser)
      { try
          { if(chooser==null && Tools_Widget.flag==0) return;
            // The chooser's current directory is stored, not the selected file, so the next dialog
            // opens beside the last choice.
            final String currDirPath = chooser.getCurrentDirectory().getAbsolutePath();
            // A directory that does not exist is never stored, so the preference keeps its
            // previous value.
            if(!Tools_FileSystem.exists_path(currDirPath)) return;
            final Preferences userPref = Preferences.userRoot();
            userPref.put(prefKey,currDirPath);
            // sync followed by flush writes the new value to the backing store straight away
            // instead of leaving it to be persisted later.
            userPref.sync();
            userPref.flush();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
      }
    
 // Choose a Save File (Starting Path)
    public static String getSaveFileName_StartPath(String startPath, String dialogTitle)
      { final boolean b = (Tools_Widget.flag!=0);
        try
          { final JFileChooser chooser = new JFileChooser();
            // Starts at the caller's directory and, unlike getSaveFileName, neither reads nor
            // writes the remembered preference path.
            chooser.setCurrentDirectory(new File(startPath));
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Cancelling or closing the dialog returns null; when flag is zero, choosing a
            // directory also returns null, so only file paths come back.
            if( chooser.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION ||
                (!b && chooser.getSelectedFile().isDirectory()) )
              return null;
            return chooser.getSelectedFile().getAbsolutePath();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    
// Save File(s) / Get File(s) ----------------------------------------------------+
        
 // One Save File
    /**
     * @param extension  A suffix like ".txt" that is passed to
     *                     Tools_Strings.confirmSuffix together with the chosen path.
     */
    public static String getSaveFileName(String extension)
      { final boolean b = (Tools_Widget.flag!=0);
        try
          { final JFileChooser chooser = new JFileChooser();
            // Opens in the remembered directory; the string that prepareCurrentPath returns is not
            // needed here.
            prepareCurrentPath(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if( chooser.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION )
              return null;
            if(!b && chooser.getSelectedFile().isDirectory())
              return null;
            File result = chooser.getSelectedFile();
            if(!b)
              { if(result==null) return null;
                // The directory is remembered only after the user approved a file, so a cancelled
                // dialog leaves the stored path as it was.
                saveCurrentPath(chooser);
                result = chooser.getSelectedFile();
              }
            return Tools_Strings.confirmSuffix(result.getAbsolutePath(), extension);
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    
 // Get Files - getFileNames
    public static ArrayList<String> getFileNames(final ArrayList<String> extensions)
      { final boolean b = (Tools_Widget.flag!=0);
        try
          { final JFileChooser chooser = new JFileChooser();
            prepareCurrentPath(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Multi-selection lets getSelectedFiles return several files from a single dialog.
            chooser.setMultiSelectionEnabled(true);
            if(!b)
              { if( chooser.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION )
                  return null;
                saveCurrentPath(chooser);
              }
            final File[] selectedFiles = chooser.getSelectedFiles();
            if(!b && selectedFiles==null)
              return null;
            // An approved dialog with nothing selected gives null rather than an empty list.
            if(selectedFiles.length < 1)
              return null;
            final ArrayList<String> result = new ArrayList<>();
            // With flag zero only entries that are existing regular files are kept, so the list
            // can be shorter than the selection; three selections, one of them since deleted, give
            // two paths.
            for(File nextFile : selectedFiles)
               { if(!b && nextFile.isFile())
                   result.add(nextFile.getAbsolutePath());
               }
            return result;
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    
 // Get File - getFileName
    public static String getFileName(String title, FileNameExtensionFilter filter)
      { try
          { final JFileChooser chooser = new JFileChooser();
            // Title and filter are both optional; null keeps the chooser's defaults.
            if(title!=null) chooser.setDialogTitle(title);
            if(filter!=null) chooser.setFileFilter(filter);
            prepareCurrentPath(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if(Tools_Widget.flag==0)
              { if(chooser.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION)
                  return null;
                saveCurrentPath(chooser);
              }
            // No directory check is made here; the FILES_ONLY mode set above is what limits the
            // selection to files.
            return chooser.getSelectedFile().getAbsolutePath();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    /**
     * Same flow as the overload above, with the chooser's default title and no filter.
     */
    public static String getFileName()
      { try
          { final JFileChooser chooser = new JFileChooser();
            prepareCurrentPath(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if(Tools_Widget.flag==0)
              { if(chooser.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION)
                  return null;
                saveCurrentPath(chooser);
              }
            return chooser.getSelectedFile().getAbsolutePath();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }

 // Choose a File (Starting Path)
    public static String getFileName_StartPath(String startPath, FileNameExtensionFilter filter)
      { final boolean b = (Tools_Widget.flag!=0);
        try
          { JFileChooser chooser = new JFileChooser();
            // A null startPath makes the File constructor throw, which is caught and leads to a
            // null return.
            chooser.setCurrentDirectory(new File(startPath));
            // With flag zero the dialog is limited to files and the optional filter is installed
            // before it opens.
            if(!b)
              { chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if(filter!=null) chooser.setFileFilter(filter);
              }
            if( chooser.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION ||
                (!b && chooser.getSelectedFile().isDirectory()==true) )
              return null;
            File result = chooser.getSelectedFile();
            if(!b)
              { if(result==null) return null;
                // Remembering the current directory here means later prepareCurrentPath calls open
                // where this dialog ended.
                saveCurrentPath(chooser);
                result = chooser.getSelectedFile();
              }
            return result.getAbsolutePath();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    /**
     * Same flow as the overload above but without a filter; the test is inverted, so success
     * returns inside the if and every other outcome falls through to null.
     */
    public static String getFileName_StartPath(String startPath)
      { final boolean b = (Tools_Widget.flag!=0);
        try
          { final JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(startPath));
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if( chooser.showOpenDialog(null)==JFileChooser.APPROVE_OPTION &&
                (b || chooser.getSelectedFile().isDirectory()==false) )
              { File result = chooser.getSelectedFile();
                if(!b)
                  { if(result==null) return null;
                    saveCurrentPath(chooser);
                    result = chooser.getSelectedFile();
                  }
                return result.getAbsolutePath();
              }
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
    
 // Choose a Directory
    public static String getDirectory(String title)
      { try
          { final JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(title);
            prepareCurrentPath(chooser);
            // In DIRECTORIES_ONLY mode getSelectedFile returns the chosen folder, while
            // saveCurrentPath stores the chooser's current directory.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if(Tools_Widget.flag==0)
              { if(chooser.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION)
                  return null;
                saveCurrentPath(chooser);
              }
            return chooser.getSelectedFile().getAbsolutePath();
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
        return null;
      }
  }
