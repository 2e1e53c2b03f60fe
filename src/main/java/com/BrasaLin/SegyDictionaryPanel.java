/*
 * Builds an editing panel for the Segy_Dictionary entries under one entry name, laying out three
 * grids of editors. The constructor only creates and places widgets. Editors receive entries only
 * in refresh, which looks each one up in context.dictionary and passes it to showEntry. apply
 * later pushes every editor's state back with applyEntry in a fixed order. Every label and
 * dictionary key comes from the array s by index, and each row's label and its entry key use the
 * same index, so changing that string changes both.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyDictionaryPanel extends LinearLayoutWidget implements Editable,
                                                                       GenericObjectListener.Listener
{
  /**
   * Editors for the rows labelled s[5] and s[6] in the second grid; refresh binds them to the
   * entries keyed by those same strings.
   */
  protected SegyEntryEditor firstRow,secondRow;
  /**
   * Supplies the dictionary read in refresh; a null context makes refresh throw, and the exception
   * is only logged.
   */
  protected DictionaryHolder context;
  /**
   * Sole editor row of the first grid, bound in refresh to the entry keyed s[10].
   */
  protected SegyEntryEditor headerRow;
  /**
   * Passed with every dictionary lookup in refresh, so all bound entries belong to this name.
   */
  protected String entryName;
  /**
   * Row editors of the third grid, constructed with s[0], s[1] and s[13], the same strings refresh
   * uses as their entry keys.
   */
  protected EntryRow primaryEditor,
                        secondaryEditor,
                        tertiaryEditor;
  /**
   * The constructor builds the third grid's rows from this list and apply walks it, so its order
   * sets both row order and apply order.
   */
  protected ArrayList<EntryRow> editors;
  protected JLabel blankLabel;
  
  /**
   * Strings used only by index: s[4], s[7], s[8], s[9], s[12] and s[15] head grid columns; s[2],
   * s[3], s[11] and s[14] title sections; s[0], s[1], s[5], s[6], s[10] and s[13] serve both as
   * row labels and as dictionary keys, so editing one renames the row and changes which entry it
   * edits.
   */
  private static final String[] s={
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""};

  // ---------------------------------------------------------------------------
  public SegyDictionaryPanel(final String entryName,
                             final DictionaryHolder context)
  {
    super(LinearLayoutWidget.Direction.Vertical,
          3,
          null);

    // Editors are created before the try block, so these fields are set even if building the
    // layout fails and the exception is only logged.
    this.firstRow=new SegyEntryEditor(this);
    this.secondRow=new SegyEntryEditor(this);
    this.headerRow=new SegyEntryEditor(this);
    this.blankLabel=new JLabel(" ");

    this.primaryEditor=new EntryRow(this,SegyDictionaryPanel.s[0]);
    this.secondaryEditor=new EntryRow(this,SegyDictionaryPanel.s[1]);
    this.tertiaryEditor=new EntryRow(this,SegyDictionaryPanel.s[13]);
    
    this.editors=new ArrayList<EntryRow>();

    // A failure while building the layout is logged and leaves the panel with whatever components
    // were already added.
    try
    {
      this.context=context;
      this.entryName=entryName;

      final Segy_Dictionary dictionary=
          this.context.dictionary;

      final JLabel fieldsLabel=new JLabel(SegyDictionaryPanel.s[2]);
      fieldsLabel.setBorder(BorderFactory.createRaisedBevelBorder());

      this.addComponent(fieldsLabel,
                        0);

      // First grid: column headings in row 0, columns 1 to 4, then one row for headerRow labelled
      // s[10], the same string given as the grid's title.
      final GridLayoutWidget filenameGrid=
          this.createGridLayoutWidget(0,
                                      SegyDictionaryPanel.s[10],
                                      0);

      // Row 0 leaves column 0 empty so the headings sit above the editor cells, not above the row
      // labels.
      int row=0;

      filenameGrid.addComponent(new JLabel(SegyDictionaryPanel.s[8]),
                                row,
                                1,
                                1.0,
                                8.0);

      filenameGrid.addComponent(new JLabel(SegyDictionaryPanel.s[15]),
                                row,
                                2,
                                1.0,
                                8.0);

      filenameGrid.addComponent(new JLabel(SegyDictionaryPanel.s[12]),
                                row,
                                3,
                                1.0,
                                8.0);

      filenameGrid.addComponent(new JLabel(SegyDictionaryPanel.s[4]),
                                row,
                                4,
                                1.0,
                                8.0);


      row += 1;

      filenameGrid.addComponent(new JLabel(SegyDictionaryPanel.s[10]),
                                row,
                                0,
                                1.0,
                                1.0);

      filenameGrid.addComponent(this.headerRow.firstByteField,
                                row,
                                1,
                                1.0,
                                8.0);

      filenameGrid.addComponent(this.headerRow.headerTypeCombo,
                                row,
                                2,
                                1.0,
                                8.0);

      filenameGrid.addComponent(this.headerRow.modificationCombo,
                                row,
                                3,
                                1.0,
                                8.0);

      filenameGrid.addComponent(this.headerRow.factorField,
                                row,
                                4,
                                1.0,
                                8.0);


      // Second grid repeats the first grid's four headings and holds firstRow and secondRow in
      // rows 1 and 2.
      final GridLayoutWidget docLayoutGrid=
          this.createGridLayoutWidget(0,
                                      SegyDictionaryPanel.s[3],
                                      0);

      // Each grid numbers its rows from 0, so the counter is reset for every new grid.
      row=0;

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[8]),
                                 row,
                                 1,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[15]),
                                 row,
                                 2,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[12]),
                                 row,
                                 3,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[4]),
                                 row,
                                 4,
                                 1.0,
                                 8.0);



      row += 1;

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[5]),
                                 row,
                                 0,
                                 1.0,
                                 1.0);

      docLayoutGrid.addComponent(this.firstRow.firstByteField,
                                 row,
                                 1,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.firstRow.headerTypeCombo,
                                 row,
                                 2,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.firstRow.modificationCombo,
                                 row,
                                 3,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.firstRow.factorField,
                                 row,
                                 4,
                                 1.0,
                                 8.0);




      row += 1;

      docLayoutGrid.addComponent(new JLabel(SegyDictionaryPanel.s[6]),
                                 row,
                                 0,
                                 1.0,
                                 1.0);

      docLayoutGrid.addComponent(this.secondRow.firstByteField,
                                 row,
                                 1,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.secondRow.headerTypeCombo,
                                 row,
                                 2,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.secondRow.modificationCombo,
                                 row,
                                 3,
                                 1.0,
                                 8.0);

      docLayoutGrid.addComponent(this.secondRow.factorField,
                                 row,
                                 4,
                                 1.0,
                                 8.0);




      // secondaryEditor is added before primaryEditor, so the third grid lists the s[1] row above
      // the s[0] row and apply writes secondary before primary.
      this.editors.add(this.secondaryEditor);
      this.editors.add(this.primaryEditor);
      this.editors.add(this.tertiaryEditor);
      
      this.createGapLabel(30);

      final JLabel keysLabel=new JLabel(SegyDictionaryPanel.s[14]);
      keysLabel.setBorder(BorderFactory.createRaisedBevelBorder());

      this.addComponent(keysLabel,
                        0);



      // Third grid has six heading columns: the four above plus s[7] over validBox and s[9] over
      // defaultValueField.
      final GridLayoutWidget enumGridLayoutWidget=
          this.createGridLayoutWidget(0,
                                      SegyDictionaryPanel.s[11],
                                      0);
      row=0;

      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[8]),
                           row,
                           1,
                           1.0,
                           8.0);
      
      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[15]),
                           row,
                           2,
                           1.0,
                           8.0);
      
      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[12]),
                           row,
                           3,
                           1.0,
                           8.0);
      
      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[4]),
                           row,
                           4,
                           1.0,
                           8.0);
      
      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[7]),
                           row,
                           5,
                           1.0,
                           8.0);
      
      enumGridLayoutWidget.addComponent(new JLabel(SegyDictionaryPanel.s[9]),
                           row,
                           6,
                           1.0,
                           8.0);
      
      row += 1;

      // One row per editor from row 1, in list order: its title in column 0, then its six widgets
      // in columns 1 to 6.
      for(final EntryRow editor : this.editors)
      {
        enumGridLayoutWidget.addComponent(new JLabel(editor.title),
                             row,
                             0,
                             1.0,
                             8.0);
        
        
        enumGridLayoutWidget.addComponent(editor.firstByteField,
                             row,
                             1,
                             1.0,
                             8.0);
        
        enumGridLayoutWidget.addComponent(editor.headerTypeCombo,
                             row,
                             2,
                             1.0,
                             8.0);
        
        enumGridLayoutWidget.addComponent(editor.modificationCombo,
                             row,
                             3,
                             1.0,
                             8.0);
        
        enumGridLayoutWidget.addComponent(editor.factorField,
                             row,
                             4,
                             1.0,
                             8.0);
        
        enumGridLayoutWidget.addComponent(editor.validBox,
                             row,
                             5,
                             1.0,
                             8.0);
        
        enumGridLayoutWidget.addComponent(editor.defaultValueField,
                             row,
                             6,
                             1.0,
                             8.0);
        
        row+=1;
      }
      
      this.addComponent(this.blankLabel,
                        0);

      this.addStretch(10);
      
      // Runs last, after every component has been added to the panel.
      Tools_FontChanger.changeSizeOfFont(this,
                                         -2,
                                         null,
                                         true);
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  // ---------------------------------------------------------------------------
  @Override
  public void handleGenericObjectListener(final Object tag,
                                          final Object param)
  {
    // The handler only calls canApply, which in this class always returns true and has no side
    // effects.
    try
    {
      this.canApply();
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  // ---------------------------------------------------------------------------
  @Override
  public void updateModel()
  {
  }


  // ---------------------------------------------------------------------------
  @Override
  public GenericObjectListener getListener()
  {
    // Callers get null, since this panel exposes no listener.
    return null;
  }

  // ---------------------------------------------------------------------------
  @Override
  public boolean canApply()
  {
    return true;
  }

  // ---------------------------------------------------------------------------
  @Override
  public void apply()
  {
    // All applyEntry calls share one try block: order is headerRow, firstRow, secondRow, then the
    // list (secondary, primary, tertiary), and if one throws, the rest are skipped and the
    // exception is only logged.
    try
    {
      this.headerRow.applyEntry();
      this.firstRow.applyEntry();
      this.secondRow.applyEntry();
      
      for(final EntryRow editor : this.editors)
      {
        editor.applyEntry();
      }
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  // ---------------------------------------------------------------------------
  @Override
  public void refresh()
  {
    // Rebinds every editor to its entry under entryName; one exception skips all remaining binds,
    // so later editors keep what they showed before.
    try
    {
      this.canApply();

      // ---------------------------------------------------------- Bind Entries
      final Segy_Dictionary dictionary=
          this.context.dictionary;

      // Each lookup uses the same s index as the row's label, keeping row and entry matched.
      this.secondaryEditor.showEntry(dictionary.getEntry_Create(this.entryName,
                                                                s[1]));

      this.primaryEditor.showEntry(dictionary.getEntry_Create(this.entryName,
                                                              s[0]));
      
      // A missing tertiary entry is created explicitly with DataType.Int twice, 1,
      // Modification.None and 1; an existing entry is shown unchanged, so these settings apply
      // only on first creation.
      if(!dictionary.hasEntry(this.entryName,
                             s[13]))
      {
        final Segy_Dictionary.Entry tertiaryEntry=
            dictionary.addEntry(this.entryName,
                                s[13],
                                DataType.Int,
                                DataType.Int,
                                1,
                                Segy_Dictionary.Modification.None,
                                1);

        // Set before the editor first shows the new entry, so it appears invalid with default 1.0.
        tertiaryEntry.Valid=false;
        tertiaryEntry.DefaultValue=1.0;
        
        this.tertiaryEditor.showEntry(tertiaryEntry);
      }
      else
      {
        this.tertiaryEditor.showEntry(dictionary.getEntry(this.entryName,
                                                          s[13]));
      }

      this.headerRow.showEntry(dictionary.getEntry_Create(this.entryName,
                                                          s[10]));

      this.firstRow.showEntry(dictionary.getEntry_Create(this.entryName,
                                                         s[5]));

      this.secondRow.showEntry(dictionary.getEntry_Create(this.entryName,
                                                          s[6]));
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
