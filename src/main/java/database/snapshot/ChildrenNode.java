/*
 * Holds children in a SortedMap keyed by ChildKey, so iteration, getValue and the hash string all
 * follow ChildKey order. An update never changes this node: updateImmediateChild copies the map
 * into a new TreeMap and returns a new node, falling back to EMPTY_NODE when the last child goes.
 * The ".priority" key reads and writes the separate priority node instead of the map.
 */
package database.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** A node with children in key order, and maybe a priority. */
public class ChildrenNode implements Node {

    private final SortedMap<ChildKey, Node> children;
    private final Node priority;

    ChildrenNode(SortedMap<ChildKey, Node> children, Node priority) {
        this.children = children;
        this.priority = priority;
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public Node getImmediateChild(ChildKey key) {
        if (key.isPriorityChildName()) {
            return priority;
        }
        Node child = children.get(key);
        return child == null ? EMPTY_NODE : child;
    }

    @Override
    public Node updateImmediateChild(ChildKey key, Node node) {
        if (key.isPriorityChildName()) {
            // A priority is dropped while there are no children, so an empty node never carries
            // one.
            return isEmpty() ? this : new ChildrenNode(children, node);
        }
        SortedMap<ChildKey, Node> updated = new TreeMap<>(children);
        // Setting an empty child removes that key, so the map never holds empty nodes.
        if (node.isEmpty()) {
            updated.remove(key);
        } else {
            updated.put(key, node);
        }
        return updated.isEmpty() ? EMPTY_NODE : new ChildrenNode(updated, priority);
    }

    @Override
    public List<NamedNode> getChildren() {
        List<NamedNode> named = new ArrayList<>();
        for (Map.Entry<ChildKey, Node> child : children.entrySet()) {
            named.add(new NamedNode(child.getKey(), child.getValue()));
        }
        return named;
    }

    @Override
    public Iterator<NamedNode> iterator() {
        return getChildren().iterator();
    }

    @Override
    public Object getValue() {
        if (isEmpty()) {
            return null;
        }
        // A LinkedHashMap keeps the sorted key order, and each child is turned into its own value
        // recursively. For example, children added as "b" then "a" come out with "a" first.
        Map<String, Object> value = new LinkedHashMap<>();
        for (Map.Entry<ChildKey, Node> child : children.entrySet()) {
            value.put(child.getKey().asString(), child.getValue().getValue());
        }
        return value;
    }

    @Override
    public String getHashRepresentation(HashVersion version) {
        StringBuilder hash = new StringBuilder();
        // The priority part starts with "priority:" and ends with ':'. Each child then adds
        // ":key:" and its own hash string, so a single child "a" gives ":a:" followed by that
        // child's string.
        if (!priority.isEmpty()) {
            hash.append("priority:").append(priority.getHashRepresentation(version)).append(':');
        }
        for (Map.Entry<ChildKey, Node> child : children.entrySet()) {
            hash.append(':').append(child.getKey().asString()).append(':')
                    .append(child.getValue().getHashRepresentation(version));
        }
        return hash.toString();
    }

    /** Empty before all; otherwise after every leaf, and level with other nodes with children. */
    @Override
    public int compareTo(Node other) {
        if (isEmpty()) {
            return other.isEmpty() ? 0 : -1;
        }
        // Non-empty nodes with children all compare 0 to each other, so this order does not tell
        // them apart.
        return other instanceof ChildrenNode && !other.isEmpty() ? 0 : 1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildrenNode && children.equals(((ChildrenNode) other).children)
                && priority.equals(((ChildrenNode) other).priority);
    }

    @Override
    public int hashCode() {
        return children.hashCode() * 31 + priority.hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "<Empty>" : children.toString();
    }
}
