package database.snapshot;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A node that holds one value, and maybe a priority, but no children. Leaves order by their type
 * first, then by value within a type.
 */
public abstract class LeafNode<T extends LeafNode<?>> implements Node {

    /** The types of leaf, in their order. */
    protected enum LeafType {
        DeferredValue,
        Boolean,
        Number,
        String
    }

    protected final Node priority;

    LeafNode(Node priority) {
        this.priority = priority;
    }

    protected abstract LeafType getType();

    /** Orders this leaf against one of the same type. */
    protected abstract int compareTo(T other);

    /** This value with another priority. */
    public abstract T withNode(Node priority);

    /** "priority:" and the priority's own representation, then ":"; empty without a priority. */
    protected String getPriorityString(HashVersion version) {
        return priority.isEmpty() ? "" : "priority:" + priority.getHashRepresentation(version) + ":";
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Node getImmediateChild(ChildKey key) {
        return key.isPriorityChildName() ? priority : EMPTY_NODE;
    }

    @Override
    public Node updateImmediateChild(ChildKey key, Node node) {
        if (key.isPriorityChildName()) {
            return withNode(node);
        }
        if (node.isEmpty()) {
            return this;
        }
        return EMPTY_NODE.updateImmediateChild(key, node).updateImmediateChild(ChildKey.getPriorityKey(), priority);
    }

    @Override
    public List<NamedNode> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public Iterator<NamedNode> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(Node other) {
        if (other.isEmpty()) {
            return 1;
        }
        if (!(other instanceof LeafNode)) {
            return -1;
        }
        LeafNode<?> leaf = (LeafNode<?>) other;
        return getType() == leaf.getType() ? compareTo((T) leaf) : getType().compareTo(leaf.getType());
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
