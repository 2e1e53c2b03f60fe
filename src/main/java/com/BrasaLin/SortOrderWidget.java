/*
 * Builds a vertical panel with two grouped radio buttons and three LoopFlags selectors. The first
 * button pairs with a primary and a secondary header sort, and the second button pairs with a
 * custom header choice. Label and key texts come from a static table filled once at class load.
 * sortEnsemble reads the primary and secondary selectors to sort an Ensemble. The other setters
 * push state into the selectors or the parameter bindings. Any button action or selector change is
 * rebroadcast to this widget's own object listener with null data.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SortOrderWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

  //Properties:
  public EnsembleGroupManager getGroupManager() { return groupManager; }
  public GenericObjectListener getObjectListener() { return objectListener; }

  //Fields:
  protected ParameterBinder parameters = new ParameterBinder();
  protected PickPlaneEnum pickPlane = PickPlaneEnum.Shot;
  protected EnsembleGroupManager groupManager = new EnsembleGroupManager();
  protected GenericObjectListener objectListener = new GenericObjectListener();
  protected JRadioButton firstButton, 
                         secondButton;
  /**
   * Both buttons join this group, so selecting one clears the other and only one sort mode is
   * marked at a time.
   */
  protected ButtonGroup buttonGroup = new ButtonGroup();
  protected LoopFlags primaryOrder, 
                       secondaryOrder, 
                       customOrder;

  //Encoded text, decoded once when the class is loaded:
  private static final String[] strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    // Each entry goes through decode exactly once; the rest of the class only reads the results by
    // index.
    for (int n = 0; n < encoded.length; n++) strings[n] = decode(encoded[n]);
  }
  //---------------------------------------------------------------------------------------
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int n = 0; n < cs.length; n++) {
      int key;
      // The key repeats with period five over character positions, so position 7 uses the same key
      // as position 2.
      switch (n % 5) {
        case 0: key = 61; break;
        case 1: key = 101; break;
        case 2: key = 35; break;
        case 3: key = 71; break;
        default: key = 123; break;
      }
      // XOR with the same key undoes itself, so applying decode twice to a string gives back the
      // input.
      cs[n] = (char) (cs[n] ^ key);
    }
    return new String(cs).intern();
  }
  //---------------------------------------------------------------------------------------
  public SortOrderWidget() {

    //Initialize the widget:
    super(LinearLayoutWidget.Direction.Vertical, 4, null);

    //Build the sort order widget:
    try {
      firstButton = new JRadioButton(strings[10]);
      secondButton = new JRadioButton(strings[8]);
      firstButton.addActionListener(this);
      secondButton.addActionListener(this);
      buttonGroup.add(firstButton);
      buttonGroup.add(secondButton);

      //By default, select the first button:
      firstButton.setSelected(true);

      //Instance the custom sort order flags:
      customOrder = new LoopFlags(3, strings[1]);

      //Instance the primary sort order flags:
      primaryOrder = new LoopFlags(3, strings[13]);
      // Each of the two plane-bound selectors gets a default for Shot and for Receiver. They share
      // the header strings for each plane but differ in key: the primary uses strings[14] and the
      // secondary uses strings[5].
      primaryOrder.addPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[14]);
      primaryOrder.addPlaneDefault(PickPlaneEnum.Receiver, strings[4], strings[14]);

      //Instance the secondary sort order flags:
      secondaryOrder = new LoopFlags(3, strings[15]);
      secondaryOrder.addPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[5]);
      secondaryOrder.addPlaneDefault(PickPlaneEnum.Receiver, strings[4], strings[5]);

      primaryOrder.getListener().addListener(this);
      secondaryOrder.getListener().addListener(this);
      customOrder.getListener().addListener(this);

      //Lay out the panel:
      addComponent(firstButton, 0);
      addComponent(primaryOrder, 0);
      addComponent(secondaryOrder, 0);
      createGapLabel(15);
      addComponent(secondButton, 0);
      addComponent(customOrder, 0);
      createGapLabel(15);
      addStretch(12);

      //Reduce the fonts of the label text a little:
      Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

      //Set up the parameter bindings:
      parameters.bind(strings[7], 0);
      parameters.bind(strings[7], firstButton);
      parameters.bind(strings[7], secondButton);
      parameters.bind(strings[12], customOrder, strings[11], strings[9]);
      // The primary and secondary bindings pass the same header and key strings as their Shot
      // defaults above.
      parameters.bind(strings[3], primaryOrder, strings[6], strings[14]);
      parameters.bind(strings[2], secondaryOrder, strings[6], strings[5]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public void setEntry(String name, String value) {
    // The second button is selected after the custom selection is set, so the custom mode shows as
    // chosen and the button group clears the first button.
    try {
      customOrder.setSelection(name, value);
      secondButton.setSelected(true);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public String getEntryName() { return customOrder.getHeaderName(); }
  //----------------------------------------------------------------------------
  public String getEntryValue() { return customOrder.getHeaderKey(); }
  //----------------------------------------------------------------------------
  public boolean isFirstSelected() { return firstButton.isSelected(); }
  //----------------------------------------------------------------------------
  public void sortEnsemble(Ensemble ensemble) {
    try {
      // A null ensemble returns without sorting and without reporting anything.
      if (ensemble == null) return;

      //Determine whether the primary key is sorted as integers:
      String s = primaryOrder.getHeaderKey();
      // Only the primary key decides the method. If it matches one of three names, ignoring case,
      // sortInt gets both the primary and the secondary header/key pairs. Otherwise sortDouble
      // gets the primary pair alone and the secondary choice has no effect. A null key throws here
      // and is caught below.
      boolean primarySort = s.equalsIgnoreCase(strings[14])
		      || s.equalsIgnoreCase(strings[5])
		      || s.equalsIgnoreCase(strings[16]);
      
      //Do the sorting:
      if (primarySort)
	ensemble.sortInt(0, primaryOrder.getHeaderName(), primaryOrder.getHeaderKey(), secondaryOrder.getHeaderName(), secondaryOrder.getHeaderKey());
      else ensemble.sortDouble(0, primaryOrder.getHeaderName(), primaryOrder.getHeaderKey());
    } catch (Exception e) {
      // Failures are logged rather than thrown, so a caller cannot tell whether the sort ran.
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public void setHeaderDictionary(EnsembleHeaderDictionary de) {
    // All three calls share one try, so if one selector throws, the ones after it keep their old
    // dictionary.
    try {
      //Update the debug flag values:
      primaryOrder.setDictionary(de);
      secondaryOrder.setDictionary(de);
      customOrder.setDictionary(de);
    } catch (Exception e) {
        ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public void loadParameters(ParameterTree parameters) {
    try {
      // Only the subtree named strings[0] is handed to the bindings, so callers pass the enclosing
      // tree.
      ParameterTree t = parameters.ParameterTree_get(strings[0]);
      this.parameters.load(t);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public void refresh() {
    try {
      parameters.reset();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  public void setPickPlane(PickPlaneEnum pickPlane) {
    try {
      // The field is stored before the selectors are updated, so it holds the new plane even if a
      // selector throws.
      this.pickPlane = pickPlane;
      primaryOrder.setPickPlane(pickPlane);
      secondaryOrder.setPickPlane(pickPlane);
      customOrder.setPickPlane(pickPlane);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  //----------------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // The broadcast carries null data, so listeners must read getters such as isFirstSelected or
      // getEntryName to see the new state.
      objectListener.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  //----------------------------------------------------------------------------
  public void handleGenericObjectListener(Object data, Object sender) {
    try {
      // Selector changes are forwarded exactly like button actions; the incoming data and sender
      // are dropped.
      objectListener.broadcast(this, null);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
