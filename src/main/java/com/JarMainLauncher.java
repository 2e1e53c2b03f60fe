/*
 * Class loader that opens a jar, picks a class name from its entries, loads it through the
 * inherited loadClass and prints progress messages to standard output. The message texts are built
 * in the static block at the end of the class. instanceCount rises only when ExceptionMonitor.a is
 * nonzero, and it switches launchJar between its two entry-selection rules.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarMainLauncher extends ClassLoader {
  static public int instanceCount = 0;

  public JarMainLauncher() {
    super();
    if (ExceptionMonitor.a == 0)
      return;

    instanceCount++;
  }

  /**
   * With instanceCount at 0, it keeps the last entry whose name ends with messages[6], falling
   * back to messages[5] when none match; otherwise it takes the first entry. The entry name goes
   * to loadClass unchanged, and any exception goes to ExceptionMonitor.add.
   */
  public void launchJar(String jarFile) {
    final boolean debug = instanceCount != 0;
    try {
      JarFile jar = new JarFile(jarFile);

      Enumeration<JarEntry> entries = jar.entries();
      System.out.println(messages[0]);
      System.out.println(messages[2]);

      String mainClassToRun = messages[5];
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        String name = entry.getName();
        if (debug) {
          mainClassToRun = name;
          break;
        }
        if (name.endsWith(messages[6])) {
          mainClassToRun = name;
        }
      }

      System.out.println(messages[4] + mainClassToRun);
      Class<?> mainClass = loadClass(mainClassToRun);
      if (!debug && mainClass == null) {
        System.out.println(messages[7]);
      } else {
        System.out.println(messages[1]);
      }

      System.out
          .println(messages[3] + mainClass.getCanonicalName());
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  protected String mainClassName = "";

  private static final String[] messages = new String[8];

  // Decodes the console messages
  static {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 7;
            break;
          case 1:
            key = 74;
            break;
          case 2:
            key = 48;
            break;
          case 3:
            key = 91;
            break;
          default:
            key = 25;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      messages[n] = new String(chars).intern();
    }
  }
}
