/*
 * Parses a character array holding a WEBLOGIC-LICENSES document by moving an inherited cursor,
 * current, through it. parse skips the prolog (XML declaration, DOCTYPE, comments) and hands the
 * root element to readWEBLOGICLICENSES, which reads its start tag and then passes each LICENSE
 * child to readLICENSE. Each element reader first consumes its attributes, then calls
 * dh.startElement with this object as the AttributeList, and calls dh.endElement once the element
 * is finished. Line counting and the start of pending character data live in inherited fields that
 * every method updates as it advances.
 */
package weblogic.xml.license;

import org.xml.sax.AttributeList;

public class WEBLOGICLICENSESParser extends BaseParser implements AttributeList {

  //------------------------------------------------------------------
  public void parse(char c[]) throws Exception {
    boolean _done=false;
    int _start = currentLine;
    dh.startDocument();
    // The loop stops at the end of the array, or once the root has been handled or an unrecognised
    // tag is met; text outside tags only records its first index in startCharacterData.
    LOOP : while (!_done && current != c.length)  {
      switch (c[current++]) {
        case '\n' :
	  nextLine();
	  continue LOOP;
        case '<' :
          break;
	case '\t':
	case '\r':
	case ' ':
	  continue LOOP;
	default:
	  if (startCharacterData == -1) startCharacterData = (current - 1);
	  continue LOOP;
      }
      // Reached only after a '<'; the next character chooses between the root element, a
      // processing instruction and a markup declaration.
      switch (c[current++]) {
	case 'W' :
          match(c, "EBLOGIC-LICENSES", "WEBLOGIC-LICENSES",_start);
	  sendCharacters(c,18);
	  readWEBLOGICLICENSES(c);
	  continue LOOP;
        case '?' :
          match(c, "xml", "WEBLOGIC-LICENSES", _start);
          // Skips up to and including the next '>' without checking what the declaration contains.
          do {
          } while (c[current++] != '>');
	  continue LOOP;
	case '!' :
	  switch (c[current++]) {
	    case '-':
              match(c, "-", "WEBLOGIC-LICENSES", _start);
	      eatComment(c);
	      continue LOOP;
	    case 'D':
              match(c, "OCTYPE", "WEBLOGIC-LICENSES", _start);
              do {
              } while (c[current++] != '>');
	      continue LOOP;
	    default:
	      throw new Exception("Could not parse: WEBLOGIC-LICENSES starting at line " + _start);
          }
	default:
	  // Rewinds over the '<' and the unrecognised character, so whatever follows is left unread at
	  // the cursor, then ends the loop.
	  current -= 2;
	  sendCharacters(c,0);
          _done = true;
	  continue LOOP;
      }
    }
    dh.endDocument();
  }

  //------------------------------------------------------------------
  public void readWEBLOGICLICENSES(char c[]) throws Exception {
    int _start = currentLine;
    boolean _done=false;
    try {
      reset();
      // The root takes no attributes; this only consumes whitespace up to '>'.
      readWEBLOGICLICENSESAttributes(c);
      dh.startElement("WEBLOGIC-LICENSES", this);

      LOOP: while (!_done) {
        switch (c[current++]) {
          case '\n' :
	    nextLine();
            continue LOOP;
          case '<' :
            switch (c[current++]) {
              case 'L' :
                match(c, "ICENSE", "WEBLOGIC-LICENSES",_start);
                sendCharacters(c,8);
                readLICENSE(c);
                continue LOOP;
              case '!':
                switch (c[current++]) {
                  case '[' :
                    match(c, "CDATA[", "WEBLOGIC-LICENSES",_start);
                    handleCDATA(c);
                    continue LOOP;
                  case '-':
                    match(c, "-", "WEBLOGIC-LICENSES",_start);
                    eatComment(c);
                    continue LOOP;
                  default:
                    throw new Exception("Could not parse: WEBLOGIC-LICENSES starting at line " + _start);
                }
	      // A closing tag other than this element's own makes match throw; the cursor then goes
	      // back onto the '<' and the loop ends, leaving that tag unread.
	      case '/' :
		try {
                  match(c, "WEBLOGIC-LICENSES>", "WEBLOGIC-LICENSES", _start);
		  sendCharacters(c,20);
		  _done=true;
		  continue LOOP;
            	} catch (Exception E) {
		  current-=2;
	          sendCharacters(c,0);
		  _done=true;
		  break LOOP;
		}
              default:
                // Any other child tag ends this element early, with the cursor rewound onto its
                // '<'.
                current -= 2;
		sendCharacters(c,0);
                _done = true;
                continue LOOP;
            }
          case '\t':
          case '\r':
          case ' ':
            // ignore 
	    continue LOOP;
	  case '&':
	    handleEscapes(c);
	    continue LOOP;
          default:
	    if (startCharacterData == -1) startCharacterData = (current - 1);
            continue LOOP;
	}
      }
      dh.endElement("WEBLOGIC-LICENSES");
    } catch (ArrayIndexOutOfBoundsException E) {
      throw new Exception("WEBLOGIC-LICENSES not closed, starts at line " + _start);
    }
  }

  //------------------------------------------------------------------
  public void readWEBLOGICLICENSESAttributes(char c[]) throws Exception {
    int _start = currentLine;
    boolean _aldone=false;

    LOOP:while (!_aldone) {
      switch(c[current++]) {
        case '\n' :
	  // Keeps line tracking inline: lastLinePosition becomes the index just after the newline.
	  lastLinePosition = this.current;
	  this.currentLine++;
  	  continue LOOP;
        case '\t':
        case '\r':
        case ' ':
          // ignore 
	  continue LOOP;
        case '>' : 
	   _aldone=true;
	   continue LOOP;
        default : 
          // Any non-whitespace before '>' means an attribute was given, which this element does
          // not accept.
          throw new Exception("Could not parse: WEBLOGIC-LICENSES starting at line " + _start);
      }
    }
  }

  //------------------------------------------------------------------
  public void readLICENSE(char c[]) throws Exception {
    int _start = currentLine;
    boolean _done=false;
    try {
      reset();
      readLICENSEAttributes(c);
      dh.startElement("LICENSE", this);
      _done = false;
      // The body runs once: no LICENSE content is read, so its end is reported right after its
      // start.
      LOOP: while (!_done) {
        _done = true;
        dh.endElement("LICENSE");
      }
      return;
    } catch (ArrayIndexOutOfBoundsException E) {
      throw new Exception("LICENSE not closed, starts at line " + _start);
    }
  }

  //------------------------------------------------------------------
  public void readLICENSEAttributes(char c[]) throws Exception {
    int _start = currentLine;
    boolean _aldone=false, _seen_0=false, _seen_1=false, _seen_2=false, _seen_3=false, _seen_4=false;
    String SZ;
    LOOP:while (!_aldone) {
      // Attribute names are told apart by their first letter and then matched in full, so "IP=..."
      // takes the 'I' branch and match must then find "P"; a misspelled name makes match throw.
      switch(c[current++]) {
        case '\n' :
	  lastLinePosition = this.current;
	  this.currentLine++;
  	  continue LOOP;
        case '\t':
        case '\r':
        case ' ':
          // ignore 
	  continue LOOP;
        case 'E' : 
	   match(c, "XPIRATION", "LICENSE",_start);
	   SZ = _readAttribute(c);
	   _seen_0=true;
	   putAttribute("EXPIRATION", "CDATA", SZ);
	   continue LOOP;
        case 'I' : 
	   match(c, "P", "LICENSE",_start);
	   SZ = _readAttribute(c);
	   _seen_1=true;
	   putAttribute("IP", "CDATA", SZ);
	   continue LOOP;
        case 'K' : 
	   match(c, "EY", "LICENSE",_start);
	   SZ = _readAttribute(c);
	   _seen_2=true;
	   putAttribute("KEY", "CDATA", SZ);
	   continue LOOP;
        case 'P' : 
	   match(c, "RODUCT", "LICENSE",_start);
	   SZ = _readAttribute(c);
	   _seen_3=true;
	   putAttribute("PRODUCT", "CDATA", SZ);
	   continue LOOP;
        case 'U' : 
	   match(c, "NITS", "LICENSE",_start);
	   SZ = _readAttribute(c);
	   _seen_4=true;
	   putAttribute("UNITS", "CDATA", SZ);
	   continue LOOP;
	// "/>" closes an empty LICENSE; a '/' not followed by '>' rewinds the cursor by two and stops
	// reading attributes.
	case '/':
	    try {
              match(c, ">", "LICENSE", _start);
	      _aldone=true;
	      continue LOOP;
            } catch (Exception E) {
  	      current-=2;
	      sendCharacters(c,0);
	      _aldone=true;
	      break LOOP;
	    }
        case '>' : 
	   _aldone=true;
	   continue LOOP;
        default : 
          throw new Exception("Could not parse: LICENSE starting at line " + _start);
      }
    }
    // These checks run only after the tag ends, so a tag missing both KEY and UNITS reports KEY; a
    // repeated attribute raises no error here.
    if (!_seen_2)
      throw new Exception("Required attribute KEY not found");
    if (!_seen_1)
      throw new Exception("Required attribute IP not found");
    if (!_seen_4)
      throw new Exception("Required attribute UNITS not found");
    if (!_seen_3)
      throw new Exception("Required attribute PRODUCT not found");
    if (!_seen_0)
      throw new Exception("Required attribute EXPIRATION not found");
  }

  //------------------------------------------------------------------
  public WEBLOGICLICENSESParser() {
    // Every attribute is declared CDATA, and each of the three arrays has room for five entries,
    // one per LICENSE attribute.
    htypes.put("EXPIRATION","CDATA");
    htypes.put("IP","CDATA");
    htypes.put("KEY","CDATA");
    htypes.put("PRODUCT","CDATA");
    htypes.put("UNITS","CDATA");
    names = new String[5];
    types = new String[5];
    values = new String[5];
  }

}
