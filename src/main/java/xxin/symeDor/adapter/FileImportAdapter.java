/*
 * Lists category files by name, taking each row's text from the File held by the VoiceCateEntity
 * at that index. Rows are inflated from dialog_list_grid_item. A click hands the position and that
 * File to the listener set with setOnRecyclerItemClickListener, if one is set.
 */
package xxin.symeDor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.entity.VoiceCateEntity;

public class FileImportAdapter extends RecyclerView.Adapter<FileImportAdapter.MyViewHolder> {

    private final Context context;
    private final List<VoiceCateEntity> voiceCateEntities;
    /**
     * Optional: while it is null, clicks do nothing.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public FileImportAdapter(Context context, List<VoiceCateEntity> voiceCateEntities) {
        this.context = context;
        // The list is held by reference, not copied, so getItemCount reads its current size.
        this.voiceCateEntities = voiceCateEntities;
    }

    @NonNull
    @Override
    public FileImportAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_grid_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileImportAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        File cateFile = voiceCateEntities.get(position).getCateFile();
        // Only the last path segment returned by File.getName is shown; for example, a file at
        // dir/cats is shown as cats.
        holder.name.setText(cateFile.getName());

        // Position and File are captured when the row is bound, so the callback receives the
        // values from that bind.
        holder.itemView.setOnClickListener(view -> {
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.ItemClick(position, cateFile);
            }
        });
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }


    @Override
    public int getItemCount() {
        return voiceCateEntities.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnRecyclerItemClickListener {
        void ItemClick(int position, File cateFile);
    }
}
