/*
 * Checks the license-file parser by feeding it documents as char arrays and recording each SAX 1
 * callback as a string, in order. A good document must yield its elements with every attribute
 * typed CDATA. The XML declaration, the comment and the whitespace between elements must produce
 * no events. Bad documents must throw with exact messages.
 */
package weblogic.xml.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.HandlerBase;

class LicenseParserTest {

	private static List<String> parse(String document) throws Exception {
		List<String> events = new ArrayList<>();
		WEBLOGICLICENSESParser parser = new WEBLOGICLICENSESParser();
		parser.setDocumentHandler(new HandlerBase() {
			public void startDocument() { events.add("startDocument"); }
			public void endDocument() { events.add("endDocument"); }
			public void endElement(String name) { events.add("end " + name); }
			public void characters(char[] c, int start, int length) { events.add("text " + new String(c, start, length)); }
			public void startElement(String name, org.xml.sax.AttributeList atts) {
				StringBuilder e = new StringBuilder("start " + name);
				// Attributes are written in document order as name:type=value, so the expected
				// string also checks their order and that the single-quoted UNITS is read like the
				// others.
				for (int i = 0; i < atts.getLength(); i++)
					e.append(" ").append(atts.getName(i)).append(":").append(atts.getType(i)).append("=").append(atts.getValue(i));
				events.add(e.toString());
			}
		});
		parser.parse(document.toCharArray());
		return events;
	}

	@Test
	void reportsElementsAndAttributesOfAGoodDocument() throws Exception {
		String document = "<?xml version=\"1.0\"?>\n<!-- licenses -->\n<WEBLOGIC-LICENSES>\n"
			+ "  <LICENSE PRODUCT=\"jdbc\" IP=\"any\" UNITS='5' EXPIRATION=\"never\" KEY=\"abc\"/>\n"
			+ "</WEBLOGIC-LICENSES>\n";
		assertEquals(List.of("startDocument", "start WEBLOGIC-LICENSES",
			"start LICENSE PRODUCT:CDATA=jdbc IP:CDATA=any UNITS:CDATA=5 EXPIRATION:CDATA=never KEY:CDATA=abc",
			"end LICENSE", "end WEBLOGIC-LICENSES", "endDocument"), parse(document));
	}

	@Test
	void refusesAMissingAttributeAndAnUnclosedRoot() {
		Exception missing = assertThrows(Exception.class, () -> parse(
			"<WEBLOGIC-LICENSES><LICENSE PRODUCT=\"jdbc\" IP=\"any\" EXPIRATION=\"never\" KEY=\"abc\"/></WEBLOGIC-LICENSES>"));
		assertEquals("Required attribute UNITS not found", missing.getMessage());
		Exception unclosed = assertThrows(Exception.class, () -> parse("<WEBLOGIC-LICENSES>\n<!-- open -->\n"));
		assertEquals("WEBLOGIC-LICENSES not closed, starts at line 1", unclosed.getMessage());
	}
}
