package weblogic.xml.license;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.AttributeList;

/** Abstract class from which all elements in the weblogic.xml.license package
* inherit.
* This class keeps a hash table mapping attribute names to their values.
*/

public abstract class XmlElement {

    protected Hashtable attributeValues;

    /**
     * This is the live table, not a copy.
     */
    public Hashtable getAttributeValues() {
	return attributeValues;
    }

    public void toXML(PrintWriter pw) throws IOException {
	toXML(pw, 0);
    }

    /**
     * Each nesting level indents by two spaces, so tabs = 2 gives four spaces.
     */
    public void toXML(PrintWriter pw, int tabs) throws IOException {
	for (int i = tabs; i > 0; i--) pw.print("  ");
	pw.print("<" + getElementName());
	// Attributes come out in Hashtable enumeration order, not insertion order. Each value passes
	// through convert, which subclasses may override.
	Enumeration attNames = getAttributeValues().keys();
	while (attNames.hasMoreElements()) {
	    String attName = (String) attNames.nextElement();
	    String attValue = (String) attributeValues.get(attName);
	    if (attValue != null)
		pw.print(" " + attName + "=\"" + convert(attValue) + "\"");
	}
	// An element reporting isEmpty is written as a self-closing tag, and its sub-elements are not
	// written.
	if (isEmpty()) {
	    pw.println("/>");
	    return;
	}
	pw.println(">");
	Enumeration e = getSubElements().elements();
	while(e.hasMoreElements()) {
	  XmlElement xmle = (XmlElement) e.nextElement();
	  xmle.toXML(pw, tabs + 1);
	}
	for (int i = tabs; i > 0; i--) pw.print("  ");
	pw.println("</" + getElementName() + ">");
    }

    // attribute values are written unchanged
    protected String convert(String att) {
	return att;
    }

    /** List of sub-elements.
    */
    protected Vector subElements;

    public XmlElement() {
	super();
	attributeValues = new Hashtable();
	subElements = new Vector();
    }

    public Vector getSubElements() {
	return subElements;
    }

    /** Returns the tag name for the XXXX class.
    */
    public abstract String getElementName();

    /* Returns true if the element contains no sub elements.
    */
    public abstract boolean isEmpty();

    /** Initialize the element using the attributes and other state
    * information passed as parameters.
    */
    public abstract void initialize(String data, AttributeList atts) 
	throws Exception; 

    /** Compares element name, attributes and sub-elements in order.
     */
    public boolean equals(Object o) {
	if ((o instanceof XmlElement)) {
	    XmlElement oo = (XmlElement) o;
	    if (!oo.getElementName().equals(getElementName())) {
		return false;
	    }
	    // Attributes are paired in the order each Hashtable enumerates them. Equal keys and values
	    // alone are not enough to match.
	    Enumeration e1 = getAttributeValues().keys();
	    Enumeration e2 = (oo.getAttributeValues()).keys();
	    Object o1, o2;
	    while ((e1.hasMoreElements()) && (e2.hasMoreElements())) {
		if (!(o1 = e1.nextElement()).equals((o2 = e2.nextElement()))){
			return false;
		}
		if (!getAttributeValues().get(o1).equals(oo.getAttributeValues().get(o2))) {
			return false;
		}
	    }
	    // One side still has entries, so the attribute counts differ.
	    if (e1.hasMoreElements() != e2.hasMoreElements()) {
		return false;
	    }
	    e1 = getSubElements().elements();
	    e2 = (oo.getSubElements()).elements();
	    // Sub-elements are compared in Vector order, recursively through equals.
	    while ((e1.hasMoreElements()) && (e2.hasMoreElements())) {
		if (!(e1.nextElement().equals((e2.nextElement())))) {
			return false;
		}
	    }
	    if (e1.hasMoreElements() != e2.hasMoreElements()) {
		return false;
	    }
	    return true;
	} else {
	    return false;
	}
    }

}
