/*
 * Locates the directory above the running class's code source and picks a library path from it,
 * depending on whether a marker file is present there. Unless offline mode is set, that path goes
 * to wj.a, and then wj.a is asked for a frame, which is shown. The static block fills the string
 * table before main can run.
 */
import com.BrasaLin.wj;

import java.io.File;

import javax.swing.JFrame;

public class Launcher {
   /**
    * Index 0 is the marker file suffix, index 1 is passed to wj.a for the frame, and index 2 is
    * the fallback subdirectory suffix.
    */
   private static final String[] strings;
   public static boolean enabled;
   public static boolean offlineMode;

   static {
      String[] encoded = new String[] { "", "", "" };
      String[] decoded = new String[encoded.length];

      // Each character is XOR-ed with a five-step repeating key.
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int position = 0; position < chars.length; position++) {
            int mask;
            // The key repeats every five characters, so position 7 uses the mask for 7 % 5 = 2.
            switch (position % 5) {
               case 0:
                  mask = 106;
                  break;
               case 1:
                  mask = 7;
                  break;
               case 2:
                  mask = 125;
                  break;
               case 3:
                  mask = 46;
                  break;
               default:
                  mask = 15;
                  break;
            }

            chars[position] = (char) (chars[position] ^ mask);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }

   public static void main(String[] args) {
      boolean offline = offlineMode;

      try {
         // Going through toURI decodes escaped characters in the location path.
         String basePath = (new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())).getParentFile().getAbsolutePath();
         File baseDir = new File(basePath);
         File marker = new File(baseDir.getAbsoluteFile() + strings[0]);
         boolean exists = marker.exists();

         try {
            if (!offline) {
               String libraryPath;
               // A marker beside the code source means that directory is used directly; otherwise
               // the path with strings[2] appended is used.
               if (exists) {
                  libraryPath = basePath;
               } else {
                  baseDir = new File(basePath + strings[2]);
                  marker = new File(baseDir.getAbsoluteFile() + strings[0]);
                  marker.exists();
                  libraryPath = basePath + strings[2];
               }

               wj.a(libraryPath);
            }

            JFrame frame = wj.a(strings[1], args, (String)null);

            try {
               if (offline || frame != null) {
                  frame.setVisible(true);
               }
            } catch (Exception e) {
               throw e;
            }
         } catch (Exception e) {
            throw e;
         }
      } catch (Exception e) {
         // Every exception ends here and is only printed, so main still returns normally.
         e.printStackTrace();
      }

   }
}
