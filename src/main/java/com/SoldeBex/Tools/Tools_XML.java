package com.SoldeBex.Tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.util.ArrayList;

// DOM helpers for the parameter files.
public class Tools_XML
{
	public static Document createDocument() throws Exception
	{ return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(); }

	public static Document readDocument(String path) throws Exception
	{ DocumentBuilderFactory f=DocumentBuilderFactory.newInstance();
	  f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	  return f.newDocumentBuilder().parse(new File(path)); }

	public static void writeDocumentToFile(Document doc, String path) throws Exception
	{ Transformer t=TransformerFactory.newInstance().newTransformer();
	  t.setOutputProperty(OutputKeys.INDENT, "yes");
	  t.transform(new DOMSource(doc), new StreamResult(new File(path))); }

	/** The direct child elements of parent with that tag name. */
	public static ArrayList<Element> getChildListWithTagName(Element parent, String tagName)
	{ ArrayList<Element> list=new ArrayList<Element>();
	  for( Node n=parent.getFirstChild();n!=null;n=n.getNextSibling() )
	    if( n instanceof Element && ((Element) n).getTagName().equals(tagName) ) list.add((Element) n);
	  return list; }

	/** The first direct child element with that tag name; when there is none, a new one if create, else null. */
	public static Element getChildWithTagName(Element parent, String tagName, boolean create)
	{ ArrayList<Element> list=getChildListWithTagName(parent, tagName);
	  if( list.size()>0 ) return list.get(0);
	  if( !create ) return null;
	  Element e=parent.getOwnerDocument().createElement(tagName);
	  parent.appendChild(e);
	  return e; }
} // Tools_XML
