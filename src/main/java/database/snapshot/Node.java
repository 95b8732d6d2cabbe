package database.snapshot;

import java.util.List;

/**
 * A node of the data tree: a leaf value, or children by key, either with a priority. Nodes are
 * immutable; an update gives a new node. Ordered leaves first (by type, then value), then nodes
 * with children; the empty node comes before all.
 */
public interface Node extends Comparable<Node>, Iterable<NamedNode> {

    enum HashVersion {
        V1,
        V2
    }

    Node EMPTY_NODE = EmptyNode.getInstance();

    boolean isEmpty();

    /** The child at key; the priority for the priority key; the empty node when there is none. */
    Node getImmediateChild(ChildKey key);

    /** This node with the child at key replaced; an empty child removes it. */
    Node updateImmediateChild(ChildKey key, Node node);

    /** The children in key order, without the priority. */
    List<NamedNode> getChildren();

    /** The value as a Java value: a String for a string leaf, a Map for children, null when empty. */
    Object getValue();

    String getHashRepresentation(HashVersion version);
}
