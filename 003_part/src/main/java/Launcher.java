/*
 * Starts a Swing application: main works out a base directory from the location of the jar or
 * class folder it was loaded from, hands that directory to AppBootstrap when mode is 0, then asks
 * AppBootstrap for a frame and shows it. The static initializer fills lookupStrings before main
 * runs, giving a directory suffix, a marker file suffix and the first argument for createFrame.
 */
import com.BrasaLin.AppBootstrap;

import java.io.File;

import javax.swing.JFrame;

public class Launcher
{
    public static boolean enabled;

    /**
     * Defaults to 0; main reads it once at entry, so changes made while main runs have no effect.
     */
    public static int mode;

    public static void main(String[] args) {
        int currentMode = mode;
        try {
            // Takes the code source location, converts it through toURI so escaped characters such
            // as spaces are decoded, then keeps its parent directory.
            String baseDir = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getAbsolutePath();
            File baseDirFile = new File(baseDir);
            boolean markerExists = new File(baseDirFile.getAbsoluteFile() + lookupStrings[1]).exists();
            if (currentMode == 0) {
                // Fall back to the sub directory when the marker is not next to the jar
                if (!markerExists) {
                    baseDir = baseDir + lookupStrings[0];
                    File fallbackDir = new File(baseDir);
                    String markerPath = fallbackDir.getAbsoluteFile() + lookupStrings[1];
                    new File(markerPath).exists();
                }
                // The possibly extended directory is set even when the marker is missing there as
                // well.
                AppBootstrap.setBaseDirectory(baseDir);
            }
            JFrame frame = AppBootstrap.createFrame(lookupStrings[2], args, null);
            // In mode 0 a null frame ends main without showing anything.
            if (currentMode == 0 && frame == null) {
                return;
            }
            frame.setVisible(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static final String[] lookupStrings;
    // Decodes the string table
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each pass decodes encoded and stores it by the state in next: the first pass (-1) fills
        // slot 0, state 0 fills slot 1, and state 1 fills slot 2 and ends the loop.
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; ++i) {
                char c = chars[i];
                int key;
                // Keys repeat every five characters, for example i = 7 gives 7 % 5 = 2 and key
                // 124.
                switch (i % 5) {
                    case 0: {
                        key = 24;
                        break;
                    }
                    case 1: {
                        key = 124;
                        break;
                    }
                    case 2: {
                        key = 124;
                        break;
                    }
                    case 3: {
                        key = 73;
                        break;
                    }
                    default: {
                        key = 61;
                    }
                }
                chars[i] = (char)(c ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0: {
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                }
                case 1: {
                    strings[index] = decoded;
                    // The field is assigned only after all three slots hold decoded strings.
                    lookupStrings = strings;
                    break;
                }
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
                }
            }
            break;
        }
    }
}
