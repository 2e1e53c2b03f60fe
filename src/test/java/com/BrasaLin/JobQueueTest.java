/*
 * Runs LogSumTask as a workspace job in a temporary folder. A helper builds the JobThread, adds it
 * to the workspace's job queue and starts it. One test waits for the job and checks that
 * TaskTableModel shows it finished and can drop its row. The other removes a job's entry while it
 * runs and expects the thread to end halted with its project file gone.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.ParameterTree;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobQueueTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void workspaceInTheFolder() {
        // The root is set once before any test, so every project file path the manager hands out
        // lies in the temporary folder.
        WorkspaceManager.getInstance().setRootPath(folder.getRoot().getPath());
    }

    /** Starts LogSumTask as the workspace's startJob does; its counts (hidden, empty names) are set to n. */
    JobThread start(String name, int n) throws Exception {
        WorkspaceManager manager = WorkspaceManager.getInstance();
        CellItem item = new CellItem();
        item.id = name;
        ParameterTree parameters = new ParameterTree();
        // The count goes under the empty name, where the task reads it.
        parameters.int_put("", n);
        JobThread job = new JobThread(new LogSumTask(), parameters, item, manager.getProjectFilePath(name));
        // The job is queued before it starts, so the queue already lists it when the thread
        // begins.
        manager.jobQueue.addJob(job);
        job.start();
        return job;
    }

    @Test
    public void aQueuedJobRunsAndTheTaskTableFollowsIt() throws Exception {
        TaskTableModel table = new TaskTableModel();
        // join waits for the job to end, so the table shows its final status and not a working
        // one.
        start("sum", 50).join();
        assertEquals(1, table.getRowCount());
        assertEquals(TaskStatus.FinishedSuccess.toString(), table.getValueAt(0, 1));
        // After a finished run, column 3 reads 100 and column 9 holds the job's CellItem.
        assertEquals(100, table.getValueAt(0, 3));
        assertTrue(table.getValueAt(0, 9) instanceof CellItem);
        table.removeTasks(new int[] { 0 });
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void removingARunningJobStopsIt() throws Exception {
        // A count of 1000000 keeps the job running long enough to be removed mid-run.
        JobThread job = start("long", 1000000);
        // The project is registered from the job's own thread, so the test polls every 10 ms until
        // it appears.
        while (WorkspaceManager.getInstance().getProject("long") == null)
            Thread.sleep(10);
        assertEquals(TaskStatus.Working, WorkspaceManager.getInstance().getProject("long").getStatus());
        WorkspaceManager.getInstance().removeEntry("long");
        // join is bounded at 10 s, so a job that ignores the removal fails the test instead of
        // hanging it.
        job.join(10000);
        assertFalse(job.isAlive());
        assertEquals(TaskStatus.FinishedHalted, job.item.getStatus());
        assertFalse(new File(WorkspaceManager.getInstance().getProjectFilePath("long")).exists());
    }
}
