package database.snapshot;

import java.util.Comparator;

/** An order of a node's children, by something of each child. */
public abstract class Index implements Comparator<NamedNode> {

    public abstract NamedNode makeNamedNode(ChildKey name, Node node);

    /** An entry that orders before every other. */
    public abstract NamedNode getMinNode();

    public abstract String getIndexName();

    /** Whether the order is defined on the children of a node like this. */
    public abstract boolean isDefinedOn(Node config);
}
