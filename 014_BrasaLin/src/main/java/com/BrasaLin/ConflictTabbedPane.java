/*
 * Builds a tabbed pane with data, summary and results tabs for one database context and mode, and
 * can insert a conflict tree tab between the data and summary tabs. Tab titles, format patterns
 * and mode comparisons come from a static label table that is decoded once when the class loads.
 * The mode string decides whether the conflict tab appears, and in buildConflictTree it picks
 * which of the application's two conflict maps is listed. refreshDataTab replaces the component at
 * index 0, which works because every constructor adds the data tab first. Exceptions from
 * constructors and builders go to ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConflictTabbedPane extends JTabbedPane {

    /**
     * Handed to every child tab and compared against decoded labels without regard to case; the
     * two-argument and protected constructors set it to a single space.
     */
    public String mode;
    
    //
    // state
    //
    protected ToolCategory kind;
    /**
     * Set only by the three-argument constructor, when the mode matches one of the two conflict
     * mode labels; with a Geometry kind it adds the conflict tree tab.
     */
    protected boolean geometryMode = false;

    //
    // elements
    //
    protected DataTab dataTab;
    protected SummaryTab summaryTab;
    protected DatabaseAccess context;
    protected ResultsTab resultsTab;

	public static int abortFlag = 0;
	
    /**
     * Filled by the static block before any instance exists; the constructors and
     * buildConflictTree read it by fixed index.
     */
    private static final String[] labels;

    //
    // decode label table
    //
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        labels = new String[ encoded.length ];
        for( int index = 0; index < encoded.length; index++ ) {
            char[] chars = encoded[ index ].toCharArray();
            for( int pos = 0; pos < chars.length; pos++ ) {
                int key;
                // Each character is XORed with one of five keys, chosen by its position modulo 5,
                // so the keys repeat along the string; because XOR undoes itself, the same loop
                // both encodes and decodes.
                switch( pos % 5 ) {
                    case 0: key = 119; break;
                    case 1: key = 10; break;
                    case 2: key = 35; break;
                    case 3: key = 46; break;
                    default: key = 56; break;
                }
                chars[ pos ] = (char)( chars[ pos ] ^ key );
            }
            // intern() makes equal decoded labels share one String instance.
            labels[ index ] = new String( chars ).intern();
        }
    }

    //
    // constructor
    //
    public ConflictTabbedPane( DatabaseAccess context, String mode, ToolCategory kind ) {
        try {

            this.context = context;
            this.mode = mode;

            //
            // does this mode show conflicts?
            //
            boolean showConflicts = ( mode.equalsIgnoreCase( labels[1] ) || mode.equalsIgnoreCase( ConflictTabbedPane.labels[9] ) );

            // showConflicts is true when the mode matches labels[1] or labels[9], ignoring case; a
            // null mode throws there, the catch records it, and the pane is left with no tabs.
            geometryMode = showConflicts;

            //
            // create widgets
            //
            dataTab = new DataTab( this.context, this.mode, kind );
            summaryTab = new SummaryTab( this.context, this.mode, kind );
            resultsTab = new ResultsTab( this.context, this.mode, kind );
            // The data tab has to sit at index 0 because refreshDataTab replaces whatever
            // component is at that index.
            addTab( ConflictTabbedPane.labels[5], dataTab );
            // The conflict tab is added only for a conflict mode with ToolCategory.Geometry; in
            // that case summary and results move to indices 2 and 3.
            if( ( geometryMode ) && ( kind == ToolCategory.Geometry ) ) { addTab( ConflictTabbedPane.labels[8], buildConflictTree( mode ) ); }
            addTab( ConflictTabbedPane.labels[7], summaryTab );
            addTab( ConflictTabbedPane.labels[6], resultsTab );
            
            }
        catch( Exception ex ) {
            // Tabs added before a failure stay in place; the tabs after it are never added.
            ExceptionMonitor.add( ex );
        }

    }
    
    //
    // constructor
    //
    public ConflictTabbedPane( DatabaseAccess context, ToolCategory kind ) {
        try {

            //
            // store parameters
            //
            this.context = context;
            // This constructor never checks for conflicts, so the pane always gets the same three
            // tabs.
            mode = " ";

            //
            // create widgets
            //
            dataTab = new DataTab( this.context, mode, kind );
            summaryTab = new SummaryTab( this.context, mode, kind );
            resultsTab = new ResultsTab( this.context, mode, kind );
            addTab( ConflictTabbedPane.labels[5], dataTab );
            addTab( ConflictTabbedPane.labels[7], summaryTab );
            addTab( ConflictTabbedPane.labels[6], resultsTab );
            
            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

    }

    //
    // constructor
    //
    protected ConflictTabbedPane() {
    	
        try {

            //
            // store parameters
            //
            context = null;
            mode = " ";
            geometryMode = false;

            //
            // create widgets
            //
            dataTab = null;
            summaryTab = null;
            resultsTab = null;
            // The three titles are added while the tab fields are still null, and no context is
            // stored.
            addTab( ConflictTabbedPane.labels[5], dataTab );
            addTab( ConflictTabbedPane.labels[7], summaryTab );
            addTab( ConflictTabbedPane.labels[6], resultsTab );
            
            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

    }

    /**
     * Returns a pane built by the protected constructor, with null context and child tabs; null is
     * returned only when construction throws.
     */
    public static ConflictTabbedPane createEmpty( ToolCategory kind ) {
        try {
        	return new ConflictTabbedPane();
        
            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

		return null;

    }

    /**
     * Builds a new DataTab from the stored context and mode plus the given kind, then puts it at
     * tab index 0; on a pane with no tabs, setComponentAt throws and the failure is recorded.
     */
    public void refreshDataTab( ToolCategory kind ) {
        try {

            //
            // spawn new tab
            //
            dataTab = new DataTab( context, mode, kind );
            setComponentAt( 0, dataTab );

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    /**
     * Returns a vertical layout with a count label above a scrolling tree of conflicts, each with
     * its columns as children; if anything fails, an empty JLabel is returned.
     */
    protected JComponent buildConflictTree( String mode ) {
        try {

            //
            // root
            //
            LinearLayoutWidget output = new LinearLayoutWidget( LinearLayoutWidget.Direction.Vertical, 3, null );
            HashMap_Integers conflicts = null;
            // The labels[1] mode reads the primary conflicts; every other mode, labels[9]
            // included, reads the secondary ones.
            if( mode.equalsIgnoreCase( ConflictTabbedPane.labels[1] ) ) {
            	conflicts = AppContext.getInstance().getPrimaryConflicts();
            } else {
            	conflicts = AppContext.getInstance().getSecondaryConflicts();
            }
            int conflictCount = conflicts.size();
            // A count below 1 shows the fixed labels[4] text; any other count is passed as the
            // argument to the labels[3] format pattern.
            if( conflictCount < 1 ) {
                output.addComponent( new JLabel( ConflictTabbedPane.labels[4] ), 0 );
            }
            else {
                output.addComponent( new JLabel( String.format( ConflictTabbedPane.labels[3] , conflictCount ) ), 0 );
            }

            //
            // root list node
            //
            JTree conflictTree = new JTree();
            output.addComponent( new JScrollPane( conflictTree ), 10 );
            DefaultMutableTreeNode root = new DefaultMutableTreeNode( "" );
            DefaultTreeModel model = new DefaultTreeModel( root );
            // With no conflicts, the empty model is applied and the method returns before
            // setRootVisible(false) runs, so the root node stays visible.
            if( conflictCount < 1 ) {
                conflictTree.setModel( model );
                return output;
            }

            //
            // create a JTree using a MutableTreeNode
            //
            ArrayList<TableParserConflict> list = conflicts.getValues();
            // The root only groups the conflict nodes, so it is hidden and the conflicts appear as
            // the top-level rows.
            conflictTree.setRootVisible( false );                

            // All nodes are attached to the root before setModel is called, so the tree reads the
            // finished structure and no insert events have to be fired.
            for( TableParserConflict conflict : list ) {
                // Each conflict node's text is labels[0] formatted with the conflict's ID, Line,
                // Point and Index, in that order.
                String line = String.format( ConflictTabbedPane.labels[0] ,
                    conflict.ID,
                    conflict.Line,
                    conflict.Point,
                    conflict.Index
                );
                DefaultMutableTreeNode child = new DefaultMutableTreeNode( line );
                root.add( child );

                //
                // list columns
                //
                ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;

                //
                // create nodes
                //
                for( TableParserConflict.ConflictColumn column : columns ) {
                    // Each column becomes a grandchild node; InitialValue is cast to float before
                    // it is formatted with labels[2].
                    String columnName = String.format( ConflictTabbedPane.labels[2] , column.Name, (float) column.InitialValue );
                    child.add( new DefaultMutableTreeNode( columnName ) );
                }

            }

            //
            // apply model to tree
            //
            conflictTree.setModel( model );
            return output;

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

        // Reached only after a caught exception, so the caller still gets a component it can place
        // in a tab.
        return new JLabel();

    }

}
