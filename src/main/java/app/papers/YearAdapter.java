/*
 * Shows a list of Year rows, each with its name and a label chosen from its download status. A tap
 * passes the Year object and its current position to the listener. setYears swaps the list, but
 * nothing is redrawn until refresh calls notifyDataSetChanged.
 */
package app.papers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;

import java.util.List;

/**
 * A subject's years, each with whether its content is on the device; a tap hands the year on.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, Year item, int position);
    }

    private final Context context;
    /**
     * Not final, so setYears can replace it; the adapter reads the given list directly and does
     * not copy it.
     */
    private List<Year> years;
    private ItemClickListener listener;

    public YearAdapter(Context context, List<Year> years) {
        this.context = context;
        this.years = years;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setYears(List<Year> years) {
        this.years = years;
    }

    /**
     * Redraws every row, because the adapter is not told which years changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearViewHolder(LayoutInflater.from(context).inflate(R.layout.year_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final YearViewHolder holder, int position) {
        final Year year = years.get(position);
        holder.name.setText(year.getName());
        // Status 1 means the content is on the device, which ContentDownloadTask sets after
        // unzipping; a year imported with year_downloaded 0 shows the download label until then.
        holder.state.setText(year.getDownloadstatus() == 1 ? R.string.year_downloaded : R.string.download);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The Year itself is passed, so the listener can read its name and status
                    // without another lookup.
                    listener.onItemClick(view, year, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * Looks up the name and state views once for each inflated row.
     */
    static class YearViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        YearViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.year_name);
            state = view.findViewById(R.id.year_state);
        }
    }
}
