package database.snapshot;

/** A node together with the key it stands under. */
public class NamedNode {

    private final ChildKey name;
    private final Node node;

    public NamedNode(ChildKey name, Node node) {
        this.name = name;
        this.node = node;
    }

    public ChildKey getChildKey() {
        return name;
    }

    public Node getNode() {
        return node;
    }

    @Override
    public String toString() {
        return name + "=" + node;
    }
}
