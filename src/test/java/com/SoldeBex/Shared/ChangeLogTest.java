/*
 * Checks that the singleton change log reports version 1.0 and has two list entries: the release
 * heading first, then a non-blank line of its changes.
 */
package com.SoldeBex.Shared;

import static org.junit.Assert.*;

import javax.swing.ListModel;

import org.junit.Test;

public class ChangeLogTest {

    @Test
    public void changeLogListsEachReleaseWithItsChanges() {
        ChangeLog_Flatirons log = ChangeLog_Flatirons.singleton();
        assertEquals("1.0", log.currentVersion());
        ListModel<String> model = log.getListModel();
        assertEquals(2, model.getSize());
        assertEquals("1.0 (2026-12-17)", model.getElementAt(0));
        assertTrue(model.getElementAt(1).trim().length() > 0);
    }
}
