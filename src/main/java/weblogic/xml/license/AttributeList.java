package weblogic.xml.license;

/**
 * The attributes of the element just read, as the license parser hands them to its
 * DocumentHandler and elements.
 */
public interface AttributeList extends org.xml.sax.AttributeList {
}
