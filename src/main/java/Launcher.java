/*
 * Starts a Swing application: it finds the directory holding the running code, turns on debug mode
 * in Environment when the jar's name matches a decoded string, and looks for a library file beside
 * it or under a fallback subpath. It then hands that directory to ApplicationBootstrap and
 * Environment and shows the window that ApplicationBootstrap builds. Every string comes from
 * decode when the class is initialised, before main runs.
 */
import com.SoldeBex.Application.Environment;
import com.BrasaLin.ApplicationBootstrap;

import java.io.File;

import javax.swing.JFrame;

public class Launcher {
    public static int reserved;
    /**
     * Zero, the default for a static int, runs the library lookup and path setup; any other value
     * skips both.
     */
    public static int debugFlag;
    /**
     * Index 0 goes to window creation, 1 is the fallback subpath, 2 the library file suffix and 3
     * the debug jar name.
     */
    private static final String[] strings = decode(new String[] {"", "", "", ""});


    public static void main(String[] args) {
        try {
             // Resolve the path to the executing location.
            File jarLocation = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            String exeDir = jarLocation.getParentFile().getAbsolutePath();

            // Enable debug mode depending on the jar's file name.

            {
                // Only the bare file name is compared, case-sensitively.
                boolean isDebugApp = jarLocation.getName().equals(strings[3]);

                Environment.setIsDebug(isDebugApp);
            }

            {
                File applicationPath = new File(exeDir);
                // The suffix is appended to the path with no separator added, so it must carry its
                // own.
                boolean hasLibrary = new File(applicationPath.getAbsoluteFile() + strings[2]).exists();
                if (debugFlag == 0) {
                    if (!hasLibrary) {
                        // Library was not found in the same directory as the executable. Try the fallback location:
                        exeDir += strings[1];


                        applicationPath = new File(exeDir);
                        hasLibrary = new File(applicationPath.getAbsoluteFile() + strings[2]).exists();
                    }

                    // Configure the absolute library path.
                    ApplicationBootstrap.setLibraryPath(exeDir);
                    // Both receive the fallback directory whenever the first check failed, even if
                    // the file is absent there too.
                    Environment.setExecutableDirectory(exeDir);
                }

            }
            // Create the main window and show it.
            JFrame applicationMainWindow = ApplicationBootstrap.createMainWindow(strings[0], args, null);
             if(debugFlag!=0 || applicationMainWindow != null) {
                    applicationMainWindow.setVisible(true);
                }
        } catch (Exception e) {
            // Any failure in lookup or window creation is printed, and main then returns without
            // showing a window.
            e.printStackTrace();
        }


    }

    // XOR-decodes each string with a repeating five-value key.
    private static String[] decode(String[] encoded) {
        String[] ret = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
                            char[] chars = encoded[n].toCharArray();
                            for(int len = chars.length, i = 0; len > i; i++) {
                                char original = chars[i];
                                // The key cycles every five characters; index 7 gives j = 2, so
                                // that character is XORed with 'z'.
                                int j = i % 5;
                                int key = 0;
                                switch(j) {
                                    case 0:
                                    key = '4';
                                break;
                                case 1:
                                key = '/';
                                break;
                                case 2:
                                key = 'z';
                                break;
                                case 3:
                                key = '\177';
                                break;
                                default:
                                key = '*';
                                break;
                            }

                            // XOR undoes itself, so running decode on its own output returns the
                            // input.
                            chars[i] = (char)(original ^ key);
                        }

                ret[n] = new String(chars).intern();
        }
        return ret;
    }


}
