/*
 * Lists downloadable categories by name, taking each name from the end of its URL and passing it
 * through CodeUtils.decodeUrl before display. A click reports the row's position and the decoded
 * name to the listener set with setRecyclerItemClickListener, if one is set.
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

import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.util.CodeUtils;

public class VoiceDownloadAdapter extends RecyclerView.Adapter<VoiceDownloadAdapter.ViewHolder> {

    private final Context context;
    private final List<String> urlList;
    private RecyclerItemClickListener recyclerItemClickListener;


    public VoiceDownloadAdapter(List<String> voiceCateUrl, Context context) {
        this.urlList = voiceCateUrl;
        this.context = context;
    }

    @NonNull
    @Override
    public VoiceDownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceDownloadAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String url = urlList.get(position);
        // Keeps the text between the last slash and the last ".zip", so packs/animals.zip gives
        // animals. With no slash, lastIndexOf gives -1 and the name starts at index 0. With no
        // ".zip", the end index is -1 and substring throws StringIndexOutOfBoundsException.
        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".zip"));
        String decodeName = CodeUtils.decodeUrl(name);
        holder.name.setText(decodeName);
        // Position and decoded name are captured at bind time and passed on exactly as they were
        // then.
        holder.itemView.setOnClickListener(view -> {
            if (recyclerItemClickListener != null) {
                recyclerItemClickListener.itemClickListener(position, decodeName);
            }
        });
    }


    @Override
    public int getItemCount() {
        return urlList.size();
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface RecyclerItemClickListener {
        void itemClickListener(int position, String cateName);
    }
}
