/*
 * MessageObject backed by a DOM node. Each instance wraps one node, and addChild or list return
 * new wrappers over nodes of the same document, so a change made through any wrapper alters the
 * shared tree. createRoot starts from an empty document, which Message.toXml fills through
 * serialize and then renders with getString.
 */
package MITI.mimb.message;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlMessageObject extends MessageObject {

    private Node node;
    /**
     * Used both as the document's XML version and as the serializer's output version.
     */
    private static final String VERSION = "1.0";

    public XmlMessageObject(Node node) {
        this.node = node;
    }

    @Override
    public String getName() {
        return XmlUtil.getNodeName(node);
    }

    @Override
    public XmlMessageObject addChild(String element) {
        Element child = XmlUtil.createChild(node, element);
        return new XmlMessageObject(child);
    }

    @Override
    public Collection<XmlMessageObject> list(String tag) {
        ArrayList<XmlMessageObject> list = new ArrayList<XmlMessageObject>();
        for (Element element : XmlUtil.getChildElements(node, tag)) {
            list.add(new XmlMessageObject(element));
        }
        return list;
    }

    @Override
    public boolean hasAttribute(String name) {
        // Attribute methods act only on Element nodes; on the Document root, hasAttribute is
        // false, getAttribute returns the empty string and setAttribute does nothing.
        if (node instanceof Element) {
            return ((Element) node).hasAttribute(name);
        }
        return false;
    }

    @Override
    public String getAttribute(String name) {
        if (node instanceof Element) {
            // As in DOM, a missing attribute also reads as the empty string, not null.
            return ((Element) node).getAttribute(name);
        }
        return "";
    }

    @Override
    public void setAttribute(String name, String value) {
        if (node instanceof Element) {
            ((Element) node).setAttribute(name, value);
        }
    }

    @Override
    public String getText() {
        return XmlUtil.getElementValue(node);
    }

    @Override
    public void setText(String text) {
        // Appends a new text node rather than replacing text, so two calls concatenate.
        // getOwnerDocument is null for a Document node, so the wrapped node must be an element.
        node.appendChild(node.getOwnerDocument().createTextNode(text));
    }

    //=========================================================================
    public static XmlMessageObject createRoot() {
        try {
            DocumentBuilder builder = XmlUtil.getFactory().newDocumentBuilder();
            Document document = builder.newDocument();
            document.setXmlVersion(VERSION);
            return new XmlMessageObject(document);
        } catch (ParserConfigurationException e) {
            // If the builder cannot be configured the caller gets null rather than an exception.
            return null;
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public String getString() {
        StringWriter sw = new StringWriter();
        try {
            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            serializer.setOutputProperty(OutputKeys.VERSION, VERSION);
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // On TransformerException, whatever text was written so far is returned, possibly
            // empty.
            serializer.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException e) {
        }
        return sw.toString();
    }
}
