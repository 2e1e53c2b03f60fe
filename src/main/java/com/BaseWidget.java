/*
 * Abstract base for Swing widgets that hold a ParameterTree, a name, a title and a non-negative
 * size, and that pass change events on to weakly held callbacks. onNotify runs the subclass's
 * refresh and then notifyListeners with a null parameter. The query methods such as getText,
 * evaluate and lookup throw by default, so only subclasses that override them answer those
 * queries. Constructor and listener errors go to ExceptionMonitor rather than to the caller.
 */
package com;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class BaseWidget implements Notifiable 
    {
    
    public abstract JComponent createView();
    
    public abstract void refresh();
    
    
    public ParameterTree getData() { return data; }    
    public String getName() { return name; }
    public String getTitle() { return title; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    
    /**
     * Every default query throws an Exception with the same message, strings[0]. Callers must
     * catch it unless they know the subclass overrides the method.
     */
    public String getText() throws Exception { throw new Exception(strings[0]); }
    public double evaluate(double x, double y, double z) throws Exception { throw new Exception(strings[0]); }
    public int evaluateInt(int x, int y, int z) throws Exception { throw new Exception(strings[0]); }
    public ArrayList<String> getItems() throws Exception { throw new Exception(strings[0]); }
    public String lookup(String key) throws Exception { throw new Exception(strings[0]); }
    public double evaluateAt(String key, double x, double y, double z) throws Exception { throw new Exception(strings[0]); }
    public int evaluateIntAt(String key, int x, int y, int z) throws Exception { throw new Exception(strings[0]); }
    
    
    /**
     * Callbacks are held through WeakReference, so registering one does not keep it alive. A
     * collected entry is removed on the next notifyListeners pass.
     */
    protected ArrayList<WeakReference<BaseWidgetCallback>> listeners = new ArrayList<>();
    protected ParameterTree data;
    protected String name;
    protected String title;
    protected int width;
    protected int height;
                
    
    public BaseWidget(ParameterTree data, String name, String title, int width, int height)
        {
        try
            {
            // Negative sizes are clamped, so a width of -5 is stored as 0.
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);
            
            this.name = name;
            // An empty name or title falls back to a table default. A null one throws here, and
            // because the catch does not rethrow, the fields after it keep their defaults,
            // including a null data.
            if (this.name.isEmpty()) this.name = strings[1];
            
            this.title = title;
            if (this.title.isEmpty()) this.title = strings[2];
            
            this.data = data;
            // A null tree is replaced with a fresh ParameterTree, so once this line runs getData
            // does not return null.
            if (this.data == null) this.data = new ParameterTree();
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    @Override
    public void onNotify(Object param) 
        {
        try
            {
            // refresh runs first so callbacks see the updated state. If refresh throws, listeners
            // are not notified for this event.
            refresh();
            notifyListeners(null);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    public void clearListeners()
        {
        try
            {
            listeners.clear();
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    public void addListener(BaseWidgetCallback listener)
        {
        try
            {
            if (listener != null)
                {
                // Duplicates are not filtered, so a callback added twice is called twice per
                // notification.
                listeners.add(new WeakReference<>(listener));
                }            
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
       
    
    public void notifyListeners(Object param)
        {
        try
            {
            // Walking backwards lets remove(i) drop a dead reference without skipping the next
            // entry. If a callback throws, the entries below it are not called this time.
            for (int i = listeners.size() - 1; i >= 0; --i)
                {
                BaseWidgetCallback callback = listeners.get(i).get();
                
                if (callback != null)
                    {
                    callback.handle(this, param);
                    }
                else
                    {
                    listeners.remove(i);
                    }
                }
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    private static final String[] strings;
        
    // XOR-decodes the encoded string table
    static
        {
        // Builds the three messages used by the default queries and the constructor fallbacks.
        // Each character's key is chosen by its position modulo 5.
        String[] out = new String[3];
        
        for (int index = 0; index < out.length; ++index)
            {
            char[] chars = "".toCharArray();
            
            for (int i = 0; i < chars.length; ++i)
                {
                int key;
                
                switch (i % 5)
                    {
                    case 0: key = 24; break;
                    case 1: key = 17; break;
                    case 2: key = 123; break;
                    case 3: key = 48; break;
                    default: key = 10; break;
                    }
                
                chars[i] = (char) (chars[i] ^ key);
                }
            
            out[index] = new String(chars).intern();
            }
        
        strings = out;
        }
    }
