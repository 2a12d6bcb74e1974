/*
 * Collects a WMS ServiceExceptionReport from a SAX parse into one message and ends the parse by
 * throwing it. Starting the report element turns collection on by setting the message to an empty
 * string. While collection is on, each nested element adds its code attribute as "code:X;" and
 * each text chunk adds its trimmed text followed by ";". Closing the report throws a
 * RuntimeException carrying the collected text, so the parse stops there. The static attribute
 * lookups are also used by WmsLayer.
 */
package com.esri.core.internal.tasks.wms;

import java.io.Serializable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WmsExceptionHandler extends DefaultHandler implements Serializable {
    private static final long serialVersionUID = 1L;

    public static boolean reportErrors = false;

    private Stack<String> elementStack = new Stack<String>();
    private String exceptionMessage = null;

    /********
     * DefaultHandler overrides *
     ********/

    @Override
    public void startElement(String uri, String localName, String qname,
                             Attributes attrs) {
        String name = resolveName(uri, localName, qname);
        elementStack.push(name);

        if ("ServiceExceptionReport".equals(name)) {
            // Attributes of the report element itself are not recorded, only those of elements
            // nested inside it.
            exceptionMessage = "";
        } else if (exceptionMessage != null) {
            appendErrorCode(attrs);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qname) {
        String name = elementStack.pop();
        if (!name.equals(resolveName(uri, localName, qname))) {

        }

        if ("ServiceExceptionReport".equals(name)) {
            String msg = exceptionMessage;
            exceptionMessage = null;
            throw new RuntimeException(msg);
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Whitespace-only chunks trim to empty and still add a bare ";", so the message can
        // contain runs such as ";;".
        String value = new String(ch, start, length).trim();
        if (exceptionMessage != null) {
            appendError(value);
        }
    }

    private void appendErrorCode(Attributes attr) {
        String errorCode = getAttribute(attr, "code");
        if (errorCode != null) {
            exceptionMessage += "code:" + errorCode + ";";
        }
    }

    private void appendError(String errorText) {
        exceptionMessage += errorText + ";";
    }

    /**
     * The local name is used only when the element has a namespace URI; otherwise the qualified
     * name, prefix included, is returned.
     */
    protected String resolveName(final String uri, final String localName,
                                 final String qName) {
        String name = "";
        if (!"".equals(uri))
            name = localName;
        else
            name = qName;
        return name;
    }

    /**
     * Matches by local name and returns the first match, or null when the attribute is absent or
     * attrs is null.
     */
    protected static String getAttribute(final Attributes attrs,
                                         final String localName) {
        String value = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                if (attrs.getLocalName(i).equals(localName)) {
                    value = attrs.getValue(i);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * The result is parallel to localNames: values[j] holds the value for localNames[j], or null
     * when that attribute is missing.
     */
    protected static String[] getAttributes(final Attributes attrs,
                                            final String... localNames) {
        String[] values = new String[localNames.length];
        if (attrs != null) {
            for (int j = 0; j < localNames.length; j++) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    if (attrs.getLocalName(i).equals(localNames[j])) {
                        values[j] = attrs.getValue(i);
                        break;
                    }
                }
            }
        }
        return values;
    }
}
