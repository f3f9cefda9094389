package MITI.mimb.message;

import MITI.mimb.driver.DriverError;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by the messages and the log reader.
 */
public class XmlUtil {

    /**
     * One shared factory, set up in the static block before any use. Each parse asks it for a new
     * builder.
     */
    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    static {
        // Names keep their prefixes, such as soap:Fault, so lookups go through getNodeName.
        FACTORY.setNamespaceAware(true);
    }

    public static DocumentBuilderFactory getFactory() {
        return FACTORY;
    }

    /**
     * Returns the document element, or null for null or blank text.
     * @throws DriverError for text that is not well-formed XML
     */
    public static Element parse(String text) throws DriverError {
        // Blank text returns null before the parser is reached, because the parser fails on an
        // empty document.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            Document document = getFactory().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            return document.getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new DriverError(e);
        }
    }

    /**
     * The node name without its namespace prefix, so that soap:Fault gives Fault.
     */
    public static String getNodeName(Node node) {
        String name = node.getNodeName();
        // Without a colon indexOf gives -1, so substring(0) keeps the whole name. For example,
        // Fault stays Fault.
        return name.substring(name.indexOf(':') + 1);
    }

    public static Element createChild(Node parent, String name) {
        // A Document has no owner document, so it is used directly.
        Document document = (parent instanceof Document) ? (Document) parent : parent.getOwnerDocument();
        Element child = document.createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * The direct child elements of that name, in document order.
     */
    public static List<Element> getChildElements(Node parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Matching ignores the prefix, so a:Item and b:Item both match Item whatever their
            // namespaces.
            if (child instanceof Element && getNodeName(child).equals(name)) {
                list.add((Element) child);
            }
        }
        return list;
    }

    /**
     * The text of the node's direct text children, or null where it has none.
     */
    public static String getElementValue(Node node) {
        StringBuilder text = null;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // CDATA counts as text. Text inside nested elements is not included.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text = (text != null) ? text : new StringBuilder();
                text.append(child.getNodeValue());
            }
        }
        // null tells a node with no text child apart from one whose text is empty.
        return (text != null) ? text.toString() : null;
    }
}
