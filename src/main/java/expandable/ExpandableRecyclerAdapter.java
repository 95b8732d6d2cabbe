package expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Groups and their children laid out as RecyclerView rows: each group's row, then its children's.
 * A child is bound with its group, its index in the group and its position among all children,
 * group after group, which is the index the screens use in their flat lists of papers.
 */
public abstract class ExpandableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_GROUP = -2;
    public static final int TYPE_CHILD = -1;

    public abstract int getGroupCount();

    public abstract int getChildCount(int group);

    public abstract void onBindGroupViewHolder(VH holder, int group);

    public abstract void onBindChildViewHolder(VH holder, int group, int child, int position);

    /** The view type of a child row; viewType is the default, TYPE_CHILD. */
    public int getChildViewType(int group, int child, int viewType) {
        return viewType;
    }

    /** Makes the holder of a row; an adapter overrides this or onCreateViewHolder. */
    public VH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("Override onCreateGroupViewHolder or onCreateViewHolder");
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateGroupViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = locate(position);
        return row[1] < 0 ? TYPE_GROUP : getChildViewType(row[0], row[1], TYPE_CHILD);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] row = locate(position);
        if (row[1] < 0) {
            onBindGroupViewHolder(holder, row[0]);
        } else {
            onBindChildViewHolder(holder, row[0], row[1], row[2]);
        }
    }

    /** {group, child or -1 for the group's row, position among all children}. */
    private int[] locate(int position) {
        int children = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int count = getChildCount(group);
            if (position == 0) {
                return new int[]{group, -1, -1};
            }
            if (position <= count) {
                return new int[]{group, position - 1, children + position - 1};
            }
            position -= count + 1;
            children += count;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }
}
