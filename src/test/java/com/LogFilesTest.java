/*
 * Checks FileLog and LogFile end to end. Each log adds a plain line and an elapsed-time line,
 * saves to a fresh temporary file, and a second instance on the same path reads the lines back
 * into a Swing list model.
 */
package com;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.DefaultListModel;

import org.junit.Test;

/** The two log files of the _com parts: lines added, saved, and read back by a new log on the same file. */
public class LogFilesTest
{
    @Test
    public void fileLogReadsBackWhatItSaved() throws Exception
    {
        // Uses a new temporary directory for each test, so no log left by an earlier run can be
        // read back.
        String path = new File(Files.createTempDirectory("log").toFile(), "run.log").getPath();
        FileLog log = new FileLog(path);
        log.addLine("started");
        // The expected text "0:00:00done" assumes that less than one second elapses before this
        // call.
        log.addElapsedLine("done");
        log.save();

        DefaultListModel<String> model = new DefaultListModel<>();
        // A separate instance on the same path proves the lines came from the file and not from
        // memory.
        new FileLog(path).fillModel(model);
        assertEquals(2, model.size());
        assertEquals("started", model.get(0));
        assertEquals("0:00:00done", model.get(1));
    }

    @Test
    public void logFileReadsBackWhatItSaved() throws Exception
    {
        String path = new File(Files.createTempDirectory("log").toFile(), "run.log").getPath();
        LogFile log = new LogFile(path);
        log.addLine("started");
        log.addElapsedSection("done");
        log.save();

        DefaultListModel<String> model = new DefaultListModel<>();
        new LogFile(path).fillModel(model);
        // Here the two additions come back as three entries, with the elapsed text last.
        assertEquals(3, model.size());
        assertEquals("0:00:00done", model.get(2));
    }
}
