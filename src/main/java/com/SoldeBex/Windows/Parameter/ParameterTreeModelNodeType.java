package com.SoldeBex.Windows.Parameter;

// What a node of the parameter tree is: a group of nodes, or one parameter.
public enum ParameterTreeModelNodeType
{
	Group,
	Parameter
}
