/*
 * Simple XML root element; its required subId2 child is returned as the token.
 */
package com.prilarix.sdk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Subscriber {

    @Element
    public String subId2;

    public String getToken() {
        return subId2;
    }

}
