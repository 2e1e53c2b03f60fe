/*
 * Holds settings as text in one string map that every typed accessor shares, so a key put as an
 * int can be read back as a double or a string. The exists methods parse the stored text, a get
 * without a default throws when the key is missing or does not parse, and a get with a default
 * returns that default instead. Sub-trees are created the first time they are asked for. save
 * builds a document and calls writeToNode recursively; read checks the root tag, clears the tree,
 * then calls readFromNode to rebuild it.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Tools.Tools_XML;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// The program's settings tree: values by key (held as text, read back as bool/int/double/string, with a default
// where the key is missing) and named sub-trees. Saved as XML: under the root element <ParameterTree>, a value is
// <value key="...">text</value> and a sub-tree <tree key="...">...</tree>.
public class ParameterTree {

	/**
	 * writeToNode and readFromNode must use the same tag and attribute names, or read will not
	 * find what save wrote.
	 */
	private static final String ROOT_TAG = "ParameterTree";
	private static final String VALUE_TAG = "value";
	private static final String TREE_TAG = "tree";
	private static final String KEY_ATTRIBUTE = "key";

	/**
	 * Insertion order is kept, so values are saved in the order their keys were first put; putting
	 * to an existing key keeps its place.
	 */
	private final LinkedHashMap<String, String> m_values = new LinkedHashMap<String, String>();
	/**
	 * Sub-trees have their own key space, so one key can name both a value and a sub-tree.
	 */
	private final LinkedHashMap<String, ParameterTree> m_trees = new LinkedHashMap<String, ParameterTree>();

	public ParameterTree() {
	}

	// ---- strings

	public boolean string_exists(String key) {
		// True for any stored text, including text that parses as neither a number nor a boolean.
		return m_values.containsKey(key);
	}

	public String string_get(String key) {
		String value = m_values.get(key);
		// Null means only a missing key, because string_put never stores null.
		if (value == null)
			throw new IllegalArgumentException("no parameter: " + key);
		return value;
	}

	public String string_get(String key, String defaultValue) {
		String value = m_values.get(key);
		return value == null ? defaultValue : value;
	}

	public void string_put(String key, String value) {
		// A null value removes the key, so string_exists then returns false and the defaulting
		// getters return their default.
		if (value == null)
			m_values.remove(key);
		else
			m_values.put(key, value);
	}

	// ---- booleans

	public boolean bool_exists(String key) {
		String value = m_values.get(key);
		// Only "true" or "false", in any case, counts; text such as "1" or "yes" makes
		// bool_get(key, d) return d.
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
	}

	public boolean bool_get(String key) {
		if (!bool_exists(key))
			throw new IllegalArgumentException("no boolean parameter: " + key);
		return Boolean.parseBoolean(m_values.get(key));
	}

	public boolean bool_get(String key, boolean defaultValue) {
		return bool_exists(key) ? Boolean.parseBoolean(m_values.get(key)) : defaultValue;
	}

	public void bool_put(String key, boolean value) {
		m_values.put(key, Boolean.toString(value));
	}

	// ---- integers

	public boolean int_exists(String key) {
		// The text is trimmed before parsing, so " 42 " counts as an int but "4.2" and
		// "3000000000" do not.
		return parseInt(m_values.get(key)) != null;
	}

	public int int_get(String key) {
		Integer value = parseInt(m_values.get(key));
		if (value == null)
			throw new IllegalArgumentException("no integer parameter: " + key);
		return value;
	}

	public int int_get(String key, int defaultValue) {
		Integer value = parseInt(m_values.get(key));
		return value == null ? defaultValue : value;
	}

	public void int_put(String key, int value) {
		m_values.put(key, Integer.toString(value));
	}

	// ---- doubles

	public boolean double_exists(String key) {
		// Double.valueOf also accepts forms such as "1e3", "NaN" and "Infinity".
		return parseDouble(m_values.get(key)) != null;
	}

	public double double_get(String key) {
		Double value = parseDouble(m_values.get(key));
		if (value == null)
			throw new IllegalArgumentException("no double parameter: " + key);
		return value;
	}

	public double double_get(String key, double defaultValue) {
		Double value = parseDouble(m_values.get(key));
		return value == null ? defaultValue : value;
	}

	public void double_put(String key, double value) {
		m_values.put(key, Double.toString(value));
	}

	// ---- sub-trees

	/** the sub-tree of that name, made (and kept) when missing */
	public ParameterTree ParameterTree_get(String key) {
		// Asking for a missing sub-tree adds an empty one, which save will then write as an empty
		// tree element.
		ParameterTree tree = m_trees.get(key);
		if (tree == null) {
			tree = new ParameterTree();
			m_trees.put(key, tree);
		}
		return tree;
	}

	public void clear() {
		m_values.clear();
		m_trees.clear();
	}

	// ---- files and XML nodes

	public void save(String path) throws Exception {
		Document document = Tools_XML.createDocument();
		Element root = document.createElement(ROOT_TAG);
		document.appendChild(root);
		writeToNode(root, false, false);
		Tools_XML.writeDocumentToFile(document, path);
	}

	public void write(String path) throws Exception {
		save(path);
	}

	/** replaces the contents with the tree saved in the file */
	public void read(String path) throws Exception {
		// The file is parsed and its root tag checked before clear, so a failed read leaves the
		// current contents as they were.
		Element root = Tools_XML.readDocument(path).getDocumentElement();
		if (!ROOT_TAG.equals(root.getTagName()))
			throw new Exception("not a parameter file: " + path);
		// Without clear, keys that are absent from the file would survive from the old contents.
		clear();
		readFromNode(root);
	}

	/** appends the values and sub-trees to the node as child elements (every caller passes false for both flags) */
	public void writeToNode(Element node, boolean flag1, boolean flag2) throws Exception {
		Document document = node.getOwnerDocument();
		// Values are written before sub-trees; readFromNode reads them by tag, so this order does
		// not matter when reading.
		for (Map.Entry<String, String> entry : m_values.entrySet()) {
			Element element = document.createElement(VALUE_TAG);
			element.setAttribute(KEY_ATTRIBUTE, entry.getKey());
			element.setTextContent(entry.getValue());
			node.appendChild(element);
		}
		for (Map.Entry<String, ParameterTree> entry : m_trees.entrySet()) {
			Element element = document.createElement(TREE_TAG);
			element.setAttribute(KEY_ATTRIBUTE, entry.getKey());
			entry.getValue().writeToNode(element, flag1, flag2);
			node.appendChild(element);
		}
	}

	/** adds the values and sub-trees that writeToNode put under the node */
	public void readFromNode(Element node) throws Exception {
		// Nothing is cleared here: a key read again overwrites its value, and sub-trees merge into
		// the existing ones through ParameterTree_get.
		for (Element element : Tools_XML.getChildListWithTagName(node, VALUE_TAG))
			m_values.put(element.getAttribute(KEY_ATTRIBUTE), element.getTextContent());
		for (Element element : Tools_XML.getChildListWithTagName(node, TREE_TAG))
			ParameterTree_get(element.getAttribute(KEY_ATTRIBUTE)).readFromNode(element);
	}

	private static Integer parseInt(String value) {
		if (value == null)
			return null;
		try {
			// A number outside the int range throws NumberFormatException and comes back as null,
			// so it is treated as a missing int.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Double parseDouble(String value) {
		if (value == null)
			return null;
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
