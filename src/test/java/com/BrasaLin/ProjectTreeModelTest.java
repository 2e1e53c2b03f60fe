/*
 * Builds a ProjectTreeModel over an ElementList of two elements, with project tables whose
 * velocity column is named Vel1. It checks where the tree places each child and which velocity
 * range and values the top element's velocity leaf reads from the tables.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;

import org.junit.After;
import org.junit.Test;

/** The layer tree of the near-surface layer model (023's ProjectTreeModel) over the surface list and the project's tables. */
public class ProjectTreeModelTest {

    /**
     * Builds a table with one Double column named Vel1 and one row per velocity given, in order;
     * with no arguments it has no rows.
     */
    static Table_Memory table(double... velocities) throws Exception {
        Table_Memory table = new Table_Memory();
        int column = table.column_append("Vel1", DataType.Double);
        for (double velocity : velocities)
            table.putDouble(table.row_increment(), column, velocity);
        return table;
    }

    @After
    public void closeTables() {
        AppContext.getInstance().setTables(null, null);
    }

    @Test
    public void layersAndTheirValuesAreFoundWhereTheTreeShowsThem() throws Exception {
        // Shots hold 800 and 1200, and receivers the single value 950.
        AppContext.getInstance().setTables(table(800, 1200), table(950));
        ElementList layers = new ElementList();
        Element top = layers.add("top", ElementType.UpholeSurvey);
        Element base = layers.add("base", ElementType.Base);
        ProjectTreeModel tree = new ProjectTreeModel(layers);

        // Two elements give three children: index 0 is a TableValueReader, which puts base at
        // index 2.
        assertEquals(3, tree.getChildCount(layers));
        assertTrue(tree.getChild(layers, 0) instanceof TableValueReader);
        assertSame(base, tree.getChild(layers, 2));
        assertEquals(2, tree.getIndexOfChild(layers, base));

        Object velocity = tree.getChild(top, 0);
        assertTrue(velocity instanceof ValueFormatter);
        assertEquals(0, tree.getIndexOfChild(top, velocity));
        assertTrue(tree.isLeaf(velocity));

        LeafNode node = top.getChild(ChildKey.Velocity);
        // The top element's velocity range spans the shot values 800 to 1200, and getDeviation(0)
        // returns the receivers' 950.
        assertEquals(800.0, node.getRange().rangeMin(), 0.0);
        assertEquals(1200.0, node.getRange().rangeMax(), 0.0);
        assertEquals(950.0, node.getDeviation(0), 0.0);
        // For the base element, the velocity range is expected to be invalid.
        assertFalse(base.getChild(ChildKey.Velocity).getRange().rangeValid());
    }
}
