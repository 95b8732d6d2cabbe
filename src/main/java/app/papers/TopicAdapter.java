/*
 * Feeds a RecyclerView from two lookups made once in the constructor: the topic names, which fix
 * the rows' order and count, and a map from topic name to marks. Each bound row shows a name and,
 * through the topic_marks format string, that topic's marks. A tap forwards the topic and the
 * row's current position to the listener, if one is set. Nothing reloads the data after
 * construction.
 */
package app.papers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.DashboardService;

import java.util.List;
import java.util.Map;

/**
 * The weightage topics of a subject's paper, in the dashboard's order, each with its marks; a
 * tap opens the topic.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, String topic, int position);
    }

    private final Context context;
    private final List<String> topics;
    /**
     * Keyed by topic name; a topic that is missing from the map is passed to the format as null.
     */
    private final Map<String, Integer> marks;
    /**
     * May stay null, and taps are then ignored.
     */
    private ItemClickListener listener;

    public TopicAdapter(Context context, String subject, String paper) {
        this.context = context;
        topics = DashboardService.getWeightageTopics(subject, paper);
        marks = DashboardService.getValueBySubject(subject, paper);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        final String topic = topics.get(position);
        holder.name.setText(topic);
        holder.marks.setText(context.getString(R.string.topic_marks, marks.get(topic)));
        // A new click listener on every bind captures this row's topic, while the position is read
        // from the holder at tap time because rows can move after they are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION (-1) if the row is being removed when
                    // it is tapped.
                    listener.onItemClick(view, topic, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Finds the two text views once for each inflated row, so a bind only sets their text.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView marks;

        TopicViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.topic_name);
            marks = view.findViewById(R.id.topic_marks);
        }
    }
}
