/*
 * A vertical panel offers a shot option with two channel selectors and a receiver option with one
 * channel selector. Every radio click and every selector change is passed on to this panel's own
 * listeners as a broadcast with null data, so listeners must query the getters for the new state.
 * A CheckBoxGroup binds the radios and selectors to named settings for loading and saving.
 * sortEnsemble uses the shot selector's title to choose between an integer and a double sort.
 * setPickPlane and updateHeaders pass the same value to all three selectors, and every error goes
 * to ExceptionMonitor.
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

public class EnsembleSortPanel extends LinearLayoutWidget implements ActionListener,  GenericObjectListener.Listener {
 
  /**
   * Holds the radios and selectors under named keys, so that loadParameters and saveParameters
   * restore and store them as one unit.
   */
  protected CheckBoxGroup settings;
  /**
   * Starts as Shot and is replaced only by setPickPlane.
   */
  protected PickPlaneEnum pickPlane;
  protected EnsembleGroupManager groupManager;
  
  public EnsembleSortPanel() {
    super(LinearLayoutWidget.Direction.Vertical, 4, null);
    groupManager = new EnsembleGroupManager();
    settings = new CheckBoxGroup();
    pickPlane = PickPlaneEnum.Shot;
    // This is assigned before the try block, so getListeners still returns a live object if
    // building the widgets throws.
    listeners = new GenericObjectListener();
    try {
      shotRadio = new JRadioButton(strings[11]);
      receiverRadio = new JRadioButton(strings[12]);
      this.shotRadio.addActionListener(this);
      this.receiverRadio.addActionListener(this);
      // The radios share radioGroup, which is set at its declaration and so exists before this
      // body runs. Selecting one radio clears the other, and shot starts selected.
      radioGroup.add(shotRadio);
      radioGroup.add(receiverRadio);
      shotRadio.setSelected(true);
      
      channelSelector = new ChannelSelector(3,strings[7]);
 
      shotSelector = new ChannelSelector(3,strings[15]);
      // Both default titles used here, entries 2 and 1, are among the three titles that
      // sortEnsemble treats as integer. With the defaults left in place, an ensemble is therefore
      // sorted with sortInt.
      shotSelector.setDefaultChannel(PickPlaneEnum.Shot, strings[8],strings[2]);
      shotSelector.setDefaultChannel(PickPlaneEnum.Receiver, strings[16],strings[2]);
      
      receiverSelector = new ChannelSelector(3, strings[6]);
      receiverSelector.setDefaultChannel(PickPlaneEnum.Shot, strings[8],strings[1]);
      receiverSelector.setDefaultChannel(PickPlaneEnum.Receiver,strings[16],strings[1]);
      
      // Each selector notifies handleGenericObjectListener, which rebroadcasts in the same way as
      // a radio click in actionPerformed.
      shotSelector.getListeners().addListener(this);
      
      receiverSelector.getListeners().addListener(this);
      
      channelSelector.getListeners().addListener(this); 
     
      
      // The layout order is: shot radio, its two selectors, a gap, the receiver radio and its
      // selector, a gap, then a stretch.
      this.addComponent(shotRadio,0);
      this.addComponent(shotSelector,0);
      this.addComponent(receiverSelector,0);
      createGapLabel(15);
      this.addComponent(receiverRadio,0);
      this.addComponent(channelSelector,0);
      createGapLabel(15);
      addStretch(12);
      
      Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
      // Both radios are registered under the same key that was just given the starting value 0.
      settings.addValue(strings[4], 0);
      settings.addRadioButton(strings[4], shotRadio);
      settings.addRadioButton(strings[4], receiverRadio);
      settings.addChannelSelector(strings[14], channelSelector,strings[13],strings[10]);
      settings.addChannelSelector(strings[9], shotSelector,strings[8],strings[2]);
      settings.addChannelSelector(strings[5], receiverSelector,strings[8],strings[1]);
    }
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
 
  public void selectChannel(String group_, String channel_) {
    try {
      channelSelector.selectChannel(group_, channel_);
      // setSelected on a radio fires no ActionEvent, so this switch alone does not trigger
      // actionPerformed.
      receiverRadio.setSelected(true);
    }
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
 
  /**
   * The name and title come only from channelSelector, never from the shot or receiver selectors.
   */
  public  String getChannelName() {
    return channelSelector.getChannelName();
  }
  public  String getChannelTitle() {
    return channelSelector.getChannelTitle();
  }
   
  public boolean isShotSelected() {
    // Because both radios share one group, false here means the receiver option is chosen.
    return shotRadio.isSelected();   
  }

  
  public void sortEnsemble(Ensemble g_) {
    try {
      if (null == g_) return;
      // A null title throws inside the try. The exception is reported, and the ensemble is left
      // unsorted.
      String name = shotSelector.getChannelTitle();
      // The title is matched without regard to case. For example, a title equal to entry 2 in any
      // letter case selects sortInt.
      boolean isInt = name.equalsIgnoreCase(strings[2]) ||
                      name.equalsIgnoreCase(strings[1]) ||
                      name.equalsIgnoreCase(strings[0]);
      
      if (isInt) {
        // The integer sort uses the shot selector's name and title as the first key and the
        // receiver selector's name and title as the second.
        g_.sortInt(0, shotSelector.getChannelName(), shotSelector.getChannelTitle(), receiverSelector.getChannelName(), receiverSelector.getChannelTitle()); 
      }
      else {
        // The double sort uses only the shot selector, so the receiver selector has no effect on
        // this path.
        g_.sortDouble(0, shotSelector.getChannelName(), shotSelector.getChannelTitle());
      }
    }
    
    catch(Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }

  public  void updateHeaders (EnsembleHeaderDictionary headers_) {
    try {
    // All three selectors receive the same dictionary. If one throws, the selectors after it keep
    // their old headers.
    shotSelector.setHeaders(headers_);
    receiverSelector.setHeaders(headers_);
    channelSelector.setHeaders(headers_);
    }
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  
  public void loadParameters (ParameterTree p_) {
    try {
      // Only the subtree stored under entry 3 is loaded. A null p_ throws here, and the exception
      // is reported.
      settings.load(p_.ParameterTree_get(strings[3]));
    }
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  public void saveParameters() {
    try {
      settings.save();
    }
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  public void setPickPlane (PickPlaneEnum pickPlane_) {
    try {
      // The field is stored before the selectors are updated, so it holds the new plane even if a
      // selector throws.
      this.pickPlane  = pickPlane_;
      shotSelector.setPickPlane(pickPlane_);
      receiverSelector.setPickPlane(pickPlane_);
      channelSelector.setPickPlane(pickPlane_);
    }  
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
    
  }
  
  public GenericObjectListener getListeners() {
    return listeners;
  }
  public EnsembleGroupManager getGroupManager() {
    return groupManager;
  }
  
  public void actionPerformed(ActionEvent e_) {
    try {
      // The sender is always this panel and the data is always null.
      listeners.broadcast(this, null);
    }
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }

  @Override
  public void handleGenericObjectListener(Object sender_, Object data_) {
    try {
    listeners.broadcast(this, null);
    }
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  
  protected JRadioButton shotRadio;
  protected JRadioButton receiverRadio;
  protected ButtonGroup radioGroup = new ButtonGroup();
  protected ChannelSelector shotSelector;
  protected ChannelSelector receiverSelector;
  protected ChannelSelector channelSelector;
  
 
  protected GenericObjectListener listeners;
    
  private static final String [] strings;
  static {
    // the string table is stored XOR-encoded with a five-value rolling key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char [] chars = encoded[n].toCharArray();
      for (int i = 0, l = chars.length; l > i; i++) {
        chars[i] ^= (i % 5 == 0) ? 62 : 
                    (i % 5 == 1) ? 42 :
                    (i % 5 == 2) ? 75 :
                    (i % 5 == 3) ? 6 : 
                    57;
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }
}
