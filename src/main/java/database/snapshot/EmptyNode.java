/*
 * One shared instance stands for every empty node. Reading any child returns that instance, and
 * storing a non-empty child under an ordinary key builds a new ChildrenNode holding just that
 * child.
 */
package database.snapshot;

import java.util.TreeMap;

/** The node with nothing in it; it takes no priority. */
public class EmptyNode extends ChildrenNode {

    private static final EmptyNode INSTANCE = new EmptyNode();

    private EmptyNode() {
        super(new TreeMap<ChildKey, Node>(), null);
    }

    public static EmptyNode getInstance() {
        return INSTANCE;
    }

    @Override
    public Node getImmediateChild(ChildKey key) {
        return this;
    }

    @Override
    public Node updateImmediateChild(ChildKey key, Node node) {
        if (node.isEmpty() || key.isPriorityChildName()) {
            return this;
        }
        TreeMap<ChildKey, Node> children = new TreeMap<>();
        children.put(key, node);
        // The new node's priority is this empty node, which counts as no priority when the node is
        // hashed.
        return new ChildrenNode(children, this);
    }

    @Override
    public String getHashRepresentation(HashVersion version) {
        return "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EmptyNode;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
