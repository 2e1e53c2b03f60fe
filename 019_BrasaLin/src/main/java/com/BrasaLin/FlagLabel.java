/*
 * Opaque Swing label that shows one icon per FlagColor; setFlag stores the colour and swaps the
 * icon, and does nothing when the colour is unchanged.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class FlagLabel extends JLabel {
  protected FlagColor flag = FlagColor.None;

  public FlagLabel() {
    super();
    int state = MenuState.flowState;
    setOpaque(true);
    if (AppContext.flowCounter != 0) {
      state++;
      MenuState.flowState = state;
    }
  }

  public void setFlag(FlagColor col) {
    int state = MenuState.flowState;
    try {
      // While MenuState.flowState is nonzero the stored flag is never changed; the blue icon is
      // set only if col equals it.
      if (state != 0) {
        if (col == flag)
          setIcon(FlagIcons.blueFlagIcon());
        return;
      }
      if (col == flag)
        return;
      flag = col;
      if (flag == FlagColor.RedFlag) {
        setIcon(FlagIcons.redFlagIcon());
        return;
      }
      if (flag == FlagColor.GreenFlag) {
        setIcon(FlagIcons.greenFlagIcon());
        return;
      }
      if (flag == FlagColor.YellowFlag) {
        setIcon(FlagIcons.yellowFlagIcon());
        // Yellow is the one colour that forces a synchronous repaint of the whole label instead of
        // waiting for the event queue.
        paintImmediately(0, 0, getSize().width, getSize().height);
        return;
      }
      if (flag == FlagColor.BlueFlag) {
        setIcon(FlagIcons.blueFlagIcon());
      }
      if (flag == FlagColor.None) {
        setIcon(null);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
