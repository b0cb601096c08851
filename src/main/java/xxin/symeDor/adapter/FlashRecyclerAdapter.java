/*
 * Shows a grid of image entries loaded with Glide, sizing each cell so the image keeps its aspect
 * ratio at the computed column width. There are two optional callbacks. An image tap passes the
 * entry and its option buttons, and a tap on the check overlay passes the position together with
 * the whole list. The adapter also records which positions are currently bound, and remembers one
 * position with its option group so callers can track an open options panel across recycling.
 * Replacing the list through notifyList resets the bound-position record.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.entity.FlashEntity;
import xxin.symeDor.util.CodeUtils;

public class FlashRecyclerAdapter extends RecyclerView.Adapter<FlashRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final int itemRound;
    private List<FlashEntity> flashEntities;
    /**
     * A value of -1 means no position is remembered; onBindViewHolder compares against it to
     * refresh lastOptionGroup.
     */
    private int lastPosition = -1;
    private LinearLayout lastOptionGroup;
    /**
     * Holds one slot per entry: 1 after the position is bound and 0 after its view is recycled. It
     * is sized from the list in the constructor and again in notifyList.
     */
    private int[] itemIsShowingData;
    private boolean isBatchModel;
    private final int showWidth;
    private OnImgClickListener onImgClickListener;
    private OnCheckGroupListener onCheckGroupListener;

    public FlashRecyclerAdapter(Context context, List<FlashEntity> flashEntities, int gridCount, int itemRound, int leftMargin, int rightMargin) {
        this.context = context;
        this.flashEntities = flashEntities;
        this.itemRound = itemRound;
        // Column width in pixels: the screen width minus both margins for each column, divided by
        // the column count. For example, a 1080 px screen with margins 10 and 10 and 3 columns
        // gives (1080 - 20 * 3) / 3 = 340.
        showWidth = ((context.getResources().getDisplayMetrics().widthPixels - (leftMargin + rightMargin) * gridCount) / gridCount);
        itemIsShowingData = new int[flashEntities.size()];
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setLastOptionGroup(LinearLayout lastOptionGroup) {
        this.lastOptionGroup = lastOptionGroup;
    }

    public int getLastPosition() {
        return lastPosition;
    }


    public LinearLayout getLastOptionGroup() {
        return lastOptionGroup;
    }

    public void notifyList(List<FlashEntity> flashEntities) {
        this.flashEntities = flashEntities;
        itemIsShowingData = new int[flashEntities.size()];
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_flash_item, parent, false);
        return new ViewHolder(view);
    }

    public void setBatchModel(boolean batchModel) {
        isBatchModel = batchModel;
        notifyDataSetChanged();
    }

    public boolean isBatchModel() {
        return isBatchModel;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FlashEntity flashEntity = flashEntities.get(position);
        itemIsShowingData[position] = 1;

        // A value of -1 marks a height not yet computed, and the result is stored on the entity so
        // later binds reuse it. For example, an image 680 wide and 1000 tall with showWidth 340
        // gives scale 0.5 and height 500, raised to the dpToPx(50) result if that is larger.
        if (flashEntity.getShowHeight() == -1) {
            float scale = showWidth * 1.0f / flashEntity.getImgWidth();
            int height = (int) (flashEntity.getImgHeight() * scale);
            flashEntity.setShowHeight(Math.max(height, CodeUtils.dpToPx(50, context)));
        }

        // The image, the option overlay and the check overlay all take the same height, so both
        // overlays match the image cell.
        holder.imageView.getLayoutParams().height = flashEntity.getShowHeight();
        holder.optionGroup.getLayoutParams().height = flashEntity.getShowHeight();
        holder.checkGroup.getLayoutParams().height = flashEntity.getShowHeight();
        if (isBatchModel) {
            holder.checkGroup.setVisibility(View.VISIBLE);
            // The check icon only mirrors isCheck; the adapter never changes isCheck itself.
            if (flashEntity.isCheck()) {
                holder.checkButton.setImageResource(R.drawable.checked);
            } else {
                holder.checkButton.setImageResource(R.drawable.unchecked);
            }
        } else {
            holder.checkGroup.setVisibility(View.GONE);
        }

        if (flashEntity.isOpenOptions()) {
            holder.optionGroup.setVisibility(View.VISIBLE);
        } else {
            holder.optionGroup.setVisibility(View.GONE);
        }

        // The remembered option group belongs to whichever holder now shows lastPosition, so it is
        // re-pointed whenever that position is bound into a recycled view.
        if (lastPosition == position) {
            lastOptionGroup = holder.optionGroup;
        }

        // Glide decodes the image at 300 by 300 pixels with corners rounded by itemRound,
        // independent of the cell height set above.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(itemRound))
                .override(300, 300);
        Glide.with(context)
                .load(flashEntities.get(position).getFile())
                .apply(options)
                .into(holder.imageView);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // getAbsoluteAdapterPosition returns -1 (NO_POSITION) when the holder no longer maps to an
        // item, so the flag is only cleared for a known position.
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        if (adapterPosition != -1) {
            itemIsShowingData[adapterPosition] = 0;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public boolean itemIsShowing(int position) {
        return itemIsShowingData[position] == 1;
    }

    @Override
    public int getItemCount() {
        return flashEntities.size();
    }

    public void setOnCheckGroupListener(OnCheckGroupListener onCheckGroupListener) {
        this.onCheckGroupListener = onCheckGroupListener;
    }

    public void setOnImgListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    /**
     * This class is not static, so its click handlers read the adapter's current listeners and
     * list, and each click looks up the position at click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView checkButton;
        private final LinearLayout optionGroup;
        private final LinearLayout checkGroup;
        private final LinearLayout save;
        private final LinearLayout share;
        private final LinearLayout delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            checkButton = itemView.findViewById(R.id.checkButton);
            optionGroup = itemView.findViewById(R.id.optionGroup);
            checkGroup = itemView.findViewById(R.id.checkGroup);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
            save = itemView.findViewById(R.id.save);

            imageView.setOnClickListener(v -> {
                if (onImgClickListener != null) {
                    onImgClickListener.OnImgClick(getAbsoluteAdapterPosition(), flashEntities.get(getAbsoluteAdapterPosition()), optionGroup, delete, share, save);
                }
            });

            checkGroup.setOnClickListener(view -> {
                if (onCheckGroupListener != null) {
                    onCheckGroupListener.onCheckGroupClick(getAbsoluteAdapterPosition(), flashEntities);
                }
            });
        }
    }

    public interface OnImgClickListener {
        void OnImgClick(int position, FlashEntity flashEntity, LinearLayout optionGroup, LinearLayout delete, LinearLayout share, LinearLayout save);
    }

    public interface OnCheckGroupListener {
        void onCheckGroupClick(int position, List<FlashEntity> flashEntities);
    }
}
