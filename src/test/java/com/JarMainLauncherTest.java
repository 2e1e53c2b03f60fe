/*
 * Checks that JarMainLauncher reads a jar and prints the class name taken from its entry. It
 * writes a jar with a single empty entry, captures System.out while the launcher runs, and
 * searches the captured text for that name.
 */
package com;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/** JarMainLauncher loads the main class named by an entry of the jar it is given. */
public class JarMainLauncherTest
{
    @Test
    public void loadsTheClassTheJarNames() throws Exception
    {
        // The single entry is named with the dotted class name and has no content.
        File jar = File.createTempFile("main", ".jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
        {
            out.putNextEntry(new JarEntry("com.LogFile"));
            out.closeEntry();
        }
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The autoflush PrintStream makes sure the printed text reaches the buffer before the
        // check.
        System.setOut(new PrintStream(printed, true));
        try
        {
            new JarMainLauncher().launchJar(jar.getPath());
        }
        finally
        {
            // Restores the real console even when launchJar throws.
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("com.LogFile"));
    }
}
