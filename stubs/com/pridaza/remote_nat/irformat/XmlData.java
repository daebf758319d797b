/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): reads the
 * engine's data files, which are plain XML here.
 */
package com.pridaza.remote_nat.irformat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlData {

    /**
     * The root element of the file; any read or parse failure is an XmlPullParserException, the
     * error the engine's callers handle.
     */
    public static Element load(String path) throws XmlPullParserException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
        } catch (Exception e) {
            throw new XmlPullParserException("can't read " + path + ": " + e.getMessage());
        }
    }

    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * A comma-separated attribute as trimmed parts; an empty attribute gives no parts.
     */
    public static String[] list(Element e, String attribute) {
        String value = e.getAttribute(attribute).trim();
        if (value.isEmpty()) {
            return new String[0];
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static long number(Element e, String attribute) throws XmlPullParserException {
        try {
            return Long.decode(e.getAttribute(attribute).trim());
        } catch (NumberFormatException ex) {
            throw new XmlPullParserException("bad number in " + attribute + ": " + e.getAttribute(attribute));
        }
    }
}
