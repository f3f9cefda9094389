/*
 * Format-neutral view of a message tree node with named children, attributes, text and string
 * output; getFirstChild builds on list.
 */
package MITI.mimb.message;

import java.util.Collection;

public abstract class MessageObject {

    public abstract String getName();

    public abstract MessageObject addChild(String element);

    public abstract Collection<? extends MessageObject> list(String key);

    public MessageObject getFirstChild(String key) {
        Collection<? extends MessageObject> list = list(key);
        // Returns null when no child has the key, so callers must check before chaining calls on
        // the result.
        if (!list.isEmpty()) {
            return list.iterator().next();
        }
        return null;
    }

    public abstract boolean hasAttribute(String name);

    public abstract String getAttribute(String name);

    public abstract void setAttribute(String name, String value);

    public abstract String getText();

    public abstract void setText(String text);

    public abstract String getString();
}
