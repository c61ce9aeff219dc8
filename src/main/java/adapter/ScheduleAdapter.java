package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.parser.ScheduleMeet;

import java.util.List;

/**
 * The booked meetings of the booking record: one row a meeting (date, theme, start and end); a tap reports the
 * row's position in the list.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MeetHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final LayoutInflater inflater;
    private final List<ScheduleMeet> meets;
    private OnItemClickListener listener;

    public ScheduleAdapter(Context context, List<ScheduleMeet> meets) {
        this.inflater = LayoutInflater.from(context);
        this.meets = meets;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MeetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeetHolder(inflater.inflate(R.layout.view_schedule_meet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MeetHolder holder, int position) {
        ScheduleMeet meet = meets.get(position);
        holder.dateText.setText(meet.getStartDate());
        holder.themeText.setText(meet.getTheme());
        holder.startText.setText("时间: " + meet.getStartTime());
        holder.endText.setText(meet.getEndTime());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return meets.size();
    }

    static class MeetHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView themeText;
        final TextView startText;
        final TextView endText;

        MeetHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_sm_date);
            themeText = itemView.findViewById(R.id.tv_sm_theme);
            startText = itemView.findViewById(R.id.tv_sm_begin_time);
            endText = itemView.findViewById(R.id.tv_sm_end_time);
        }
    }
}
