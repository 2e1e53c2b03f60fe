/*
 * Builds a submenu of nine items under a given menu and turns each click into work for the model
 * runner. actionPerformed handles refresh and the new-velocity dialog directly. For the other
 * items it clears the runner's queue, adds tasks for each shot or from a dialog's settings, and
 * appends a CompletionTask when configured work was added. It then runs the queue and reloads the
 * application when at least one task ran. Menu labels, dialog texts and task parameter keys come
 * from a static string table that is built at class load and referenced only by index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ShotMenu implements ActionListener {
    /**
     * This initializer reads the static table, which the static block fills at class load before
     * any instance exists.
     */
    protected JMenu menu = new JMenu(ShotMenu.strings[2]);
    protected JMenuItem refreshItem;
    protected JMenuItem calcItem;
    protected JMenuItem summaryItem;
    protected JMenuItem configItem;
    protected JMenuItem resetItem;
    protected JMenuItem clearItem;
    protected JMenuItem saveItem;
    protected JMenuItem newItem;
    protected JMenuItem loadItem;
    protected JMenuItem fillItem;
    /**
     * A new settingsDialog or exportDialog is built on each click that needs one, so no choices
     * carry over from an earlier click.
     */
    protected OptionsDialog settingsDialog;
    protected OptionsDialog exportDialog;
    /**
     * Built on the first config click and reused after that, so its field labels are set only
     * once.
     */
    protected FitDialog sliderDialog;
    
    public ShotMenu(JMenu program_menu) {
        try {
            // The submenu is attached before its items exist. An exception anywhere in this block
            // is reported to ExceptionMonitor and leaves the later item fields null.
            program_menu.add(this.menu);
        
            // create the menu selections
            this.refreshItem = this.createItem(this.menu, ShotMenu.strings[5]);
            this.menu.addSeparator();

            this.fillItem = this.createItem(this.menu, ShotMenu.strings[6]);
            this.saveItem = this.createItem(this.menu, ShotMenu.strings[8]);
            this.loadItem = this.createItem(this.menu, ShotMenu.strings[7]);
            this.newItem = this.createItem(this.menu, ShotMenu.strings[9]);
            
            this.menu.addSeparator();
            this.calcItem = this.createItem(this.menu, ShotMenu.strings[1]);
            this.summaryItem  = this.createItem(this.menu, ShotMenu.strings[0]);
            this.menu.addSeparator();
            
            this.configItem = this.createItem(this.menu, ShotMenu.strings[3]);
            this.resetItem = this.createItem(this.menu,  ShotMenu.strings[4]);

            this.menu.addSeparator();                       
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }  
    }

    /**
     * Adds an item labelled name and registers this object as its listener, so every item leads
     * into actionPerformed, which tells them apart by comparing the event source with the stored
     * fields. On an exception it reports the error and returns null, and since a null field never
     * equals an event source, that item's branch is never taken.
     */
    protected JMenuItem createItem(JMenu menu, String name) {
        try {
            JMenuItem menu_item = new JMenuItem(name);
            menu.add(menu_item);
            menu_item.addActionListener(this);        
            return( menu_item );
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }      
        return(null);
    }       


    @Override
    public void actionPerformed(ActionEvent e) {
    	boolean show_stopper = DebugFlags2.showStopper;
        try {
            AppController app = AppController.getInstance();
            // The flag is tested after the controller lookup, so when it is set every item is
            // ignored, refresh included.
            if( show_stopper) return;
            // Refresh is tested before the shot count, so it works even when no shots are loaded.
            if (e.getSource() == this.refreshItem) {
                ViewRefresher.getInstance().refresh();
                return;
            }
            // get the number of loaded shots
            SharedApplicationData.singleton().getComponentManager();
            int shot_count = AppController.getManager().getModel().getShotCount();
            // Every action below needs at least one shot. With zero shots an error dialog is shown
            // and nothing is queued.
            if( shot_count < 1 ) {
                JOptionPane.showMessageDialog(null, ShotMenu.strings[22], ShotMenu.strings[24], JOptionPane.ERROR_MESSAGE);
                return;
            }
            if( e.getSource() == this.newItem ) {
                // The dialog opens before the queue is cleared, so any pending tasks are left
                // untouched.
                new VelocityInputDialog();
                return;
            }

            ModelRunner model_runner = app.getModelRunner();        
            // The queue starts empty on each click, so tasks left by an earlier action that
            // returned early, such as a declined dialog, are dropped here rather than run.
            model_runner.clearTasks();       
            boolean do_refresh = false;       

            // if we are resetting it there is no more work to do                   
            if ((this.resetItem == e.getSource()) && (!show_stopper)) {
               AppController.getManager().reset();        
               return;
            } /* end resetItem */
            
            
            // Shot indexes run from 1 through shot_count inclusive. With three shots, fill queues
            // tasks for shots 1, 2 and 3 whether or not their columns already exist.
            if (e.getSource() == this.fillItem) {
                for( int shot_index = 1; shot_index <= shot_count; shot_index++) {
                    FillVelocityTask fill_velocity_task = new  FillVelocityTask();                    
                    fill_velocity_task.params.int_put(ShotMenu.strings[19], shot_index );
                    fill_velocity_task.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
                    model_runner.addTask(fill_velocity_task);
                }
            } else {
                // Every other action that gets this far, which is config, calc, summary, load or
                // save, first queues fill tasks only for shots whose velocity column is missing,
                // and those tasks sit ahead of the action's own tasks in the queue. With three
                // shots where only shot 2 has its column, tasks for shots 1 and 3 are queued.
                for( int shot_index = 1; shot_index <= shot_count; shot_index++) {
                    // first check to see if this velocity column already exists
                    String shot_velocity_col_name = Pecos.getColNameVel(shot_index);
                    if (app.shotTable().column_exists(shot_velocity_col_name)) {
                        continue;
                    }
                    FillVelocityTask fill_velocity_task = new  FillVelocityTask();                    
                    fill_velocity_task.params.int_put(ShotMenu.strings[19], shot_index );
                    fill_velocity_task.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
                    model_runner.addTask(fill_velocity_task);
                }
            } /* end fillItem */
           
                     
            if (e.getSource() == this.configItem) {
                if( this.sliderDialog == null ) {
                    this.sliderDialog = new FitDialog(null, ShotMenu.strings[10], ShotMenu.strings[20], ShotMenu.strings[21]);                    
                    this.sliderDialog.setFieldLabel(0, ShotMenu.strings[14]);
                    this.sliderDialog.setFieldLabel(1, ShotMenu.strings[13]);
                }
                this.sliderDialog.showDialog(ShotMenu.strings[18]);
                // Cancelling returns before runTasks, so the fill tasks queued above are not run
                // now, and the next click clears them.
                if( !this.sliderDialog.accepted) return;
               
                double bin_width = this.sliderDialog.getFieldValue(0, 12.0, 0.0, 100.0);
                double size_limit =  this.sliderDialog.getFieldValue(1, 600.0, 100.0, 100000.0);                
                // run the command for each shot that we have
               for( int shot_index = 1; shot_index <= shot_count; shot_index++) {
                    HistogramTask calc_histogram = new HistogramTask();
                    calc_histogram.params.double_put(ShotMenu.strings[23], bin_width);
                    calc_histogram.params.double_put(ShotMenu.strings[11], size_limit);
                    
                    calc_histogram.params.int_put(ShotMenu.strings[19], shot_index );
                    calc_histogram.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
                    calc_histogram.params.int_put(ShotMenu.strings[12], 12);
                    calc_histogram.params.bool_put(ShotMenu.strings[17], false);
                    
                    model_runner.addTask(calc_histogram);
                }
                do_refresh = true;
            } /* end configItem */  
            
            
            // get any summary configuration data
           boolean calculate_summary_task = (e.getSource() == this.calcItem);
           boolean calculate_summary_chart = (e.getSource() == this.summaryItem);
            
            // Calc and summary share one dialog and one task type. They differ only in the boolean
            // taken from calculate_summary_chart, which is true only for the summary item.
            if( calculate_summary_task || calculate_summary_chart) {           
               this.settingsDialog = new OptionsDialog(true, false, false);
               this.settingsDialog.showDialog();
             
               if( !this.settingsDialog.accepted ) {
                   return;
               }
               
               // get the settings
               boolean p1 = this.settingsDialog.getFirstOption();
               boolean normalize = this.settingsDialog.isNormalize();
              boolean grouped = this.settingsDialog.isGrouped();
              double scale = this.settingsDialog.getScale();                      
              
               SummaryTask summary_task = new SummaryTask();
               summary_task.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
               summary_task.params.int_put(ShotMenu.strings[12], 12);
               summary_task.params.bool_put(ShotMenu.strings[17], false);
               summary_task.params.bool_put(ShotMenu.strings[15], calculate_summary_chart );
               summary_task.params.bool_put(ShotMenu.strings[25], p1);
              summary_task.normalize = normalize;
              summary_task.grouped = grouped;
              summary_task.scale = scale;
               
               model_runner.addTask(summary_task);
               do_refresh = true;
           } /* end calcItem */

            if (e.getSource() == this.loadItem) {
                 this.exportDialog = new OptionsDialog(false, true, false);
                 this.exportDialog.showDialog();              
                 if( !this.exportDialog.accepted ) return;
                 
                 LoadTask load_task = new LoadTask();
                 load_task.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
                 model_runner.addTask(load_task);
                 
                 // get the settings
                load_task.promptUser = false;
                load_task.target = this.exportDialog.getTarget();
                do_refresh = true;
             } /* end loadItem */
            
            
            if (e.getSource() == this.saveItem) {
               this.exportDialog = new OptionsDialog(false, true, false);
               this.exportDialog.showDialog();              
               if( !this.exportDialog.accepted ) return;
            
                ExportTask export_task = new ExportTask();
                export_task.params.string_put(ShotMenu.strings[26], ShotMenu.strings[16]);
                
                // get the settings
               export_task.factor = (float) this.exportDialog.getFactor();
               export_task.promptUser = false;
               export_task.target = this.exportDialog.getTarget();
                                     
               model_runner.addTask(export_task);
               do_refresh = true;
           } /* end saveItem */

            
            // queue the closing task when any work was added
            if (do_refresh) {
                model_runner.addTask(new CompletionTask());
            }
            // now, run the queue of model tasks and reload everything if any ran
            if (model_runner.runTasks() >= 1) {
                app.reloadAll();
            }
            
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }       
    } /* end actionPerformed */
    
    
    

    /**
     * Holds the 27 strings used by index as menu labels, dialog texts and task parameter keys.
     */
    private static final String[] strings;
    static {
        // each entry is decoded with a repeating five-value XOR key
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] as = new String[27];
        // Each character is XORed with one of five key values, chosen by its position modulo 5, so
        // positions 0, 5, 10 and so on all use 96. Applying XOR twice with the same key gives back
        // the starting character.
        for (int i = 0; i < as.length; i++) {
            char[] cs = encoded[i].toCharArray();
            for (int j = 0; j < cs.length; j++) {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 35;
                        break;
                }
                cs[j] = (char) (cs[j] ^ key);
            }
            as[i] = new String(cs).intern();
        }
        strings = as;
    }
}
