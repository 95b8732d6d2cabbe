package database.snapshot;

import core.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import query.QueryParams;
import utilities.Utilities;

/**
 * Merges a snapshot into a node for the paths after an exclusive start and up to an inclusive
 * end.
 */
public class RangeMerge {

    /**
     * A null bound leaves the range open on that side.
     */
    private final Path optExclusiveStart;
    private final Path optInclusiveEnd;
    private final Node snap;

    public RangeMerge(QueryParams queryParams) {
        List<String> start = queryParams.getOptExclusiveStart();
        if (start != null) {
            this.optExclusiveStart = new Path(start);
        } else {
            this.optExclusiveStart = null;
        }
        List<String> end = queryParams.getOptInclusiveEnd();
        if (end != null) {
            this.optInclusiveEnd = new Path(end);
        } else {
            this.optInclusiveEnd = null;
        }
        this.snap = NodeUtilities.fromValue(queryParams.getSnap());
    }

    private Node mergeRange(Path path, Node node, Node rangeNode) {

        // With no start, every path counts as after it (1). With no end, every path counts as
        // before it (-1).
        int cmpBase = (optExclusiveStart == null) ? 1 : path.compareTo(optExclusiveStart);
        int cmpEnd = (optInclusiveEnd == null) ? -1 : path.compareTo(optInclusiveEnd);

        // child-snap on exclusiveBase?
        boolean onExclStart =
                optExclusiveStart != null && optExclusiveStart.startsWith(path);
        // child-snap on inclusiveEnd?
        boolean onInclEnd = optInclusiveEnd != null && optInclusiveEnd.startsWith(path);

        // The path is strictly between the bounds and is not the end or above it, so the snapshot
        // subtree replaces the node whole.
        if (cmpBase > 0 && cmpEnd < 0 && !onInclEnd) {
            // child in open interval without any relation to end-points -> return just child
            return rangeNode;
        } else if (cmpBase > 0 && onInclEnd && rangeNode.getChildren().isEmpty()) {
            // The path is the end or above it and the snapshot holds a plain value or nothing
            // there, so the snapshot's value is taken.
            return rangeNode;
        } else if (cmpBase > 0 && cmpEnd == 0) {
            // include bound with exact value
            Utilities.check(onInclEnd);
            Utilities.check(!rangeNode.isEmpty());
            // Only a snapshot with children reaches here, since plain values and the empty case
            // are taken above. An empty node is returned as the shared EmptyNode.
            if (node.isEmpty()) {
                return EmptyNode.getInstance();
            } else {
                return node;
            }
        } else if (onExclStart || onInclEnd) {
            // child on start-point or end-point -> need rec merge
            Set<ChildKey> childKeys = new HashSet<>();
            // Keys from both sides are gathered, so a child present on only one side is still
            // visited.
            for (NamedNode namedNode : node) {
                childKeys.add(namedNode.getChildKey());
            }
            for (NamedNode namedNode : rangeNode) {
                childKeys.add(namedNode.getChildKey());
            }

            List<ChildKey> keysList = new ArrayList<>(childKeys.size() + 1);
            keysList.addAll(childKeys);
            // The priority key is visited too whenever either side has children, so the priority
            // is merged like any child.
            if (!rangeNode.getChildren().isEmpty() || !node.getChildren().isEmpty()) {
                keysList.add(ChildKey.getPriorityKey());
            }
            Node mergeNode = node;
            for (ChildKey childKey : keysList) {
                Node currentChild = node.getImmediateChild(childKey);
                Node mergedChild = mergeRange(path.child(childKey),
                        node.getImmediateChild(childKey),
                        rangeNode.getImmediateChild(childKey));
                // This is a reference comparison. Unchanged children are not written back, so a
                // subtree with no changes returns the same node instance.
                if (mergedChild != currentChild) {
                    mergeNode = mergeNode.updateImmediateChild(childKey, mergedChild);
                }
            }
            return mergeNode;
        } else {
            // child outside the range -> keep node
            Utilities.check(cmpEnd > 0 || cmpBase <= 0);
            return node;
        }
    }

    public Node merge(Node node) {
        // Recursion starts at the root with the whole snapshot.
        return mergeRange(Path.getEmptyPath(), node, snap);
    }

    @Override
    public String toString() {
        return "RangeMerge{"
                + "optExclusiveStart="
                + optExclusiveStart
                + ", optInclusiveEnd="
                + optInclusiveEnd
                + ", snap="
                + snap
                + '}';
    }

}
