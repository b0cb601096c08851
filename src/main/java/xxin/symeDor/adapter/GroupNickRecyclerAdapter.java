/*
 * Shows a grid of image-only entries from an image-resource array, each paired with a code string
 * at the same index in a second array. The row count is taken from the code array. A click passes
 * the row's position and its code to the optional OnRecyclerItemClick set through
 * setOnRecyclerItemClick.
 */
package xxin.symeDor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xxin.symeDor.R;

public class GroupNickRecyclerAdapter extends RecyclerView.Adapter<GroupNickRecyclerAdapter.MyViewHolder> {

    private final Context context;
    private final int[] nickNameImage;
    /**
     * Indexed in step with nickNameImage: entry i is the code reported when the image at i is
     * clicked.
     */
    private final String[] nickNameCode;
    private OnRecyclerItemClick onRecyclerItemClick;


    public GroupNickRecyclerAdapter(int[] nickNameImage, String[] nickNameCode, Context context) {
        this.nickNameImage = nickNameImage;
        this.nickNameCode = nickNameCode;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_group_nick_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nick_name_image.setImageResource(nickNameImage[position]);
        // The position is read when the click happens, through getAbsoluteAdapterPosition, and is
        // used both as the reported index and to look up the code.
        holder.nick_name_parent.setOnClickListener(view -> {
            if (onRecyclerItemClick != null) {
                onRecyclerItemClick.OnItemClick(holder.getAbsoluteAdapterPosition(), nickNameCode[holder.getAbsoluteAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the codes, so nickNameImage needs at least this many entries or binding throws
        // ArrayIndexOutOfBoundsException.
        return nickNameCode.length;
    }

    public void setOnRecyclerItemClick(OnRecyclerItemClick onRecyclerItemClick) {
        this.onRecyclerItemClick = onRecyclerItemClick;
    }

    public interface OnRecyclerItemClick {
        void OnItemClick(int position, String itemCode);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout nick_name_parent;
        private final ImageView nick_name_image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nick_name_image = itemView.findViewById(R.id.nick_name_image);
            nick_name_parent = itemView.findViewById(R.id.nick_name_parent);
        }
    }
}
