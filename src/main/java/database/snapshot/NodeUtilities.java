package database.snapshot;

import java.util.Map;

/** Nodes made from plain Java values. */
public final class NodeUtilities {

    private NodeUtilities() {
    }

    /**
     * null gives the empty node, a String a string leaf, a Map a node with a child for each entry
     * (".priority" sets the priority). Other values are not taken.
     */
    public static Node fromValue(Object value) {
        if (value == null) {
            return Node.EMPTY_NODE;
        }
        if (value instanceof String) {
            return new StringNode((String) value, Node.EMPTY_NODE);
        }
        if (value instanceof Map) {
            Node node = Node.EMPTY_NODE;
            Node priority = Node.EMPTY_NODE;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                ChildKey key = ChildKey.fromString(String.valueOf(entry.getKey()));
                if (key.isPriorityChildName()) {
                    priority = fromValue(entry.getValue());
                } else {
                    node = node.updateImmediateChild(key, fromValue(entry.getValue()));
                }
            }
            return node.updateImmediateChild(ChildKey.getPriorityKey(), priority);
        }
        throw new IllegalArgumentException("No node for a value of " + value.getClass().getName());
    }
}
