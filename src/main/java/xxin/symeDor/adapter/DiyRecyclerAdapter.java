/*
 * Shows a list of bubble entries, each row pairing an image resource from one array with a label
 * from a second array at the same index. The row count comes from the image array, so the name
 * array must have at least as many entries or binding throws ArrayIndexOutOfBoundsException. One
 * optional OnItemClick callback, set through setRecyclerItemClick, receives the clicked row's
 * position.
 */
package xxin.symeDor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xxin.symeDor.R;

public class DiyRecyclerAdapter extends RecyclerView.Adapter<DiyRecyclerAdapter.MyViewHolder> {

    private final Context context;
    private final int[] bubbleImages;
    private final String[] bubbleNames;
    /**
     * Null until setRecyclerItemClick is called, and clicks are ignored while it is null.
     */
    private OnItemClick onItemClick;


    public DiyRecyclerAdapter(int[] bubbleImages, String[] bubbleNames, Context context) {
        this.bubbleImages = bubbleImages;
        this.bubbleNames = bubbleNames;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_diy_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.bubble_img.setImageResource(bubbleImages[position]);
        holder.bubble_name.setText(bubbleNames[position]);
        // The listener is set again on every bind. It reads the position at click time through
        // getAbsoluteAdapterPosition, so it reports the row's current place rather than the
        // position passed in when it was bound.
        holder.bubble_parent.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bubbleImages.length;
    }

    public void setRecyclerItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout bubble_parent;
        private final TextView bubble_name;
        private final ImageView bubble_img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bubble_img = itemView.findViewById(R.id.bubble_img);
            bubble_name = itemView.findViewById(R.id.bubble_name);
            bubble_parent = itemView.findViewById(R.id.bubble_parent);
        }
    }
}
