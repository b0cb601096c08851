/*
 * Adapts VoiceCateEntity groups and their VoiceChildEntity children to a
 * PinnedHeaderExpandableListView for browsing and playback only: there is no batch mode, no check
 * state and no way to edit the list. Group rows show the name and an expand arrow. Child rows show
 * the file name and a play icon whose click passes the group and child positions to
 * OnChildItemPlayClick. getPinnedState reads expansion from the list view given to the
 * constructor.
 */
package xxin.symeDor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.entity.VoiceCateEntity;
import xxin.symeDor.entity.VoiceChildEntity;
import xxin.symeDor.util.AnimUtils;
import xxin.symeDor.view.PinnedHeaderExpandableListView;

/**
 * 支持可以固定Group的可扩展列表适配器
 *
 */
public class VoiceWindowExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedController {
    private final Context context;
    /**
     * Held by reference and never changed by the adapter, so callers that edit the list must call
     * notifyDataSetChanged themselves.
     */
    private final List<VoiceCateEntity> voiceCateEntities;
    /**
     * May stay null, in which case play clicks are ignored.
     */
    private OnChildItemPlayClick onChildItemPlayClick;
    private final PinnedHeaderExpandableListView expandableListView;

    public VoiceWindowExpandableAdapter(Context context, List<VoiceCateEntity> voiceCateEntities, PinnedHeaderExpandableListView expandableListView) {
        this.context = context;
        this.voiceCateEntities = voiceCateEntities;
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return voiceCateEntities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return voiceCateEntities.get(groupPosition).getVoiceChildEntities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return voiceCateEntities.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and child ids repeat across groups, which is why hasStableIds is
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public static class GroupViewHolder {
        private TextView folderName;
        private ImageView folderStatus;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Views are inflated only for new rows; recycled rows reuse the holder cached in the tag.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_voice_group_item, parent, false);
            groupViewHolder.folderName = convertView.findViewById(R.id.folderName);
            groupViewHolder.folderStatus = convertView.findViewById(R.id.folderStatus);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        VoiceCateEntity item = voiceCateEntities.get(groupPosition);
        groupViewHolder.folderName.setText(item.getName());
        // The arrow follows isExpanded, which the list passes on every bind.
        if (isExpanded) {
            groupViewHolder.folderStatus.setImageDrawable(context.getDrawable(R.drawable.arrow_down));
        } else {
            groupViewHolder.folderStatus.setImageDrawable(context.getDrawable(R.drawable.arrow_right));
        }
        return convertView;
    }

    public static class ChildViewHolder {
        private TextView fileName;
        private ImageView startPlay;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_voice_child_item, parent, false);
            childViewHolder.fileName = convertView.findViewById(R.id.fileName);
            childViewHolder.startPlay = convertView.findViewById(R.id.startPlay);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Runs on every bind, recycled rows included.
        AnimUtils.viewRightIn(context, convertView);
        VoiceCateEntity item = voiceCateEntities.get(groupPosition);
        VoiceChildEntity childrenItem = item.getVoiceChildEntities().get(childPosition);
        childViewHolder.fileName.setText(childrenItem.getName());
        // Set afresh on each bind, so a recycled row reports the positions it now shows rather
        // than those it was first built for.
        childViewHolder.startPlay.setOnClickListener(v -> {
            if (onChildItemPlayClick != null) {
                onChildItemPlayClick.OnClick(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The rules match VoiceExpandableAdapter: -1 marks a group row. A collapsed group row gives
     * HEADER_HIDDEN, and the last child gives HEADER_DOCKING, which also covers an expanded empty
     * group. Anything else gives HEADER_DOCKED.
     */
    @Override
    public int getPinnedState(int groupPosition, int childPosition) {
        // Expansion comes from the list view, not from a flag kept in this adapter.
        if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return HEADER_HIDDEN; // GROUP 变为  PINNED
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            return HEADER_DOCKING;  // PINNED  向上方滑动露出来
        } else {
            return HEADER_DOCKED; // PINNED  推到最下面
        }
    }

    /**
     * Receives positions only; the entry itself can be fetched with getChild.
     */
    public interface OnChildItemPlayClick {
        void OnClick(int groupPosition, int childPosition);
    }

    public void setOnChildItemPlayClick(OnChildItemPlayClick onChildItemPlayClick) {
        // Passing null stops play callbacks.
        this.onChildItemPlayClick = onChildItemPlayClick;
    }
}
