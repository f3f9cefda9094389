/*
 * Base for messages that read from and write to a MessageObject tree; toXml serializes into a
 * fresh XML document root and returns its text.
 */
package MITI.mimb.message;

public abstract class Message {

    protected abstract void deserialize(MessageObject input);

    protected abstract void serialize(MessageObject output);

    //-------------------------------------------------------------------------
    public String toXml() {
        return toString(XmlMessageObject.createRoot());
    }

    //-------------------------------------------------------------------------
    public String toString(MessageObject root) {
        // Appends to the given root, so serializing twice into one root duplicates content.
        serialize(root);
        return root.getString();
    }
}
