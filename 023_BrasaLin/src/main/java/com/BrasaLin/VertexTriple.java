/*
 * Holds references to three vertices, which the constructor sets together; clear drops all three
 * so the triple no longer keeps them reachable.
 */
package com.BrasaLin;

// Referenced classes of package com.BrasaLin:
//			Vertex

public class VertexTriple {

	public VertexTriple(Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex) {
		first = null;
		second = null;
		third = null;
		first = firstVertex;
		second = secondVertex;
		third = thirdVertex;
	}

	public void clear() {
		first = null;
		second = null;
		third = null;
	}

	public Vertex first;
	public Vertex second;
	public Vertex third;
}
