/*
 * Shows cards inflated from activity_home_item, each with a title and an info line taken from two
 * lists at the same index. Binding also sets each card's margins so only the last card gets extra
 * bottom space. Clicks are caught on the cardMask view and reported by position to the listener
 * set with setItemClick.
 */
package xxin.symeDor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.util.CodeUtils;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Read at the same index as titles, so it must hold at least as many entries.
     */
    private final List<String> info;
    private final List<String> titles;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;


    public HomeRecyclerAdapter(List<String> titles, List<String> info, Context context) {
        this.titles = titles;
        this.info = info;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_home_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.title.setText(titles.get(position));
        holder.info.setText(info.get(position));
        // The layout params are cast to LinearLayout.LayoutParams, so the card's parent in the
        // item layout has to be a LinearLayout or the cast throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.card.getLayoutParams();

        // Every card gets the same left, top and right margins. The bottom margin is dpToPx(60)
        // only for the last row (for example, position 4 of 5 titles) and dpToPx(0) otherwise.
        // Both branches set all four margins, so a recycled view never keeps the last row's bottom
        // margin.
        if (position == titles.size() - 1) {
            layoutParams.setMargins(CodeUtils.dpToPx(38, context), CodeUtils.dpToPx(32, context), CodeUtils.dpToPx(38, context), CodeUtils.dpToPx(60, context));
        } else {
            layoutParams.setMargins(CodeUtils.dpToPx(38, context), CodeUtils.dpToPx(32, context), CodeUtils.dpToPx(38, context), CodeUtils.dpToPx(0, context));
        }
        holder.card.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setItemClick(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    /**
     * Inner class, so the click handler reads the adapter's current listener and looks up the
     * position at click time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title;
        TextView info;
        LinearLayout cardMask;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            title = itemView.findViewById(R.id.title_bar);
            info = itemView.findViewById(R.id.info);
            cardMask = itemView.findViewById(R.id.cardMask);
            cardMask.setOnClickListener(v -> {
                if (onRecyclerViewItemClick != null) {
                    onRecyclerViewItemClick.ItemClick(getAbsoluteAdapterPosition());
                }
            });
        }
    }

    public interface OnRecyclerViewItemClick {
        void ItemClick(int position);
    }
}
