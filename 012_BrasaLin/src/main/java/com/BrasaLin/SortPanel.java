/*
 * Presents a vertical panel for choosing how an ensemble is sorted and which header is picked,
 * built from two mutually exclusive radio buttons and three Config2 selectors (primary, secondary,
 * header). A radio click or any selector change is relayed as a single broadcast on the panel's
 * own listener, so that outside code can read the new state through the getters. sortEnsemble
 * reads the primary and secondary selectors and picks an integer or double sort on the ensemble. A
 * ParameterBinder ties the radios and selectors to saved settings. The pick plane is passed on to
 * all three selectors.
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

public class SortPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
  /**
   * Both radio buttons send their clicks here. The broadcast names this panel as sender with a
   * null message, so listeners must read the selection back through the getters.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try {
      listener.broadcast(this,null);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//actionPerformed

  /**
   * Each of the three selectors gets the same dictionary. If one call throws, the selectors after
   * it keep their old dictionary.
   */
  public void applyHeaderDictionary(EnsembleHeaderDictionary dictionary)
  {
    try {
      primarySelector.setDictionary(dictionary);
      secondarySelector.setDictionary(dictionary);
      headerSelector.setDictionary(dictionary);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//applyHeaderDictionary

  /**
   * The header key is the selector's selected type, while the header value in the next method is
   * its selected key.
   */
  public String getHeaderKey()
  {
    return headerSelector.getSelectedType();
  }//getHeaderKey

  public String getHeaderValue()
  {
    return headerSelector.getSelectedKey();
  }//getHeaderValue

  public EnsembleGroupManager getGroupManager()
  {
    return groupManager;
  }//getGroupManager

  public GenericObjectListener getListener()
  {
    return listener;
  }//getListener

  /**
   * Selector changes are relayed the same way as radio clicks. The incoming sender and message are
   * dropped.
   */
  @Override
  public void handleGenericObjectListener(Object sender, Object msgObject)
  {
    try {
      listener.broadcast(this,null);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//handleGenericObjectListener

  public boolean isPrimarySelected()
  {
    return primaryRadio.isSelected();
  }//isPrimarySelected

  /**
   * The settings sit in a named subtree of the given tree, and only that subtree is handed to the
   * binder.
   */
  public void readParameters(ParameterTree parameters)
  {
    try {
      ParameterTree mainTree = parameters.ParameterTree_get(stringTable[15]);
      sortSettings.read(mainTree);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//readParameters

  public void resetSort()
  {
    try {
      sortSettings.reset();
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//resetSort

  /**
   * setSelected fires no ActionEvent, so switching to the secondary radio here does not reach
   * actionPerformed.
   */
  public void selectHeaderKeys(String hdrType, String hdrKey)
  {
    try {
      headerSelector.selectKeys(hdrType,hdrKey);//Select the header keys.
      secondaryRadio.setSelected(true);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//selectHeaderKeys

  /**
   * The new plane is stored and forwarded to each selector. Their default keys were registered per
   * plane in the constructor.
   */
  public void setPickPlane(PickPlaneEnum newPlaneType)
  {
    try {
      pickPlane = newPlaneType;
      primarySelector.setPickPlane(newPlaneType);
      secondarySelector.setPickPlane(newPlaneType);
      headerSelector.setPickPlane(newPlaneType);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//setPickPlane

  public void sortEnsemble(Ensemble ensemble)
  {
    try {
      if(ensemble == null)
      {
        return;
      }
      // Only the primary key decides the kind of sort: a case-insensitive match against any of
      // three table entries chooses the integer sort.
      String headerType = primarySelector.getSelectedKey();
      boolean isInt;
      if(headerType.equalsIgnoreCase(stringTable[0]) == true || headerType.equalsIgnoreCase(stringTable[1]) == true || headerType.equalsIgnoreCase(stringTable[16]) == true)
      {
        isInt = true;
      }
      else
      {
        isInt = false;
      }
      //Apply the sorting.
      if(isInt == true)
      {
        // The integer sort takes both the primary and the secondary type/key pairs. The double
        // sort below takes only the primary pair, so the secondary selector has no effect there.
        ensemble.sortInt(0,primarySelector.getSelectedType(),primarySelector.getSelectedKey(),
          secondarySelector.getSelectedType(),secondarySelector.getSelectedKey());
      }
      else
      {
        ensemble.sortDouble(0,primarySelector.getSelectedType(),primarySelector.getSelectedKey());
      }
    } catch (Exception err) {
      // Failures are recorded and not rethrown, so a caller gets no sign that the sort did not
      // run.
      ExceptionMonitor.add(err);
    }
  }//sortEnsemble

  //Protected attributes.
  protected ParameterBinder sortSettings;
  protected PickPlaneEnum pickPlane;//Default = Shot, set in constructor.

  protected EnsembleGroupManager groupManager;
  protected GenericObjectListener listener;
  //Components.
  protected JRadioButton primaryRadio,secondaryRadio;
  protected ButtonGroup radioGroup;
  protected Config2 primarySelector,secondarySelector,headerSelector;

  public SortPanel()
  {
    super(Direction.Vertical,4,null);
    sortSettings = new ParameterBinder();
    pickPlane = PickPlaneEnum.Shot;
    groupManager = new EnsembleGroupManager();
    listener = new GenericObjectListener();
    radioGroup = new ButtonGroup();
    // If any step below throws, the later fields stay null, and the methods that use them fall
    // into their own catch blocks.
    try {
      primaryRadio = new JRadioButton(stringTable[14]);
      secondaryRadio = new JRadioButton(stringTable[6]);
      primaryRadio.addActionListener(this);
      secondaryRadio.addActionListener(this);
      // The button group makes the radios mutually exclusive. Primary starts selected, so
      // isPrimarySelected returns true until the user or the saved settings change it.
      radioGroup.add(primaryRadio);
      radioGroup.add(secondaryRadio);
      primaryRadio.setSelected(true);
      //Initialize the selectors.
      headerSelector = new Config2(3,stringTable[2]);
      primarySelector = new Config2(3,stringTable[4]);
      // The primary and secondary selectors each get defaults for the Shot and Receiver planes.
      // Per plane they share the first key and differ only in the second.
      primarySelector.setDefaultKeys(PickPlaneEnum.Shot,stringTable[10],stringTable[0]);
      primarySelector.setDefaultKeys(PickPlaneEnum.Receiver,stringTable[12],stringTable[0]);
      secondarySelector = new Config2(3,stringTable[7]);
      secondarySelector.setDefaultKeys(PickPlaneEnum.Shot,stringTable[10],stringTable[1]);
      secondarySelector.setDefaultKeys(PickPlaneEnum.Receiver,stringTable[12],stringTable[1]);
      //Add listeners.
      primarySelector.getListener().addListener(this);
      secondarySelector.getListener().addListener(this);
      headerSelector.getListener().addListener(this);
      //Add components.
      addComponent(primaryRadio,0);
      addComponent(primarySelector,0);
      addComponent(secondarySelector,0);
      // Gap labels set the primary group apart from the secondary radio and header selector, and
      // the stretch is added last of all.
      createGapLabel(5*3);
      addComponent(secondaryRadio,0);
      addComponent(headerSelector,0);
      createGapLabel(5*3);
      addStretch(3*4);
      //Use a smaller font.
      Tools_FontChanger.changeSizeOfFont(this,-2,null,true);

      //Add parameters.
      sortSettings.addInt(stringTable[3],0);
      // The int entry and both radio buttons are registered under one shared parameter name.
      sortSettings.addRadioButton(stringTable[3],primaryRadio);
      sortSettings.addRadioButton(stringTable[3],secondaryRadio);
      // Each selector is bound under its own name with two default keys. The primary and secondary
      // defaults repeat their Shot-plane defaults from above.
      sortSettings.addSelector(stringTable[9],headerSelector,stringTable[8],stringTable[11]);
      sortSettings.addSelector(stringTable[13],primarySelector,stringTable[10],stringTable[0]);
      sortSettings.addSelector(stringTable[5],secondarySelector,stringTable[10],stringTable[1]);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }//constructor

  private final static String[] stringTable;//Decoded string table.
  static
  {
    String[] table = new String[17];
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    //Decode each entry with the repeating XOR key.
    for(int j=0; j<encoded.length; j++)
    {
      char[] chars = encoded[j].toCharArray();
      for(int i=0; i<chars.length; i++)
      {
        int key;
        // The key is chosen by character position modulo 5, so a five-value key repeats along each
        // entry. Position 7, for example, uses case 2, key 6.
        switch(i%5)
        {
          case 0: 
            key = 30;
            break;
          case 1: 
            key = 56;
            break;
          case 2: 
            key = 6;
            break;
          case 3: 
            key = 39;
            break;
          default: 
            key = 77;
        }
        chars[i] = (char)(chars[i]^key);
      }
      table[j] = new String(chars).intern();
    }
    stringTable = table;
  }//static
}//SortPanel
