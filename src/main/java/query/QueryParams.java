package query;

import java.util.List;

/** A range of paths (after an exclusive start, up to an inclusive end) and the snapshot for it. */
public class QueryParams {

    private final List<String> optExclusiveStart;
    private final List<String> optInclusiveEnd;
    private final Object snap;

    /** A null start or end leaves the range open on that side. */
    public QueryParams(List<String> optExclusiveStart, List<String> optInclusiveEnd, Object snap) {
        this.optExclusiveStart = optExclusiveStart;
        this.optInclusiveEnd = optInclusiveEnd;
        this.snap = snap;
    }

    public List<String> getOptExclusiveStart() {
        return optExclusiveStart;
    }

    public List<String> getOptInclusiveEnd() {
        return optInclusiveEnd;
    }

    public Object getSnap() {
        return snap;
    }
}
