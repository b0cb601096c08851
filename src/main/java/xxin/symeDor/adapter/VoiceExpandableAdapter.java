/*
 * Adapts a list of VoiceCateEntity groups, each holding VoiceChildEntity children, to an
 * expandable list whose group rows can be pinned. A batch flag swaps the folder arrow and play
 * icons for check icons, and the check state lives on the entities themselves. Clicks on check
 * icons go to the OnGroupCheck and OnChildCheck listeners, and after a child callback the group's
 * flag is recomputed from its children with checkGroup. The checkAll and checkNotAll family set
 * flags in bulk and keep the checkGroupNum and checkChildNum counters, which callers can also
 * overwrite. The add, update and remove methods edit the shared lists in place and then call
 * notifyDataSetChanged.
 */
package xxin.symeDor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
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
public class VoiceExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedController {
    private final Context context;
    /**
     * Held by reference, not copied, so edits made by the caller or through getVoiceCateEntities
     * show up on the next refresh; notifyList and setVoiceCateEntities replace it wholesale.
     */
    private List<VoiceCateEntity> voiceCateEntities;
    /**
     * When true, rows show check icons instead of the folder arrow and play icon; change it
     * through setBatchModel so the list redraws.
     */
    private boolean isBatchModel;
    /**
     * Used only by getPinnedState, to read the real expansion state of a group.
     */
    private final ExpandableListView expandableListView;

    private OnGroupCheck onGroupCheck;
    private OnChildCheck onChildCheck;

    /**
     * Running counts of checked groups and children. Only checkAllChild, checkNotAllChild and the
     * two setters change them; the child icon click and the add, update and remove methods leave
     * them as they are.
     */
    private int checkGroupNum;
    private int checkChildNum;

    /**
     * The ExpandableListView passed here is the one getPinnedState asks about expansion, so it
     * should be the view this adapter is set on.
     */
    public VoiceExpandableAdapter(List<VoiceCateEntity> voiceCateEntities, Context context, ExpandableListView expandableListView) {
        this.voiceCateEntities = voiceCateEntities;
        this.context = context;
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
        // Positions serve as ids, and child ids repeat across groups, which is why hasStableIds
        // returns false.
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
        private ImageView selectIcon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // cached in its tag.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_voice_group_item, parent, false);
            groupViewHolder.folderName = convertView.findViewById(R.id.folderName);
            groupViewHolder.folderStatus = convertView.findViewById(R.id.folderStatus);
            groupViewHolder.selectIcon = convertView.findViewById(R.id.selectIcon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        VoiceCateEntity item = voiceCateEntities.get(groupPosition);
        groupViewHolder.folderName.setText(item.getName());
        // The arrow drawable is set in both modes; batch mode only hides it.
        if (isExpanded) {
            groupViewHolder.folderStatus.setImageDrawable(context.getDrawable(R.drawable.arrow_down));
        } else {
            groupViewHolder.folderStatus.setImageDrawable(context.getDrawable(R.drawable.arrow_right));
        }
        if (isBatchModel) {
            groupViewHolder.selectIcon.setVisibility(View.VISIBLE);
            groupViewHolder.folderStatus.setVisibility(View.GONE);
            if (item.isChecked()) {
                groupViewHolder.selectIcon.setImageDrawable(context.getDrawable(R.drawable.checked));
            } else {
                groupViewHolder.selectIcon.setImageDrawable(context.getDrawable(R.drawable.unchecked));
            }
        } else {
            groupViewHolder.selectIcon.setVisibility(View.GONE);
            groupViewHolder.folderStatus.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so a recycled row reports the groupPosition it now
        // shows. The adapter changes no state here and leaves group checking to the listener.
        groupViewHolder.selectIcon.setOnClickListener(v -> {
            if (onGroupCheck != null) {
                onGroupCheck.groupCheck(groupPosition, groupViewHolder.selectIcon);
            }
        });
        return convertView;
    }

    public static class ChildViewHolder {
        private TextView fileName;
        private ImageView startPlay;
        private ImageView selectIcon;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_voice_child_item, parent, false);
            childViewHolder.fileName = convertView.findViewById(R.id.fileName);
            childViewHolder.startPlay = convertView.findViewById(R.id.startPlay);
            childViewHolder.selectIcon = convertView.findViewById(R.id.selectIcon);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Called on every bind, for new and recycled rows alike.
        AnimUtils.viewRightIn(context, convertView);
        VoiceCateEntity item = voiceCateEntities.get(groupPosition);
        VoiceChildEntity childrenItem = item.getVoiceChildEntities().get(childPosition);
        childViewHolder.fileName.setText(childrenItem.getName());
        if (isBatchModel) {
            childViewHolder.selectIcon.setVisibility(View.VISIBLE);
            childViewHolder.startPlay.setVisibility(View.GONE);
            if (childrenItem.isChecked()) {
                childViewHolder.selectIcon.setImageDrawable(context.getDrawable(R.drawable.checked));
            } else {
                childViewHolder.selectIcon.setImageDrawable(context.getDrawable(R.drawable.unchecked));
            }
        } else {
            childViewHolder.selectIcon.setVisibility(View.GONE);
            childViewHolder.startPlay.setVisibility(View.VISIBLE);
        }
        // The group's checked flag is recomputed after the callback, so it reflects whatever the
        // callback changed on the child. Example: in a group of 3 children with 2 checked, the
        // group becomes checked once the callback checks the third. With no listener set, the
        // click does nothing.
        childViewHolder.selectIcon.setOnClickListener(v -> {
            if (onChildCheck != null) {
                onChildCheck.childCheck(groupPosition, childPosition, childViewHolder.selectIcon);
                item.setChecked(checkGroup(groupPosition));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Gives the pinned state of a row, where childPosition is -1 for a group row. A collapsed
     * group row gives HEADER_HIDDEN, the last child of a group gives HEADER_DOCKING, and anything
     * else gives HEADER_DOCKED. An expanded group with no children also gives HEADER_DOCKING,
     * because its last index is -1. An expanded group with children gives HEADER_DOCKED.
     */
    @Override
    public int getPinnedState(int groupPosition, int childPosition) {
        if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return HEADER_HIDDEN; // GROUP 变为  PINNED
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            return HEADER_DOCKING;  // PINNED  向上方滑动露出来
        } else {
            return HEADER_DOCKED; // PINNED  推到最下面
        }
    }

    public void updateChildItem(int groupPosition, int childPosition, File file) {
        // Swaps the child at childPosition for a new unchecked entry built from file. Removing and
        // then adding at the same index keeps the order. An index outside the list throws from
        // remove, and File.length gives 0 for a file that does not exist.
        VoiceChildEntity voiceChildEntityNew = new VoiceChildEntity();
        voiceChildEntityNew.setChecked(false);
        voiceChildEntityNew.setVoiceFile(file);
        voiceChildEntityNew.setName(file.getName());
        voiceChildEntityNew.setSize(file.length());
        voiceCateEntities.get(groupPosition).getVoiceChildEntities().remove(childPosition);
        voiceCateEntities.get(groupPosition).getVoiceChildEntities().add(childPosition, voiceChildEntityNew);
        notifyDataSetChanged();
    }

    public void addChildItem(int groupPosition, int childPosition, File file) {
        // childPosition may equal the current child count, which appends at the end; a larger
        // value throws.
        VoiceChildEntity voiceChildEntityNew = new VoiceChildEntity();
        voiceChildEntityNew.setChecked(false);
        voiceChildEntityNew.setVoiceFile(file);
        voiceChildEntityNew.setName(file.getName());
        voiceChildEntityNew.setSize(file.length());
        voiceCateEntities.get(groupPosition).getVoiceChildEntities().add(childPosition, voiceChildEntityNew);
        notifyDataSetChanged();
    }

    public void removeChildItem(int groupPosition, int childPosition) {
        // Removes by index; the overload below removes by equality.
        voiceCateEntities.get(groupPosition).getVoiceChildEntities().remove(childPosition);
        notifyDataSetChanged();
    }

    public void removeChildItem(int groupPosition, VoiceChildEntity voiceChildEntity) {
        // Removes the first child equal to the given entity and does nothing if there is none.
        voiceCateEntities.get(groupPosition).getVoiceChildEntities().remove(voiceChildEntity);
        notifyDataSetChanged();
    }

    public void notifyList(List<VoiceCateEntity> list) {
        // Same effect as setVoiceCateEntities: the new list is used as is and the check counters
        // are not reset.
        this.voiceCateEntities = list;
        notifyDataSetChanged();
    }

    //group全选
    public boolean checkGroup(int groupPosition) {
        // Returns false when there are no groups at all, without reading groupPosition, and true
        // for a group with no children. Otherwise it is true only when every child is checked:
        // with 2 of 3 checked, count is 2, not 3, so the result is false.
        if (voiceCateEntities.size() > 0) {
            List<VoiceChildEntity> voiceChildEntities = voiceCateEntities.get(groupPosition).getVoiceChildEntities();
            if (voiceChildEntities.size() > 0) {
                int count = 0;
                for (VoiceChildEntity childEntity : voiceChildEntities) {
                    if (childEntity.isChecked()) {
                        count += 1;
                    }
                }
                return count == voiceChildEntities.size();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    //所有的group全选
    public void checkAll() {
        // Each checkAllChild call issues its own notifyDataSetChanged, so n groups give n
        // refreshes.
        if (voiceCateEntities.size() > 0) {
            for (int groupPosition = 0; groupPosition < voiceCateEntities.size(); groupPosition++) {
                checkAllChild(groupPosition);
            }
        }
    }

    //所有的group全部不选
    public void checkNotAll() {
        // Like checkAll, this refreshes once per group.
        if (voiceCateEntities.size() > 0) {
            for (int groupPosition = 0; groupPosition < voiceCateEntities.size(); groupPosition++) {
                checkNotAllChild(groupPosition);
            }
        }
    }

    //单个group全部选
    public void checkAllChild(int groupPosition) {
        // Counters move only on a real change, so repeated calls do not count twice. Example: an
        // unchecked group with 4 children, 1 already checked, adds 1 to checkGroupNum and 3 to
        // checkChildNum. An empty group is still marked checked.
        VoiceCateEntity voiceCateEntity = voiceCateEntities.get(groupPosition);
        if (!voiceCateEntity.isChecked()) {
            checkGroupNum += 1;
        }
        List<VoiceChildEntity> voiceChildEntities = voiceCateEntity.getVoiceChildEntities();
        voiceCateEntity.setChecked(true);
        if (voiceChildEntities.size() > 0) {
            for (VoiceChildEntity childEntity : voiceChildEntities) {
                if (!childEntity.isChecked()) {
                    childEntity.setChecked(true);
                    checkChildNum += 1;
                }
            }
        }
        notifyDataSetChanged();
    }

    //单个group全部不选
    public void checkNotAllChild(int groupPosition) {
        // Mirror of checkAllChild: a checked group with 2 of 5 children checked takes 1 from
        // checkGroupNum and 2 from checkChildNum.
        VoiceCateEntity voiceCateEntity = voiceCateEntities.get(groupPosition);
        if (voiceCateEntity.isChecked()) {
            checkGroupNum -= 1;
        }
        List<VoiceChildEntity> voiceChildEntities = voiceCateEntity.getVoiceChildEntities();
        voiceCateEntity.setChecked(false);
        if (voiceChildEntities.size() > 0) {
            for (VoiceChildEntity childEntity : voiceChildEntities) {
                if (childEntity.isChecked()) {
                    childEntity.setChecked(false);
                    checkChildNum -= 1;
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getCheckGroupNum() {
        return checkGroupNum;
    }

    public void setCheckGroupNum(int checkGroupNum) {
        // Overwrites the count as given, without checking it against the entities.
        this.checkGroupNum = checkGroupNum;
    }

    public int getCheckChildNum() {
        return checkChildNum;
    }

    public void setCheckChildNum(int checkChildNum) {
        this.checkChildNum = checkChildNum;
    }

    public void setVoiceCateEntities(List<VoiceCateEntity> voiceCateEntities) {
        this.voiceCateEntities = voiceCateEntities;
        notifyDataSetChanged();
    }

    public List<VoiceCateEntity> getVoiceCateEntities() {
        return voiceCateEntities;
    }

    public boolean isBatchModel() {
        return isBatchModel;
    }

    public void setBatchModel(boolean batchModel) {
        // The refresh makes every visible row switch its icons at once.
        isBatchModel = batchModel;
        notifyDataSetChanged();
    }

    public void setOnGroupCheck(OnGroupCheck onGroupCheck) {
        this.onGroupCheck = onGroupCheck;
    }

    public void setOnChildCheck(OnChildCheck onChildCheck) {
        this.onChildCheck = onChildCheck;
    }

    /**
     * Gets the clicked icon view along with the group position.
     */
    public interface OnGroupCheck {
        void groupCheck(int groupPosition, ImageView view);
    }

    public interface OnChildCheck {
        void childCheck(int groupPosition, int childPosition, ImageView imageView);
    }
}
