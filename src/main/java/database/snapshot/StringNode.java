/*
 * A leaf snapshot node that holds a string value together with a priority node.
 */
package database.snapshot;

import utilities.Utilities;

public class StringNode extends LeafNode<StringNode> {

    private final String value;

    public StringNode(String value, Node priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both combine value and priority, so two nodes that differ only in
        // priority are unequal.
        if (!(other instanceof StringNode)) {
            return false;
        } else {
            StringNode otherStringNode = (StringNode) other;
            return value.equals(otherStringNode.value) && priority.equals(otherStringNode.priority);
        }
    }

    @Override
    protected LeafType getType() {
        return LeafType.String;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode() + priority.hashCode();
    }

    @Override
    protected int compareTo(StringNode o) {
        // Ordering among string nodes uses only the value, compared lexicographically by
        // String.compareTo, and ignores priority.
        return value.compareTo(o.value);
    }

    @Override
    public StringNode withNode(Node node) {
        // Returns a new node with the same string and the given priority instead of modifying this
        // one.
        return new StringNode(value, node);
    }

    @Override
    public String getHashRepresentation(HashVersion version) {
        // V1 puts the raw string after the "string:" tag, while V2 passes it through
        // Utilities.encodeString first; any other version throws.
        switch (version) {
            case V1:
                return getPriorityString(version) + "string:" + value;
            case V2:
                return getPriorityString(version) + "string:" + Utilities.encodeString(value);
            default:
                throw new IllegalArgumentException(
                        "Invalid hash version for string node: " + version);
        }
    }
}
