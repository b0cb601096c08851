/*
 * Lists the files chosen so far in multi-select mode, each row with a close icon, using the same
 * type-to-icon mapping as FileListAdapter. Its list changes only through addFile and subFile. The
 * activity calls both in step with FileListAdapter, so the two adapters hold the same files at the
 * same indices. Tapping a close icon reports the row's position and file to the registered
 * CloseItemClick, and the activity then removes the file from both adapters.
 */
package com.symeDor.fileselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symeDor.fileselect.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectedAdapter extends RecyclerView.Adapter<FileSelectedAdapter.MyViewHolder> {

    private final Context context;
    private final List<File> selectedFileList;
    private CloseItemClick closeItemClick;

    public FileSelectedAdapter(Context context) {
        this.context = context;
        selectedFileList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the file_item row layout and turns its selection marker into the close button
        // shown on every row.
        View view = inflater.inflate(R.layout.file_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        File file = selectedFileList.get(position);
        holder.file_name.setText(file.getName());
        holder.is_selected.setImageResource(R.drawable.close);
        holder.is_selected.setVisibility(View.VISIBLE);

        String fileType = FileUtils.getFileType(file);
        // Extensions not listed here get the generic file icon.
        switch (fileType) {
            case "aac":
            case "amr":
            case "ma4":
            case "mav":
            case "mp3":
            case "slk":
            case "silk":
                holder.file_icon.setImageResource(R.drawable.music);
                break;
            case "jpg":
            case "png":
                holder.file_icon.setImageResource(R.drawable.image);
                break;
            case "rar":
            case "zip":
                holder.file_icon.setImageResource(R.drawable.compress);
                break;
            default:
                holder.file_icon.setImageResource(R.drawable.file);
                break;
        }

        // Only the close icon is clickable. The captured bind-time position stays current because
        // every change calls notifyDataSetChanged, which rebinds all rows.
        holder.is_selected.setOnClickListener(v -> {
            if (closeItemClick != null) {
                closeItemClick.onItemClick(position, file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedFileList.size();
    }

    /**
     * Appends without a duplicate check; the activity adds a file only when FileListAdapter does
     * not already hold its path.
     */
    public void addFile(File file) {
        selectedFileList.add(file);
        notifyDataSetChanged();
    }

    public void subFile(int i) {
        // An index at or past the end is ignored.
        if (selectedFileList.size() > i) {
            File file = selectedFileList.get(i);
            if (file != null) {
                selectedFileList.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView file_icon;
        private final ImageView is_selected;
        private final TextView file_name;
        private final LinearLayout file_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            file_icon = itemView.findViewById(R.id.file_icon);
            is_selected = itemView.findViewById(R.id.is_selected);
            file_name = itemView.findViewById(R.id.file_name);
            file_item = itemView.findViewById(R.id.file_item);
        }
    }

    public void setCloseItemClick(CloseItemClick closeItemClick) {
        this.closeItemClick = closeItemClick;
    }

    public interface CloseItemClick {
        void onItemClick(int position, File file);
    }

}
