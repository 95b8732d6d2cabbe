/*
 * A singleton index that orders children by their node values and breaks ties with the child keys.
 */
package database.snapshot;

public class ValueIndex extends Index {

    /**
     * There is one shared instance; equals accepts any ValueIndex and hashCode is a constant,
     * which keeps the two consistent.
     */
    private static final ValueIndex INSTANCE = new ValueIndex();

    private ValueIndex() {
    }

    public static ValueIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ValueIndex;
    }

    @Override
    public NamedNode makeNamedNode(ChildKey name, Node node) {
        return new NamedNode(name, node);
    }

    @Override
    public NamedNode getMinNode() {
        return new NamedNode(ChildKey.getMinKey(), Node.EMPTY_NODE);
    }

    @Override
    public int compare(NamedNode one, NamedNode two) {
        // Children with equal values fall back to key order, so keys "a" and "b" that both hold 5
        // sort with a before b.
        int indexCmp = one.getNode().compareTo(two.getNode());
        if (indexCmp == 0) {
            return one.getChildKey().compareTo(two.getChildKey());
        } else {
            return indexCmp;
        }
    }

    @Override
    public String getIndexName() {
        return ".value";
    }

    @Override
    public boolean isDefinedOn(Node config) {
        // The index applies to any node, so no configuration is ever needed.
        return true;
    }

    @Override
    public int hashCode() {
        return 4;
    }

    @Override
    public String toString() {
        return "ValueIndex";
    }
}
