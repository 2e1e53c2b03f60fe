/*
 * Binds one named, typed parameter to a ParameterTree so that it can be shown as a node in a Swing
 * tree. The constructor stores the node's name, type and default value, then calls
 * initializeFromParameterTree. That call either loads the activation flag and value from the tree
 * or seeds the tree with the node's own values. The UI edits the node through its setters, and
 * writeToParameterTree pushes the string value back, converted by Datatype. Values are held as
 * strings between the tree and the UI, and parsing happens only at these two points.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ParameterTreeModelNode extends DefaultMutableTreeNode
{

    /**
     * Added to ParameterName to build the key under which the activation flag is kept as a bool
     * entry.
     */
    private static final String DEFAULT_PARAMETER_ACTIVATE_SUFFIX = "";
    private static final String DEFAULT_PARAMETER_HELP = "";
    private static final String DEFAULT_PARAMETER_ERROR = "";

    public ParameterTreeModelNodeType NodeType;

    public final String ParameterDescription;
    public final String ParameterName;
    public final boolean Required; // false if optional
    public final DataType Datatype;
    public final List<String> Options;
    /**
     * Help text; ParameterTreeWidget puts this into its label when the node becomes the tree
     * selection.
     */
    String _sParameterHelp = DEFAULT_PARAMETER_HELP;
    String _sParameterError = DEFAULT_PARAMETER_ERROR;
    /**
     * Current value as text, parsed according to Datatype whenever it is written to a
     * ParameterTree.
     */
    String _sValue = "";
    String _sDefaultValue = "";

    boolean _bActivated;

    /**
     * Leaves Options null, unlike the overload below that takes a list of choices.
     */
    public ParameterTreeModelNode(ParameterTree values, ParameterTreeModelNodeType nt, String name, String descrption, DataType datatype, boolean required, boolean activated, String defaultValue)
    {
        this.NodeType = nt;

        this.ParameterDescription = descrption;
        this.ParameterName = name;
        this.Datatype = datatype;
        this.Required = required;
        _sValue = defaultValue;
        // The default is copied before the tree is read, so it keeps the constructor argument even
        // when the tree overrides _sValue.
        _sDefaultValue = _sValue;
        this.Options = null;

        this._bActivated = activated;

        // Must run after ParameterName and Datatype are set, because it builds keys and picks a
        // branch from them.
        this.initializeFromParameterTree(values);



    }

    public ParameterTreeModelNode(ParameterTree values, ParameterTreeModelNodeType nt, String name, String descrption, DataType datatype, boolean required, boolean activated, List<String> options, String defaultValue)
    {
        this.NodeType = nt;

        this.ParameterDescription = descrption;
        this.ParameterName = name;
        this.Datatype = datatype;
        this.Required = required;
        _sValue = defaultValue;
        _sDefaultValue = _sValue;
        this.Options = options;
        this._bActivated = activated;
        this.initializeFromParameterTree(values);
    }

    /**
     * Tree entries win over the constructor values; missing entries are written from them. A parse
     * failure, such as Integer.parseInt on an empty default, is reported to ExceptionMonitor and
     * stops the remaining steps, but the activation step has already run.
     */
    void initializeFromParameterTree(ParameterTree pt)
    {
        try
        {
            String sActivatedKey = ParameterName + DEFAULT_PARAMETER_ACTIVATE_SUFFIX;
            if (pt.bool_exists(sActivatedKey))
                this._bActivated = pt.bool_get(sActivatedKey);
            else
                pt.bool_put(sActivatedKey, this._bActivated);

            // Only the four handled DataType values are read or seeded; any other type leaves the
            // value entry untouched.
            if (Datatype == DataType.Bool)
            {
                if (pt.bool_exists(ParameterName))
                    _sValue = Boolean.toString(pt.bool_get(ParameterName));
                else
                    pt.bool_put(ParameterName, Boolean.parseBoolean(_sValue));
            }
            else if (Datatype == DataType.Double)
            {
                if (pt.double_exists(ParameterName))
                    _sValue = Double.toString(pt.double_get(ParameterName));
                else
                    pt.double_put(ParameterName, Double.parseDouble(_sValue));

            }

            else if (Datatype == DataType.Int)
            {
                if (pt.int_exists(ParameterName))
                    _sValue = Integer.toString(pt.int_get(ParameterName));
                else
                    pt.int_put(ParameterName, Integer.parseInt(_sValue));
            }

            else if (Datatype == DataType.Text)
            {
                if (pt.string_exists(ParameterName))
                    _sValue = pt.string_get(ParameterName);
                else
                    pt.string_put(ParameterName, _sValue);
            }
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns true when no activation entry exists. Lookup failures are reported and then rethrown
     * to the caller, unlike the other tree methods here.
     */
    public boolean getIsParameterActive(ParameterTree pt) throws Exception
    {
        boolean result = true;
        try
        {
            String sActivatedKey = ParameterName + DEFAULT_PARAMETER_ACTIVATE_SUFFIX;
            if (pt.bool_exists(sActivatedKey))
                result = pt.bool_get(sActivatedKey);
        }


        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }

        return result;
    }

    /**
     * Failures are reported to ExceptionMonitor and not thrown, so a bad value string leaves the
     * tree partly updated, since the activation flag may already be written.
     */
    public void writeToParameterTree(ParameterTree pt)
    {
        try
        {
            String sActivatedKey = ParameterName + DEFAULT_PARAMETER_ACTIVATE_SUFFIX;
            // The activation flag is only updated, never created here; initializeFromParameterTree
            // is what first adds it.
            if (pt.bool_exists(sActivatedKey))
                pt.bool_put(sActivatedKey, _bActivated);

            if (Datatype == DataType.Bool)
                pt.bool_put(ParameterName, Boolean.parseBoolean(_sValue));

            else if (Datatype == DataType.Double)
                pt.double_put(ParameterName, Double.parseDouble(_sValue));

            else if (Datatype == DataType.Int)
                pt.int_put(ParameterName, (int) Double.parseDouble(_sValue));

            else if (Datatype == DataType.Text)
                pt.string_put(ParameterName, _sValue);

        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public String getStringValue()
    {
        return _sValue;
    }

    public void setStringValue(String sNewValue)
    {
        _sValue = sNewValue;
    }

    public String getDefaultValue()
    {
        return _sDefaultValue;
    }

    public void setDefaultValue(String sDefaultValue)
    {
        _sDefaultValue = sDefaultValue;
    }

    public boolean getActivated()
    {
        return _bActivated;
    }

    public void setActivated(boolean bActivated)
    {
        _bActivated = bActivated;
    }

    public String getHelpMessage()
    {
        return _sParameterHelp;
    }

    public void setHelpMessage(String sNewHelpMessage)
    {
        _sParameterHelp = sNewHelpMessage;
    }

    public String getErrorMessage()
    {
        return _sParameterError;
    }

    public void setErrorMessage(String sNewErrorMessage)
    {
        _sParameterError = sNewErrorMessage;
    }
}
