package weblogic.xml.license;

import java.util.Hashtable;

import org.xml.sax.DocumentHandler;

/**
 * Cursor, line count and attribute state of the hand-written license parser, with the scanning
 * steps it shares between elements. Events go to dh.
 */
public abstract class BaseParser {

  protected int current;
  protected int currentLine = 1;
  protected int lastLinePosition;
  /** Index where the pending character data starts, or -1. */
  protected int startCharacterData = -1;
  /** Declared type of each attribute, by name. */
  protected Hashtable htypes = new Hashtable();
  protected String[] names;
  protected String[] types;
  protected String[] values;
  protected int attributeCount;
  protected DocumentHandler dh;

  public void setDocumentHandler(DocumentHandler dh) {
    this.dh = dh;
  }

  /** Forgets the attributes of the previous element. */
  protected void reset() {
    attributeCount = 0;
  }

  protected void putAttribute(String name, String type, String value) {
    names[attributeCount] = name;
    types[attributeCount] = type;
    values[attributeCount++] = value;
  }

  public int getLength() {
    return attributeCount;
  }

  public String getName(int i) {
    return (i >= 0 && i < attributeCount) ? names[i] : null;
  }

  public String getType(int i) {
    return (i >= 0 && i < attributeCount) ? types[i] : null;
  }

  public String getValue(int i) {
    return (i >= 0 && i < attributeCount) ? values[i] : null;
  }

  public String getType(String name) {
    return getType(indexOf(name));
  }

  public String getValue(String name) {
    return getValue(indexOf(name));
  }

  private int indexOf(String name) {
    for (int i = 0; i < attributeCount; i++)
      if (names[i].equals(name)) return i;
    return -1;
  }

  protected void nextLine() {
    currentLine++;
    lastLinePosition = current;
  }

  /**
   * Steps over s at the cursor; where the text differs, the cursor stays and the element is
   * reported unparsable.
   */
  protected void match(char c[], String s, String element, int start) throws Exception {
    if (current + s.length() > c.length || !new String(c, current, s.length()).equals(s))
      throw new Exception("Could not parse: " + element + " starting at line " + start);
    current += s.length();
  }

  /** Reads ="value" or ='value' after an attribute name. */
  protected String _readAttribute(char c[]) throws Exception {
    while (Character.isWhitespace(c[current])) current++;
    if (c[current++] != '=')
      throw new Exception("Could not parse: attribute value expected at line " + currentLine);
    while (Character.isWhitespace(c[current])) current++;
    char quote = c[current++];
    if (quote != '"' && quote != '\'')
      throw new Exception("Could not parse: quoted attribute value expected at line " + currentLine);
    int begin = current;
    while (c[current] != quote) current++;
    return new String(c, begin, current++ - begin);
  }

  /**
   * Hands dh the character data gathered since startCharacterData, up to back characters before
   * the cursor.
   */
  protected void sendCharacters(char c[], int back) throws Exception {
    if (startCharacterData != -1) {
      int end = current - back;
      if (end > startCharacterData)
        dh.characters(c, startCharacterData, end - startCharacterData);
      startCharacterData = -1;
    }
  }

  /** After "<![CDATA[": hands dh the text up to "]]>". */
  protected void handleCDATA(char c[]) throws Exception {
    sendCharacters(c, 9);
    int begin = current;
    while (!(c[current] == ']' && c[current + 1] == ']' && c[current + 2] == '>')) {
      if (c[current] == '\n') currentLine++;
      current++;
    }
    dh.characters(c, begin, current - begin);
    current += 3;
  }

  /** After '&': hands dh the character of &lt; &gt; &amp; &quot; &apos; or &#n;. */
  protected void handleEscapes(char c[]) throws Exception {
    sendCharacters(c, 1);
    int begin = current;
    while (c[current] != ';') current++;
    String name = new String(c, begin, current++ - begin);
    char ch;
    if (name.equals("lt")) ch = '<';
    else if (name.equals("gt")) ch = '>';
    else if (name.equals("amp")) ch = '&';
    else if (name.equals("quot")) ch = '"';
    else if (name.equals("apos")) ch = '\'';
    else if (name.startsWith("#x")) ch = (char) Integer.parseInt(name.substring(2), 16);
    else if (name.startsWith("#")) ch = (char) Integer.parseInt(name.substring(1));
    else throw new Exception("Could not parse: unknown entity &" + name + "; at line " + currentLine);
    dh.characters(new char[] { ch }, 0, 1);
  }

  /** After "<!--": skips to the end of the comment. */
  protected void eatComment(char c[]) throws Exception {
    while (!(c[current] == '-' && c[current + 1] == '-' && c[current + 2] == '>')) {
      if (c[current] == '\n') nextLine();
      current++;
    }
    current += 3;
  }
}
