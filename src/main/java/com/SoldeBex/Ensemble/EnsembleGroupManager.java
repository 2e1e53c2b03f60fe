/*
 * Splits a parent ensemble into groups, each a GroupInfo holding its own ensemble, a description
 * and an optional integer key. setParentEnsemble must come first, because every prepare method
 * clears Label and GroupList and then stops with no groups when no parent is set. The three
 * prepare methods make one group for the whole parent, runs of consecutive traces, or one group
 * per distinct value of a header column.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EnsembleGroupManager {
    public String Label = "";
    protected Ensemble m_parentEnsemble = null;
    /**
     * Rebuilt from empty by every prepare call and read by position, as description does.
     */
    public ArrayList<GroupInfo> GroupList = new ArrayList<>();

    public class GroupInfo {
        public Ensemble GroupEnsemble;
        public String GroupDescription;
        /**
         * Stays -999 except in prepareGroupsBasedOnInteger, where it holds the header value the
         * group was built for.
         */
        public int GroupValue;

        public GroupInfo() {
            GroupEnsemble = null;
            GroupDescription = "";
            GroupValue = -999;
        }
    }

    public Ensemble parentEnsemble() {
        return m_parentEnsemble;
    }

    public void setParentEnsemble(Ensemble ensemble) {
        try {
            // Groups built from the previous parent are dropped along with it.
            GroupList.clear();
            m_parentEnsemble = ensemble;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public String description(int itemIndex) {
        String desc = "";
        try {
            // An index outside GroupList throws from get; the exception is recorded and the empty
            // string is returned instead.
            return GroupList.get(itemIndex).GroupDescription;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return desc;
    }

    public void prepareNoGrouping() throws Exception {
        try {

            Label = "";
            GroupList.clear();
            if (m_parentEnsemble == null)
                return;

            {
                GroupInfo grp = new GroupInfo();
                // The single group shares the parent object itself, not a child ensemble, and its
                // GroupValue stays -999.
                grp.GroupEnsemble = m_parentEnsemble;
                grp.GroupDescription = "";
                GroupList.add(grp);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // The failure is recorded and still passed to the caller, unlike in setParentEnsemble
            // and description.
            throw ex;
        }
    }

    public void prepareGroupsBasedOnCount(int groupSize) throws Exception {

        try {

            Label = "";
            GroupList.clear();
            if (m_parentEnsemble == null)
                return;

            // The size is clamped to 10..1000: a request of 4 becomes 10, 5000 becomes 1000, and
            // 250 stays 250.
            groupSize = Math.min(1000, Math.max(10, groupSize));
            // Group starts step by groupSize: with 25 traces and size 10 they are 0, 10 and 20,
            // giving three groups.
            for (int traceIndex = 0; traceIndex < m_parentEnsemble.traceCount(); traceIndex += groupSize) {
                GroupInfo grp = new GroupInfo();
                grp.GroupEnsemble = Tools_Ensemble.createChildEnsemble(m_parentEnsemble, traceIndex, groupSize);
                // The end of the range uses the child's own trace count, so it matches however
                // many traces the child received.
                grp.GroupDescription = Integer.toString(traceIndex + 1) + "" + Integer.toString(traceIndex + grp.GroupEnsemble.traceCount());
                GroupList.add(grp);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    public void prepareGroupsBasedOnInteger(String tablename, String colname) throws Exception {

        try {

            Label = tablename + "" + colname;
            GroupList.clear();

            if (m_parentEnsemble == null)
                return;

            ArrayList<Integer> uniques = Tools_Ensemble.getUniqueHeaderArray(m_parentEnsemble, tablename, colname);
            // No distinct values leaves no groups, but Label keeps the value set above.
            if (uniques.size() < 1)
                return;

            for (int uniqueVal : uniques) {
                GroupInfo grp = new GroupInfo();
                grp.GroupValue = uniqueVal;
                grp.GroupEnsemble = Tools_Ensemble.createChildEnsemble(m_parentEnsemble, tablename, colname, uniqueVal);
                grp.GroupDescription = String.format("", uniqueVal, grp.GroupEnsemble.traceCount());
                GroupList.add(grp);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
