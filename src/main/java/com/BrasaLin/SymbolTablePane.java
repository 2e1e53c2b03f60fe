/*
 * Shows the settings table model from SettingsTableModel.getInstance in a scrolling JTable with
 * colour cells and a grid. The pane listens to the model's notifier and rebroadcasts each model
 * change through its own GenericObjectListener, so outside code subscribes through getListener.
 * setEnsemble hands a new ensemble to that model.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SymbolTablePane extends JScrollPane
                             implements GenericObjectListener.Listener
 {
   protected SettingsTableModel model = SettingsTableModel.getInstance ();
   protected JTable table = new JTable ();
   protected GenericObjectListener listener = new GenericObjectListener ();
   protected JComboBox<String> symbolCombo = new JComboBox<String> ();
   
   public GenericObjectListener getListener () { return listener; }
   
   public SymbolTablePane ()
   {
     super ();
     try
     {
       setViewportView ( table );
       model.getNotifier().addListener ( this );
       table.setModel ( model );
       table.setGridColor ( Color.LIGHT_GRAY );
       table.setShowGrid ( true );
       // Cells of type Color are drawn and edited with the colour renderer and editor.
       table.setDefaultRenderer ( Color.class , new ColorRenderer ( true ) );
       table.setDefaultEditor ( Color.class , new ColorEditor() );
       Java2D_PointSymbol [] symbols = Java2D_PointSymbol.values ();
       boolean j = RuntimeFlags.halted;
       
       for ( int i = 0; i < symbols.length; i++ )
       {
         Java2D_PointSymbol symbol = symbols[i];
         symbolCombo.addItem ( symbol.toString () );
         // When RuntimeFlags.halted is set, only the first symbol is added and the column widths
         // below are not set.
         if ( j )
           return;
       }
       
       // The table must have at least four columns here, or getColumn throws and the exception is
       // only logged.
       table.getColumnModel().getColumn(0).setMinWidth ( 90 );
       table.getColumnModel().getColumn(1).setMaxWidth ( 30 );
       table.getColumnModel().getColumn(2).setMaxWidth ( 30 );
       table.getColumnModel().getColumn(3).setMaxWidth ( 30 );
     }
     catch ( Exception err )
     {
       ExceptionMonitor.add ( err );
     }
   }
   
   public void handleGenericObjectListener ( Object source , Object options )
   {
     try
     {
       // Only notices from the model are passed on, with this pane as the source and no options.
       if ( source == model )
       {
         listener.broadcast ( this , null );
       }
     }
     catch ( Exception err )
     {
       ExceptionMonitor.add ( err );
     }
   }
   
   public void setEnsemble ( Ensemble ensemble )
   {
     try
     {
       model.setDocument( ensemble );
     }
     catch ( Exception err )
     {
       ExceptionMonitor.add ( err );
     }
   }
 
 }
