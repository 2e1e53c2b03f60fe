/*
 * Builds a data submenu under a parent menu, with labels and parameter keys taken from a string
 * table filled in the static initializer. One actionPerformed handler routes every click by its
 * source item. Open, help and refresh act at once. The other items queue configured tasks in the
 * shared item collection, add a CompletionTask after a dialog-driven branch, then call
 * processItems. ControlFlags.state is read once per click, and the handler stops at several
 * checkpoints whenever it is nonzero.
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

public class DataMenu implements ActionListener
{
/**
 * Built at instance creation, after the static initializer below has filled strings, so index 0 is
 * already set.
 */
protected JMenu menu=new JMenu(strings[0]);
protected JMenuItem openItem;
protected JMenuItem reportItem;
protected JMenuItem exportItem;
protected JMenuItem settingsItem;
protected JMenuItem refreshItem;
protected JMenuItem clearItem;
protected JMenuItem fillColumnsItem;
protected JMenuItem addRowItem;
protected JMenuItem chartItem;
protected JMenuItem helpItem;

/**
 * Recreated on each report, export or chart/add-row click, so earlier dialog state is not reused.
 */
protected TaskOptionsDialog firstDialog;

protected TaskOptionsDialog secondDialog;

/**
 * Created lazily on the first settings click and reused afterwards.
 */
protected FitDialog settingsDialog;
private static final String[] strings;
// decodes the string table
static
{
final String[] fields=new String[27];
int id=0;
String key="";
int index=-1;
decode:
while (true)
  {
  // Each pass turns the current key into one table entry.
  final char table[]=key.toCharArray();
  final int n=table.length;
  for (int i=0; i<n; i++)
     {
     // Each character is XORed with one of five fixed values chosen by its position modulo 5, so
     // positions 0, 5 and 10 share the same value.
     table[i]^=(i%5)==0?0x5c:(i%5)==1?0x1:(i%5)==2?0x0b:(i%5)==3?0x74:0x7a;
     }
  // Interning makes equal entries share one String instance.
  final String value=new String(table).intern();
  // The index acts as a step counter. The first pass (index -1) takes default and writes slot 0,
  // the next pass takes case 0 and writes slot 1, and so on. Case 25 writes slot 26 and leaves the
  // loop, so all 27 slots are filled in order.
  switch (index)
     {
     case 25:
        fields[id]=value;
        break decode;
     case 24:
        fields[id]=value;
        id=26;
        key="";
        index=25;
        break;
     case 23:
        fields[id]=value;
        id=25;
        key="";
        index=24;
        break;
     case 22:
        fields[id]=value;
        id=24;
        key="";
        index=23;
        break;
     case 21:
        fields[id]=value;
        id=23;
        key="";
        index=22;
        break;
     case 20:
        fields[id]=value;
        id=22;
        key="";
        index=21;
        break;
     case 19:
        fields[id]=value;
        id=21;
        key="";
        index=20;
        break;
     case 18:
        fields[id]=value;
        id=20;
        key="";
        index=19;
        break;
     case 17:
        fields[id]=value;
        id=19;
        key="";
        index=18;
        break;
     case 16:
        fields[id]=value;
        id=18;
        key="";
        index=17;
        break;
     case 15:
        fields[id]=value;
        id=17;
        key="";
        index=16;
        break;
     case 14:
        fields[id]=value;
        id=16;
        key="";
        index=15;
        break;
     case 13:
        fields[id]=value;
        id=15;
        key="";
        index=14;
        break;
     case 12:
        fields[id]=value;
        id=14;
        key="";
        index=13;
        break;
     case 11:
        fields[id]=value;
        id=13;
        key="";
        index=12;
        break;
     case 10:
        fields[id]=value;
        id=12;
        key="";
        index=11;
        break;
     case 9:
        fields[id]=value;
        id=11;
        key="";
        index=10;
        break;
     case 8:
        fields[id]=value;
        id=10;
        key="";
        index=9;
        break;
     case 7:
        fields[id]=value;
        id=9;
        key="";
        index=8;
        break;
     case 6:
        fields[id]=value;
        id=8;
        key="";
        index=7;
        break;
     case 5:
        fields[id]=value;
        id=7;
        key="";
        index=6;
        break;
     case 4:
        fields[id]=value;
        id=6;
        key="";
        index=5;
        break;
     case 3:
        fields[id]=value;
        id=5;
        key="";
        index=4;
        break;
     case 2:
        fields[id]=value;
        id=4;
        key="";
        index=3;
        break;
     case 1:
        fields[id]=value;
        id=3;
        key="";
        index=2;
        break;
     case 0:
        fields[id]=value;
        id=2;
        key="";
        index=1;
        break;
     default:
        fields[id]=value;
        id=1;
        key="";
        index=0;
     }
  }
strings=fields;
}



/**
 * The order of the addItem calls sets the on-screen order, independent of the string indices. An
 * exception is reported and stops construction, leaving any later items null.
 */
public DataMenu( JMenu _menu)
 {
try
 {
_menu.add (menu);

openItem=addItem(menu,strings[1]);
menu.addSeparator();
fillColumnsItem = addItem ( menu, strings[2]);
addRowItem = addItem ( menu, strings[7]);
chartItem = addItem ( menu, strings[8]);

helpItem = addItem (menu, strings[6]);
menu.addSeparator();
reportItem = addItem ( menu, strings[3]);

exportItem = addItem ( menu, strings[5]);
menu.addSeparator();

settingsItem = addItem ( menu, strings[4]);
refreshItem = addItem ( menu, strings[9]);

menu.addSeparator();
 }
catch ( Exception e )
 { ExceptionMonitor.add (  e ) ; }
 }


/**
 * Every item gets this object as its listener, so all clicks reach actionPerformed. On failure the
 * item is reported and null is returned.
 */
protected JMenuItem addItem (  JMenu parentMenu, String title)
 {
try
 {
JMenuItem retItem = new JMenuItem (  title ) ;
parentMenu.add (  retItem ) ;
retItem.addActionListener (  this ) ;
return retItem ;
 }
catch ( Exception e )
 { ExceptionMonitor.add (  e ) ; }
return null ;
 }


public void actionPerformed(ActionEvent e)
 {
// Captured once, so a change to ControlFlags.state during this handler is not seen by the later
// checks.
final int test1=ControlFlags.state;
try
 {
AppContext ac = AppContext.getInstance() ;

if (test1!=0) return ;
if ( e.getSource()==openItem)
 {
OpenHandler.getInstance().open();
return ;
 }

SharedApplicationData sad = SharedApplicationData.singleton();
sad.getComponentManager() ;
// With no columns, an error dialog is shown and nothing is queued.
int numColumns = AppContext.getInstance().getColumnSource().getColumnCount() ;
if (test1!=0) return ;
if (numColumns<1)
 {
JOptionPane.showMessageDialog(null,strings[14] ,
strings[16],JOptionPane.ERROR_MESSAGE);
return;
 }

if (test1!=0) return ;
if (e.getSource()==helpItem)
 {
new VelocityInputDialog();
return ;
 }

final ItemCollection itemCollection = ac.getItemCollection();
// The collection is cleared before the refresh check, so even refresh discards pending items.
itemCollection.clearItems();

boolean flag = false;
if ( e.getSource() == refreshItem)
 {
AppContext.getInstance().refresh();

return ;
 }
if ( e.getSource() == fillColumnsItem)
 {
// Columns are 1-based: with 3 columns, tasks for columns 1, 2 and 3 are queued.
for (int col=1; col<=numColumns; ++col)
    {
    final FillColumnTask task=new FillColumnTask(col);
    task.params.int_put(strings[12] ,col );
    task.params.string_put(strings[20] ,strings[25]);
    if (test1!=0) return ;
    itemCollection.addItem(task);
    }
 }
else
 {
// only the columns the shot table does not have yet
for (int col=1; col<=numColumns; ++col)
 {
// This branch runs for every other source, including settings, report, export, chart and add row.
// Only columns with no velocity column in the shot table are queued; if columns 1 and 3 exist out
// of 3, only column 2 gets a task.
String colNameVel=Pecos.getColNameVel(col);
if (!ac.shotTable().column_exists(colNameVel))
   {
   final FillColumnTask task=new FillColumnTask(col);
   task.params.int_put(strings[12] ,col );
   task.params.string_put(strings[20] ,strings[25]);
   itemCollection.addItem(task);
   }
 }
 }

if (test1!=0) return ;
if (e.getSource()==settingsItem)
 {
// The labels are set only when the dialog is first created.
if (null==settingsDialog)
   {
   settingsDialog = new FitDialog(null, strings[15] , strings[18] , strings[11]);

   settingsDialog.setLabel ( 0, strings[13] ) ;
   settingsDialog.setLabel ( 1, strings[22] ) ;
  }
settingsDialog.showDialog ( strings[23] ) ;
if (test1!=0) return ;

if (!settingsDialog.accepted)
  return ;

// Indices 0 and 1 are the fields labelled above; the three numbers after each index are passed
// unchanged to getValue.
double columnSpacing = settingsDialog.getValue ( 0, 12.0, 0.0, 100.0 ) ;
double velocityFirstColumn = settingsDialog.getValue ( 1, 600.0, 100.0, 100000.0 ) ;

for (int col=1; col<=numColumns; ++col)
 {
// Every column gets the same spacing and first-column velocity, passed to the constructor and also
// recorded in the params map.
final ColumnVelocityTask sample=new ColumnVelocityTask(col, columnSpacing, velocityFirstColumn);
sample.params.double_put(strings[17] ,columnSpacing );
sample.params.double_put(strings[10] ,velocityFirstColumn );
sample.params.int_put(strings[12] ,col );
 sample.params.string_put (  strings[20] , strings[25] ) ;
sample.params.int_put(strings[19] ,12);
sample.params.bool_put(strings[26] ,false);
if (test1!=0) return ;
itemCollection.addItem(sample);
 }
// Marks that a CompletionTask must close the queue.
flag=true;
 }


if ( e.getSource()==reportItem||e.getSource() == exportItem)
 {
firstDialog = new TaskOptionsDialog(true,false,false);
firstDialog.showDialog();
if (!firstDialog.confirmed)
  return;

boolean selected = firstDialog.getFlag();

// Report and export differ only in this first argument and the parameter set at the export key
// below.
final LayerReportTask flags=new LayerReportTask(e.getSource() == exportItem, selected);
flags.params.string_put(strings[20] ,strings[25]);
flags.params.int_put(strings[19] ,12);
flags.params.bool_put(strings[26] ,false);
flags.params.bool_put(strings[21] ,e.getSource() == exportItem);
flags.params.bool_put(strings[24] ,selected);

flags.firstOption=firstDialog.getFirstOption();
flags.secondOption=firstDialog.getSecondOption();
flags.numericValue=firstDialog.getNumericValue();
if (test1!=0) return ;
itemCollection.addItem(flags);
flag = true;
 }

if (e.getSource()==chartItem)
 {
secondDialog=new TaskOptionsDialog(false,true,false);
secondDialog.showDialog();
if (!secondDialog.confirmed)
     return;

if (test1!=0) return ;
// The task is queued before its fields are set. This works because the collection holds this same
// object, which is fully set before processItems runs.
final InversionTask task=new InversionTask();
task.params.string_put(strings[20] ,strings[25]);
itemCollection.addItem(task);
task.adaptive=false;
task.aperture=secondDialog.getLimit();
flag=true;
 }

if (e.getSource()==addRowItem)
 {
secondDialog=new TaskOptionsDialog(false,true,false);
secondDialog.showDialog();
if (!secondDialog.confirmed)
     return;

if (test1!=0) return ;
final RowFitTask task=new RowFitTask();
task.params.string_put(strings[20] ,strings[25]);
// The dialog ratio is narrowed to float for the task.
task.ratio=(float)secondDialog.getRatio();
task.reuseBins=false;
task.offsetLimit=secondDialog.getLimit();
itemCollection.addItem(task);
flag=true;
 }

if (test1!=0) return ;
// Only the settings, report, export, chart and add-row branches set the flag, so a fill-columns
// click queues no CompletionTask.
if (flag)
 itemCollection.addItem(new CompletionTask());

// Processing runs whenever anything was queued, including only the fill tasks added above.
if (itemCollection.getItemCount()>=1)
 ac.processItems();
 }
catch ( Exception ex )
 { ExceptionMonitor.add (  ex ) ; }
 }
}
