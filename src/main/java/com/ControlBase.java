/*
 * Base for controls bound to a ParameterTree. It holds a name, a caption and a size that is never
 * negative, and leaves component creation and building to subclasses. Every value and lookup
 * accessor throws here, so only subclasses that override them can return values. When called as a
 * Callback through handle, it rebuilds and then notifies listeners with a null value. Listeners
 * are held through weak references, and notifyListeners removes entries whose listener has been
 * collected.
 */
package com;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

abstract public class ControlBase implements Callback
{
    protected ParameterTree model;

    public ParameterTree getModel()
    {
        return model;
    }

    protected String name;
    protected String caption;
    protected int width;
    protected int height;

    public String getName()
    {
        return name;
    }

    public String getCaption()
    {
        return caption;
    }


    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public String getValue() throws Exception
    {
        // Default for controls that have no value: callers must expect the Exception unless the
        // subclass overrides this.
        throw new Exception( strings[0] );
    }

    public double getDouble3( double originValue, double topValue, double bottomValue ) throws Exception
    {
        throw new Exception( strings[0] );
    }

    public int getInt3( int originValue, int topValue, int bottomValue ) throws Exception
    {
        throw new Exception( strings[0] );
    }

    public ArrayList<String> getList() throws Exception
    {
        throw new Exception( strings[0] );
    }

    public String lookup(String name) throws Exception
    {
        throw new Exception( strings[0] );
    }

    public double lookupDouble3( String name, double originValue, double topValue, double bottomValue ) throws Exception
    {
        throw new Exception( strings[0] );
    }

    public int lookupInt3( String name, int originValue, int topValue, int bottomValue ) throws Exception
    {
        throw new Exception( strings[0] );
    }

    public abstract JComponent createComponent();

    public abstract void build();

    /**
     * Negative columns or rows become 0, an empty name or caption becomes a default, and a null
     * model is replaced by a new ParameterTree. A null name or caption throws at isEmpty. That
     * exception is caught and reported, and the fields assigned after that point keep their
     * defaults.
     */
    public ControlBase( ParameterTree model, String name, String caption, int columns, int rows )
    {
        try
        {
            this.width = Math.max( columns, 0 );
            this.height = Math.max( rows, 0 );
            this.name = name;
            if ( this.name.isEmpty() ) this.name = strings[2];
            this.caption = caption;
            if ( this.caption.isEmpty() ) this.caption = strings[1];
            this.model = model;
            if ( this.model == null ) this.model = new ParameterTree();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void handle( Object value )
    {
        try
        {
            // Building comes first so listeners see the rebuilt state.
            build();
            notifyListeners( null );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /**
     * The list does not keep listeners alive. A listener that nothing else references can be
     * collected and then stops receiving calls.
     */
    protected ArrayList<WeakReference<ChangeListener>> listeners = new ArrayList<>();

    public void clearListeners()
    {
        try
        {
            listeners.clear();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void addListener( ChangeListener listener )
    {
        try
        {
            // Null is ignored, but duplicates are not checked, so a listener added twice is called
            // twice per notification.
            if ( listener == null ) return;

            listeners.add( new WeakReference<ChangeListener>( listener ) );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void notifyListeners( Object value )
    {
        try
        {
            // Walking from the end lets remove(i) drop cleared entries without skipping any, and
            // calls the newest listeners first. If a listener throws, the loop stops and the
            // listeners registered before it miss this notification.
            for( int i = listeners.size() - 1; i >= 0; i-- )
            {
                ChangeListener listener = listeners.get( i ).get();

                if ( listener == null )
                {
                    listeners.remove( i );
                    continue;
                }

                listener.onChanged( this, value );
            }
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /**
     * Index 0 is the message for unsupported accessors, index 1 the default caption and index 2
     * the default name.
     */
    private static final String[] strings = { decode( "" ), decode( "" ), decode( "" ) };

    // Reverses the XOR encoding of a string constant
    private static String decode( String str )
    {
        char chrs[] = str.toCharArray();

        // Each character is XORed with a key picked by its index modulo 5 from five fixed values,
        // and the result is interned.
        for( int i = 0; i < chrs.length; i++ )
        {
            int key;

            switch( i % 5 )
            {
                case 0: key = 75; break;
                case 1: key = 72; break;
                case 2: key = 54; break;
                case 3: key = 33; break;
                default: key = 86; break;
            }

            chrs[i] = (char)( chrs[i] ^ key );
        }

        return new String( chrs ).intern();
    }
}
