// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): an element of an ad's
// markup, with its attributes.
package com.admarvel.android.ads;

import java.util.Map;

public class AdMarvelXMLElement {
    private final Map<String, String> attributes;

    AdMarvelXMLElement(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
