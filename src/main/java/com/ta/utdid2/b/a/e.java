package com.ta.utdid2.b.a;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes and reads a store's file: a map element holding one element per entry, named for the
 * value's type, with the key in its name attribute and the value as its text.
 */
public class e {

	public static void a(Map map, OutputStream out) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "map");
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Object value = entry.getValue();
			// Integer's simple name would lowercase to "integer", so it is special-cased to match
			// the reader's "int"; for example, 8L writes <long name="l">8</long>, and a String
			// writes a string element.
			String type = value instanceof Integer ? "int" : value.getClass().getSimpleName().toLowerCase();
			serializer.startTag(null, type);
			serializer.attribute(null, "name", (String) entry.getKey());
			serializer.text(String.valueOf(value));
			serializer.endTag(null, type);
		}
		serializer.endTag(null, "map");
		serializer.endDocument();
		serializer.flush();
	}

	public static HashMap a(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser detect it from the stream.
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "map");
		HashMap map = new HashMap();
		// nextTag returns END_TAG at the closing map tag, which ends the loop; nextText also moves
		// past each entry's end tag, so the next nextTag lands on the following entry.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String type = parser.getName();
			String name = parser.getAttributeValue(null, "name");
			String text = parser.nextText();
			// An element name outside these five aborts the whole read instead of skipping that
			// entry.
			switch (type) {
			case "string": map.put(name, text); break;
			case "int": map.put(name, Integer.valueOf(text)); break;
			case "long": map.put(name, Long.valueOf(text)); break;
			case "float": map.put(name, Float.valueOf(text)); break;
			case "boolean": map.put(name, Boolean.valueOf(text)); break;
			default: throw new XmlPullParserException("Unknown type " + type);
			}
		}
		return map;
	}
}
