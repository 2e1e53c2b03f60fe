/*
 * Builds a Swing menu whose items start the model, table processing, shift correction, picks,
 * analysis and viewer actions, and holds the per-layer computations that write new columns into
 * the receiver and shot tables. The constructor adds the menu to a bar and registers this object
 * as the listener of each item, so actionPerformed dispatches clicks by comparing the event source
 * with the stored item fields. Processing first looks up the per-layer column indices into shared
 * scratch arrays, then computes one value per layer for unflagged rows, then fills flagged rows
 * from those values by distance weighting. The correction step reads the settings captured by
 * runCorrection and appends a shift column. Exceptions are caught inside each method and passed to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Application menu that runs the model and the table processing steps. */
public class ApplicationMenu implements ActionListener
{
    /** Menu and message texts, decoded once at class load. */
    private static final String[] strings;

    /**
     * Each entry is decoded by XOR-ing every character with one of five keys picked by its
     * position modulo 5, so the keys repeat in a cycle; for example the character at index 7 uses
     * 7 % 5 = 2, the third key.
     */
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // The result array has the same length as the encoded one, so strings[i] always
        // corresponds to encoded[i]; menu and message texts are looked up elsewhere by these fixed
        // indices.
        strings = new String[ encoded.length ];
        for ( int iString=0; iString<encoded.length; ++iString )
        {
            char[] chars = encoded[iString].toCharArray();
            for ( int iChar=0; iChar<chars.length; ++iChar )
            {
                int key;
                switch ( iChar % 5 )
                {
                    case 0:  key = 76;  break;
                    case 1:  key = 122; break;
                    case 2:  key = 114; break;
                    case 3:  key = 55;  break;
                    default: key = 125; break;
                }
                chars[iChar] = (char) ( chars[iChar] ^ key );
            }
            // Interning makes equal decoded texts share one String instance.
            strings[iString] = new String( chars ).intern();
        }
    }

    /** Basic menu. */
    protected JMenu menu = new JMenu( strings[17] );

    /** JMenuItems for menu. */
    protected JMenuItem loadItem,
                        picksItem,
                        modelItem,
                        processItem,
                        correctionItem,
                        viewItem;

    /** Data storage for processing. */
    protected double[] elevations = new double[ 20 ];
    /**
     * These arrays are scratch space shared by processTable and applyShift and overwritten on each
     * call; they are indexed up to the layer count itself, so a model may have at most 19 layers
     * before an index runs past 20.
     */
    protected double[] travelTimes = new double[ 20 ];
    protected double[] layerThicknesses = new double[ 20 ];
    protected double[] velocities = new double[ 20 ];
    protected double[] raySlownesses = new double[ 20 ];
    protected int[] elevColumns = new int[ 20 ];
    protected int[] dtColumns = new int[ 20 ];
    protected int[] velColumns = new int[ 20 ];
    protected int[] outputColumns = new int[ 20 ];
    
    /** Settings for the shift correction. */
    protected CorrectionSettings settings;

    /** Dialog for model analysis, created on first use. */
    protected AnalysisDialog analysisDialog = null;
    
    /** Flag that stops the processing loops early when set. */
    public static boolean abortFlag = false;
    
/** Construct and create the menu. @param menu0 Menubar in which to create menu. */
    public ApplicationMenu( JMenuBar menu0 )
    {
    try
    {
        // The menu goes into the bar first; the items are then added in display order, with a
        // separator placed before the viewer item.
        menu0.add( menu );

        loadItem       = createItem( menu, strings[13] );
        picksItem      = createItem( menu, strings[18] );
        modelItem      = createItem( menu, strings[16] );
        processItem    = createItem( menu, strings[15] );
        correctionItem = createItem( menu, strings[14] );
                          menu.addSeparator();
        viewItem       = createItem( menu, strings[12] );
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
    }

/** Create a menu item. @param parent Parent menu. @param name Menu item name.
    @return Reference to created menu item. */
protected JMenuItem createItem( JMenu parent, String name )
{
    try
    {
        // Registering this object as listener routes every item's click to actionPerformed; on
        // failure the exception is recorded and null is returned, leaving that item field null.
        JMenuItem item = new JMenuItem( name );
        parent.add( item );
        item.addActionListener( this );
        return item;
    } catch( Exception e ) { ExceptionMonitor.add( e ); return null; }
}

/** Clear the model runner and add a newly configured chart context to it. */
protected void runModel()
{
    try
    {
        // The message dialog blocks until it is dismissed, so the model runner is changed only
        // afterwards.
        JOptionPane.showMessageDialog( null, strings[4], "", JOptionPane.INFORMATION_MESSAGE );
        AppController appController = AppController.instance();
        AppController.project().model().layerCount();
        ModelRunner modelRunner = appController.modelRunner();
        // Clearing before the add leaves the new chart context as the only one held by the runner.
        modelRunner.clear();
        ChartContext chartContext = new ChartContext();
        chartContext.visible = true;
        chartContext.logScale = false;
        chartContext.width = 200.;
        chartContext.properties.string_put( strings[1], strings[6] );
        chartContext.properties.int_put( strings[0], 12 );
        chartContext.properties.bool_put( strings[2], false );
        chartContext.properties.bool_put( strings[5], false );
        chartContext.showLegend = false;
        chartContext.showGrid = false;
        chartContext.height = 100.;
        chartContext.antialias = true;
        chartContext.showTitle = false;
        chartContext.properties.bool_put( strings[3], false );
        modelRunner.add( chartContext );
        appController.refresh();
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

/** Compute the per-layer values for one table. Unflagged rows are computed from their own
    layer data; flagged rows are then filled with distance-weighted averages of the unflagged rows.
    @param table Table to process. */
protected void processTable( Table_Abstract table )
{
    boolean foundCell;

    double maxVelocity,
           trailingDistance,
           distance,
           depth,
           distanceOffset,
           depthOffset,
           weightedSum,
           weight;
    int nLayers,
        iLayer,
        jLayer,
        shotDepthColumn,
        distanceColumn,
        boolColumn,
        iRow,
        jRow;

// abortFlag is copied once on entry, so setting it while this method runs does not stop its loops;
// only its value at the time of the call counts.
boolean abort = abortFlag;

    try
    {
        AppController appController = AppController.instance();
        
        // Get variable column indices:
        
        nLayers = AppController.project().model().layerCount();
        // Layer 0 has only velocity and elevation columns; time columns are looked up for layers 1
        // to nLayers, so dtColumns[0] is not set here.
        velColumns[0] = table.column_indexOfColumn( Pecos.getColNameVel( 0 ) );
        elevColumns[0] = table.column_indexOfColumn( Pecos.getColNameElev( 0 ) );
        for ( iLayer=1; iLayer<=nLayers && !abort; ++iLayer )
        {
            velColumns[iLayer] = table.column_indexOfColumn( Pecos.getColNameVel( iLayer ) );
            elevColumns[iLayer] = table.column_indexOfColumn( Pecos.getColNameElev( iLayer ) );
            dtColumns[iLayer] = table.column_indexOfColumn( Pecos.getConvWave_DT( iLayer ) );
        }
        for ( iLayer=0; iLayer<nLayers && !abort; ++iLayer )
        {
            // One output column is appended for each layer 0 to nLayers-1 and registered with the
            // column manager under the table name; its index is kept in outputColumns for both row
            // passes.
            outputColumns[iLayer] = table.column_append( Pecos.getConvWave_Vel( iLayer ), DataType.Double );
            appController.columnManager().register( table.name(), Pecos.getConvWave_Vel( iLayer ), DataType.Double );
        }

        boolColumn = table.column_indexOfColumn( strings[11] );
        distanceColumn = table.column_indexOfColumn( strings[10] );
        shotDepthColumn = table.column_indexOfColumn( strings[9] );
        
        // Process rows:
        
        for ( iRow=0; iRow<table.row_count() && !abort; ++iRow )
        {
            foundCell = table.getBool( iRow, boolColumn );
            if ( foundCell ) continue; // Flagged rows are filled from their neighbors below
            velocities[0] = table.getDouble( iRow, velColumns[0] );
            elevations[0] = table.getDouble( iRow, elevColumns[0] );
            for ( iLayer=1; iLayer<=nLayers && !abort; ++iLayer ) // Store data for the row:
            {
                elevations[iLayer] = table.getDouble( iRow, elevColumns[iLayer] );
                // Stored times are scaled by 0.001, so a stored 250 becomes 0.25.
                travelTimes[iLayer] = 0.001 * table.getDouble( iRow, dtColumns[iLayer] );
                velocities[iLayer] = table.getDouble( iRow, velColumns[iLayer] );
                // The thickness of layer i-1 is the elevation above minus the elevation below; for
                // example 120 and 100 give 20.
                layerThicknesses[iLayer-1] = elevations[iLayer-1] - elevations[iLayer];
            }
            for ( iLayer=0; iLayer<nLayers && !abort; ++iLayer ) // Generate ray slownesses:
            {
                // For layer i the velocity of the next layer down, index i+1, is used as V.
                maxVelocity = velocities[iLayer+1];
                raySlownesses[iLayer] = 0.;
                // Sums h_j·sqrt(V²−r_j²)/(V·r_j) over the earlier layers j<i, using values already
                // computed for them in this row; for layer 0 the sum is empty and stays 0.
                for ( jLayer=0; jLayer<=iLayer-1 && !abort; ++jLayer )
                {
                    raySlownesses[iLayer] += layerThicknesses[jLayer] * Math.sqrt( maxVelocity*maxVelocity
                                              - raySlownesses[jLayer]*raySlownesses[jLayer] )
                                              / ( maxVelocity * raySlownesses[jLayer] );
                }
                // The remainder is the time t(i+1) minus that sum, floored at 0.001 so it stays
                // positive.
                trailingDistance = Math.max( .001, travelTimes[iLayer+1] - raySlownesses[iLayer] );
                // The layer value becomes V·h_i/sqrt(h_i² + V²·rem²), replacing the temporary sum;
                // for example h=10, V=2000 and rem=0.005 give V·rem=10 and 20000/sqrt(200) ≈
                // 1414.2.
                raySlownesses[iLayer] = maxVelocity * layerThicknesses[iLayer]
                                         / Math.sqrt( layerThicknesses[iLayer] * layerThicknesses[iLayer]
                                         + maxVelocity * maxVelocity * trailingDistance*trailingDistance );
            }
            for ( iLayer=0; iLayer<nLayers && !abort; ++iLayer )
            {
                table.putDouble( iRow, outputColumns[iLayer], raySlownesses[iLayer] );
            }
        }
        
        // Use neighbors to fill the flagged rows:
        
        for ( iRow=0; iRow<table.row_count() && !abort; ++iRow )
        {
            // This pass runs only after every unflagged row has been written, because it reads
            // their values back from the output columns.
            if ( table.getBool( iRow, boolColumn ) )
            {
                distance = table.getDouble( iRow, distanceColumn );
                depth = table.getDouble( iRow, shotDepthColumn );
                velocityValueBasis: for ( iLayer=0; iLayer<nLayers; ++ iLayer )
                {
                    weightedSum = 0.;
                    weight = 1e-20; // Avoids division by zero when no row contributes
                    for ( jRow=0; jRow<table.row_count(); ++jRow )
                    {
                        foundCell = table.getBool( jRow, boolColumn );
                        // abort is tested inside the innermost loop; the labelled break leaves all
                        // layers of the current row, and the outer loop then stops too.
                        if ( abort ) break velocityValueBasis;
                        if ( ! foundCell )
                        {
                            distanceOffset = distance - table.getDouble( jRow, distanceColumn );
                            depthOffset = depth - table.getDouble( jRow, shotDepthColumn );
                            maxVelocity = table.getDouble( jRow, outputColumns[iLayer] );
                            // The weight is 100/(100 + dx² + dz²): 1 at zero offset and 0.5 at
                            // offsets of 10 and 0, so nearer rows count more.
                            trailingDistance = 100. / ( 100.
                                               + distanceOffset*distanceOffset + depthOffset*depthOffset );
                            weightedSum += maxVelocity * trailingDistance;
                            weight += trailingDistance;
                        }
                    }
                    // The weighted mean is written; when no unflagged row exists the sum is 0, so
                    // 0 is written.
                    table.putDouble( iRow, outputColumns[iLayer], weightedSum / weight );
                }
            }
        }
        // Auto scaling runs once per output column, after all rows of both passes are filled.
        for ( iLayer=0; iLayer<nLayers; ++iLayer ) // Auto scale the new column:
        {
            appController.columnManager().autoScale( table, Pecos.getConvWave_Vel( iLayer ) );
        }
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

/** Process the receiver and shot tables. */
protected void processTables()
{
    try
    {
        JOptionPane.showMessageDialog( null, strings[8], "", JOptionPane.INFORMATION_MESSAGE );

        AppController appController = AppController.instance();
        AppController.project().model().layerCount();
        // The receiver table is processed before the shot table; each gets its own appended
        // columns, and the shared scratch indices are looked up again per table.
        processTable( appController.receiverTable() );
        processTable( appController.shotTable() );
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

protected void reset()
{
}

/** Process one table to apply shift.
    @param table Table to which to add the shift column. */
protected void applyShift( Table_Abstract table )
{
    double elevationOffset,
           shotDepth,
           seconds;

    String shiftColumnName;
    
    int nLayers,
        iLayer,
        shiftColumn,
        iRow;

boolean abort = abortFlag;

    try
    {
        AppController appController = AppController.instance();
        // settings is assigned by runCorrection just before it calls this method for each table.
        shiftColumnName = settings.shiftColumnName();
        seconds = settings.seconds();
        elevationOffset = settings.elevationOffset();
        
        // Get variable column indices:
        
        nLayers = AppController.project().model().layerCount();
        velColumns[0] = table.column_indexOfColumn( Pecos.getColNameVel( 0 ) );
        elevColumns[0] = table.column_indexOfColumn( Pecos.getColNameElev( 0 ) );
        for ( iLayer=1; iLayer<=nLayers && !abort; ++iLayer )
        {
            velColumns[iLayer] = table.column_indexOfColumn( Pecos.getColNameVel( iLayer ) );
            elevColumns[iLayer] = table.column_indexOfColumn( Pecos.getColNameElev( iLayer ) );
            dtColumns[iLayer] = table.column_indexOfColumn( Pecos.getConvWave_DT( iLayer ) );
        }
        for ( iLayer=0; iLayer<nLayers && !abort; ++iLayer )
        {
            // outputColumns receives the indices of the per-layer columns appended to this table,
            // and the row loop below reads its divisors from those columns.
            outputColumns[iLayer] = table.column_append( Pecos.getConvWave_Vel( iLayer ), DataType.Double );
        }
        shiftColumn = table.column_append( shiftColumnName, DataType.Double );
        for ( iRow=0; iRow<table.row_count() && !abort; ++iRow )
        {
            shotDepth = 0.;
            for ( iLayer=0; iLayer<nLayers && !abort; ++iLayer )
            {
                // Adds 1000·thickness/value for each layer; for example a thickness of 10 and a
                // value of 2000 add 5.
                shotDepth += 1000.
                             * ( table.getDouble( iRow, elevColumns[iLayer] )
                                 - table.getDouble( iRow, elevColumns[iLayer+1] ) )
                             / table.getDouble( iRow, outputColumns[iLayer] );
            }
            // The shift is 1000·(elevationOffset − bottom elevation)/seconds minus the layer sum;
            // for example offset 100, bottom 40 and seconds 2000 give 30, and with a sum of 5 the
            // shift is 25.
            shotDepth = 1000. * ( elevationOffset
                                  - table.getDouble( iRow, elevColumns[nLayers] ) )
                                / seconds - shotDepth;
            table.putDouble( iRow, shiftColumn, shotDepth );
        }
        // The shift column is registered and scaled only after every row has been written.
        appController.columnManager().register( table.name(), shiftColumnName, DataType.Double );
        appController.columnManager().autoScale( table, shiftColumnName ); // Auto scale the new column:
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

/** Ask for the correction settings and apply the shift to the receiver and shot tables. */
protected void runCorrection()
{
    try
    {
        // A new settings object is made on each correction; only when it reports accepted are both
        // tables shifted, the receiver table first, and the view redrawn.
        settings = new CorrectionSettings();
        if ( settings.accepted )
        {
            AppController appController = AppController.instance();
            applyShift( appController.receiverTable() );
            applyShift( appController.shotTable() );
            appController.redraw();
        }
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

/** Process menu event.  @param event Menu event to process. */
@Override
public void actionPerformed( ActionEvent event )
{
boolean abort = abortFlag;

    try
    {
        IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
        // When the abort flag was set at the moment of the click, no menu action runs.
        if ( abort ) return;
        // Items are matched by identity against the stored fields, and each match returns at once,
        // so one click runs one action.
        if ( event.getSource() == viewItem )
        {
            componentManager.showComponent( ViewerComponent.class.getName(), strings[7],
                                          strings[7], true );
            return;
        }
        if ( event.getSource() == correctionItem )
        {
            runCorrection();
            return;
        }
        if ( event.getSource() == processItem )
        {
            processTables();
            return;
        }
        if ( event.getSource() == modelItem )
        {
            runModel();
            return;
        }
        if ( event.getSource() == picksItem )
        {
            new PicksDialog( PickType.Picks, true );
            return;
        }
        // Any source other than the listed items is ignored, leaving loadItem as the last case.
        if ( event.getSource() != loadItem ) return;
        // The analysis dialog is created on the first load click and reused afterwards, whereas a
        // new PicksDialog is built on every picks click.
        if ( analysisDialog == null ) analysisDialog = new AnalysisDialog( false );
        analysisDialog.display();
    } catch( Exception e ) { ExceptionMonitor.add( e ); }
}

}
