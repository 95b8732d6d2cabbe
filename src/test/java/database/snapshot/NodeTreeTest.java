/*
 * Exercises the snapshot node classes in three areas. RangeMerge replaces the children of a node
 * that lie between a query's start and end with those from a snapshot. ValueIndex orders named
 * nodes. StringNode builds its hash text with and without a priority. Small helpers build ordered
 * maps from key-value pairs and run a merge over the fixed range a to c.
 */
package database.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import query.QueryParams;

public class NodeTreeTest {

    /**
     * Takes keys and values alternately; an odd count throws when it reaches the missing value.
     * Map equality in the asserts does not depend on the insertion order kept here.
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Object merged(Map<String, Object> snap, Map<String, Object> node) {
        // Start and end are paths of child keys. Here each is one level deep, so the range runs
        // from a to c among the node's direct children.
        QueryParams range = new QueryParams(Arrays.asList("a"), Arrays.asList("c"), snap);
        return new RangeMerge(range).merge(NodeUtilities.fromValue(node)).getValue();
    }

    @Test
    public void aRangeMergeReplacesWhatLiesInsideTheRangeOnly() {
        Map<String, Object> node = map("a", "1", "b", "2", "c", "3", "d", "4");
        // b and c, the inclusive end, are inside (a, c]; a, the exclusive start, and d, past the
        // end, keep their values; a child that only the snapshot has is added.
        assertEquals(map("a", "1", "b", "B", "bb", "new", "c", "C", "d", "4"),
                merged(map("a", "A", "b", "B", "bb", "new", "c", "C", "d", "D"), node));
        // The inclusive end with nothing in the snapshot there is removed, as is b.
        assertEquals(map("a", "1", "d", "4"), merged(map(), node));
    }

    @Test
    public void aRangeMergeDescendsToTheBoundsInNestedNodes() {
        // The bounds sit two levels down, so only children of x between a and c are replaced. x
        // itself stays because it lies on both bounds' paths.
        QueryParams range = new QueryParams(Arrays.asList("x", "a"), Arrays.asList("x", "c"),
                Collections.singletonMap("x", map("b", "B")));
        Node node = NodeUtilities.fromValue(Collections.singletonMap("x", map("a", "1", "b", "2", "c", "3")));
        assertEquals(Collections.singletonMap("x", map("a", "1", "b", "B")), new RangeMerge(range).merge(node).getValue());

        // With no start and no end the range covers every child. The result is the snapshot alone,
        // and the node's child a is gone.
        QueryParams open = new QueryParams(null, null, map("z", "Z"));
        assertEquals(map("z", "Z"), new RangeMerge(open).merge(NodeUtilities.fromValue(map("a", "1"))).getValue());
    }

    @Test
    public void theValueIndexOrdersByValueThenKey() {
        List<NamedNode> entries = new ArrayList<>();
        for (String[] entry : new String[][]{{"c", "x"}, {"a", "y"}, {"b", "x"}, {"10", "x"}, {"9", "x"}}) {
            entries.add(ValueIndex.getInstance().makeNamedNode(ChildKey.fromString(entry[0]), NodeUtilities.fromValue(entry[1])));
        }
        entries.add(new NamedNode(ChildKey.fromString("m"), NodeUtilities.fromValue(map("k", "v"))));
        entries.add(ValueIndex.getInstance().getMinNode());
        // Trace: c, b, 10 and 9 share value x, and a has the larger value y. Among the x entries,
        // 9 and 10 come first, ordered numerically, then b and c. a follows them, then m with its
        // child.
        Collections.sort(entries, ValueIndex.getInstance());
        List<String> order = new ArrayList<>();
        for (NamedNode entry : entries) {
            order.add(entry.getChildKey().asString());
        }
        // The empty node first, strings by value (integer keys by number), then nodes with children.
        assertEquals(Arrays.asList("[MIN_NAME]", "9", "10", "b", "c", "a", "m"), order);
        assertTrue(ValueIndex.getInstance().isDefinedOn(Node.EMPTY_NODE));
    }

    @Test
    public void stringNodesHashTheirValueAndPriority() {
        StringNode plain = new StringNode("say \"hi\"\\", Node.EMPTY_NODE);
        // V1 writes the raw string after the type. V2 quotes it and escapes each quote and
        // backslash, so the trailing backslash becomes two.
        assertEquals("string:say \"hi\"\\", plain.getHashRepresentation(Node.HashVersion.V1));
        assertEquals("string:\"say \\\"hi\\\"\\\\\"", plain.getHashRepresentation(Node.HashVersion.V2));

        Node prioritised = plain.updateImmediateChild(ChildKey.getPriorityKey(), new StringNode("p", Node.EMPTY_NODE));
        // The priority's own hash is put in front of the value's hash.
        assertEquals("priority:string:p:string:say \"hi\"\\", prioritised.getHashRepresentation(Node.HashVersion.V1));
        // compareTo gives 0 although a priority was added, while equals tells the two nodes apart.
        assertEquals(0, plain.compareTo(prioritised));
        assertTrue(!plain.equals(prioritised));
    }
}
