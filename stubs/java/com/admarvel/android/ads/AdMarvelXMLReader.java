// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): reads an ad's markup
// with the platform's XML parser; the ad is its top element.
package com.admarvel.android.ads;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class AdMarvelXMLReader {
    private final AdMarvelXMLElement element;

    public AdMarvelXMLReader(String xml) throws Exception {
        Element ad = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        NamedNodeMap nodes = ad.getAttributes();
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
        }
        element = new AdMarvelXMLElement(attributes);
    }

    public AdMarvelXMLElement getParsedXMLData() {
        return element;
    }
}
