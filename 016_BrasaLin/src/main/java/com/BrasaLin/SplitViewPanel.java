/*
 * Builds a horizontal split pane. The left side is a navigator page holding a RayTracerPanel; the
 * right side is a labelled vertical column containing a Cache. The tracer on the left is taken
 * from that same Cache, so both sides share it. Construction errors are logged to ExceptionMonitor
 * and leave a partly built pane instead of throwing.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JSplitPane;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.Mode;
import com.RayTracer;

public class SplitViewPanel extends JSplitPane
   {
   public static int state;
   /**
    * Created by the field initializer before the constructor body runs, so it exists even if the
    * try block fails.
    */
   protected NavigatorPanel  navigator = new NavigatorPanel();  // Left.
   protected Cache          cache;
   protected Context         context;
   protected RayTracer       tracer;
   private static final String strings[] = {
      decode(""), decode(""), decode("")
      };

/*------------------------------------------------------------*/

   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int key;
         switch (i % 5)
            {
            case 0:  key = 54;  break;
            case 1:  key = 110; break;
            case 2:  key = 70;  break;
            case 3:  key = 95;  break;
            default: key = 72;  break;
            }
         chars[i] = (char) (chars[i] ^ key);
         }
      return new String(chars).intern();
      }
   
/*------------------------------------------------------------*/

   public SplitViewPanel(Context ctx)
      {
      super(JSplitPane.HORIZONTAL_SPLIT);
      try
         {
         context = ctx;
         cache = new Cache(strings[2], Mode.Interactive);
         // The cache must be built first because the tracer comes from it.
         tracer = cache.getTracer();
         navigator.addPage(strings[1], new RayTracerPanel(ctx, tracer));
         LinearLayoutWidget panel = LinearLayoutWidget.vert(3, null);
         panel.addLabel(strings[0], 0, 0).setForeground(Color.BLUE);
         panel.addComponent(cache, 10);
         setRightComponent(panel);
         setLeftComponent(navigator);
         // A resize weight of 1.0 gives all extra width to the left component when the pane grows.
         setResizeWeight(1.0);  
         }      
      catch (Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   }
