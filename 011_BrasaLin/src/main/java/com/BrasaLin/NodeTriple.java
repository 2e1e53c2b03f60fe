/*
 * Holds three Node references in public fields; the constructor sets them and clear() sets all
 * three back to null.
 */
package com.BrasaLin;

public class NodeTriple
{
	public Node first = null;
	public Node second = null;
	public Node third = null;
	
	public NodeTriple(Node n1, Node n2, Node n3)
	{
		first = n1;
		second = n2;
		third = n3;
	}
	
	public void clear()
	{
		first = null;
		second = null;
		third = null;
	}
}
