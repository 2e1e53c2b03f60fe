/*
 * Tracks a channel number with a list of selected indices and a current position that starts at
 * zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ChannelSelection
{
   public ArrayList<Integer> indices;
   public int position;
   public int channel;
   
   public ChannelSelection(final int _channel) {
       this.indices = new ArrayList<>();
       this.position = 0;
       this.channel = _channel;
   }
}
