/*
 * Shows a flag state as an icon on an opaque Swing label. setFlag stores the new FlagType and sets
 * the matching icon from IconUtil, and does nothing when the flag is unchanged. The static
 * RuntimeFlags.labelCheck is read by both the constructor and setFlag. When it is nonzero, setFlag
 * never stores the flag and only sets the blue icon, and only if the argument equals the current
 * flag.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JLabel;

public class FlagLabel extends JLabel {
  protected FlagType flag;
    
  public FlagLabel()
  {
    int check = RuntimeFlags.labelCheck;
    flag = FlagType.None;
    // An opaque label paints its own background behind the icon.
    setOpaque(true);
    if (ExceptionMonitor.a != 0)
    {
        RuntimeFlags.labelCheck = check + 1;
    }
  }
  
  /**
   * Sets flag 
   * @param flag 
   */
  
  public void setFlag(FlagType flag)
  {
      int check = RuntimeFlags.labelCheck;
      try
      {
          if (check != 0)
          {
              if (flag == this.flag)
              {
                  setIcon(IconUtil.blueFlagIcon());
              }
              return;
          }
          // Enum values compare by identity, so setting the same flag twice returns early without
          // reloading an icon.
          if (this.flag != flag)
          {
              this.flag = flag;
          }
          else
          {
              return;
          }
          if (this.flag == FlagType.RedFlag)
          {
              setIcon(IconUtil.redFlagIcon());
              return;
          }
          if (this.flag == FlagType.GreenFlag)
          {
              setIcon(IconUtil.greenFlagIcon());
              return;
          }
          if (this.flag == FlagType.YellowFlag)
          {
              setIcon(IconUtil.yellowFlagIcon());
              // Only YellowFlag repaints at once, drawing the new icon synchronously instead of
              // waiting for the queued repaint.
              paintImmediately(0, 0, getSize().width, getSize().height);
              return;
          }
          if (this.flag == FlagType.BlueFlag)
          {
              setIcon(IconUtil.blueFlagIcon());
              return;
          }
          if (this.flag == FlagType.None)
          {
              // None clears the icon; a value matched by no branch is still stored but leaves the
              // previous icon showing.
              setIcon(null);
          }
          
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
      
  }
}
