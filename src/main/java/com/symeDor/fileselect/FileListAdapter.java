/*
 * Binds directory entries to rows, picks an icon from the file type and, in multi-select mode,
 * shows a selection marker. The adapter owns the selection list, which is compared by absolute
 * path. The selection outlives directory changes because notifyList replaces only the displayed
 * files. Row clicks go to the RecyclerItemClick that the activity registers, and the activity
 * decides whether to navigate or to toggle a pick.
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

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.MyViewHolder> {

    private final Context context;
    private List<File> fileList;
    private RecyclerItemClick recyclerItemClick;
    private final boolean isSingleChoice;
    /**
     * Holds the files picked so far, in pick order; the activity mirrors this order in
     * FileSelectedAdapter.
     */
    private final List<File> selectedFileList;

    public FileListAdapter(Context context, List<File> fileList, boolean isSingleChoice) {
        this.context = context;
        this.fileList = fileList;
        this.isSingleChoice = isSingleChoice;
        selectedFileList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.file_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        File file = fileList.get(position);
        holder.file_name.setText(file.getName());
        // Directories never show the selection marker.
        if (file.isDirectory()) {
            holder.file_icon.setImageResource(R.drawable.folder);
            holder.is_selected.setVisibility(View.GONE);
        } else {
            String fileType = FileUtils.getFileType(file);
            // Extensions not listed here fall through to the generic file icon.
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
            // Single-choice rows hide the marker. Multi-choice rows show it, selected when the
            // file's path is in the selection.
            if (isSingleChoice) {
                holder.is_selected.setVisibility(View.GONE);
            } else {
                int i = fileIsSelected(file);
                holder.is_selected.setSelected(i != -1);
                holder.is_selected.setVisibility(View.VISIBLE);
            }
        }

        // Each bind installs a new listener that captures this row's file and its bind-time
        // position.
        holder.file_item.setOnClickListener(view -> {
            if (recyclerItemClick != null) {
                recyclerItemClick.onItemClick(position, file);
            }

        });
    }

    /**
     * 文件是否选中过
     */
    public int fileIsSelected(File file) {
        // Scans the whole list and returns the last index whose absolute path matches, or -1 when
        // nothing matches or the list is empty.
        int selectedIndex = -1;
        for (int i = 0; i < selectedFileList.size(); i++) {
            if (selectedFileList.get(i).getAbsolutePath().equals(file.getAbsolutePath())) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    public void notifyList(List<File> files_list) {
        fileList = files_list;
        notifyDataSetChanged();
    }

    public void addFile(File file) {
        selectedFileList.add(file);
        notifyDataSetChanged();
    }

    /**
     * Removes by path and does nothing when the file is not selected.
     */
    public void subFile(File file) {
        int i = fileIsSelected(file);
        if (i != -1) {
            subFile(i);
        }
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

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<File> getSelectedFileList() {
        return selectedFileList;
    }

    @Override
    public int getItemCount() {
        return fileList.size();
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

    public void setRecyclerItemClick(RecyclerItemClick recyclerItemClick) {
        this.recyclerItemClick = recyclerItemClick;
    }

    public interface RecyclerItemClick {
        void onItemClick(int position, File file);
    }
}
