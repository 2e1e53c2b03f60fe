/*
 * Holder that keeps one ParameterTreeModelNode as the root and returns it from getRootNode.
 */
package com.SoldeBex.Windows.Parameter;

public class ParameterTreeModel
{
	ParameterTreeModelNode _rootNode;
	
	public ParameterTreeModel(ParameterTreeModelNode rootNode)
	{
		_rootNode = rootNode;
	}
	
	public ParameterTreeModelNode getRootNode()
	{
		return _rootNode;
	}
}
