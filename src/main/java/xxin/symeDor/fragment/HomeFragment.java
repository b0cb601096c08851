/*
 * Builds a vertical list of feature entries, where a tap on an entry opens its activity. initData
 * fills three parallel lists in the same index order: names, descriptions and activity classes. It
 * passes names and descriptions to HomeRecyclerAdapter, while the class list stays here for the
 * click handler. The position of a tapped row indexes moduleClass to pick the activity to start.
 * onCreateView must call initData before initView, because initView sets the adapter that initData
 * creates.
 */
package xxin.symeDor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import xxin.symeDor.R;
import xxin.symeDor.activity.CareActivity;
import xxin.symeDor.activity.DiyActivity;
import xxin.symeDor.activity.FlashActivity;
import xxin.symeDor.activity.ForceActivity;
import xxin.symeDor.activity.GroupNickActivity;
import xxin.symeDor.activity.IntimacyActivity;
import xxin.symeDor.activity.ModelActivity;
import xxin.symeDor.activity.PraiseActivity;
import xxin.symeDor.activity.SquareActivity;
import xxin.symeDor.activity.TranActivity;
import xxin.symeDor.activity.VideoActivity;
import xxin.symeDor.activity.VoiceActivity;
import xxin.symeDor.adapter.HomeRecyclerAdapter;
import xxin.symeDor.util.ToastUtils;

public class HomeFragment extends Fragment {
    private View viewRoot;
    /**
     * Index i in moduleName, moduleInfo and moduleClass describes the same entry. A new entry must
     * be added to all three lists at the same position, or labels and targets drift apart.
     */
    private List<String> moduleName, moduleInfo;
    /**
     * Only subclasses of Activity are accepted, so each entry can be passed straight to an Intent.
     */
    private List<Class<? extends Activity>> moduleClass;
    private HomeRecyclerAdapter homeRecyclerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (viewRoot == null) { //做已创建子布局判断，实例化子页面
            viewRoot = inflater.inflate(R.layout.fragment_home, container, false);
        }
        //数据加载
        initData();
        //界面加载
        initView();
        return viewRoot;
    }

    /**
     * 数据加载
     */
    private void initData() {
        moduleName = new ArrayList<>();
        moduleInfo = new ArrayList<>();
        moduleClass = new ArrayList<>();
        // The three fill calls depend on getString, which needs the fragment to be attached.
        // Calling them from onCreateView meets that need.
        addModuleName();
        addModuleInfo();
        addModuleClass();
        // The adapter gets only the names and descriptions. It reports taps back as a position,
        // through setItemClick.
        homeRecyclerAdapter = new HomeRecyclerAdapter(moduleName, moduleInfo, getContext());
    }

    //添加对应类
    private void addModuleClass() {
        // The order must match addModuleName and addModuleInfo. Index 0 pairs TranActivity with
        // transparentAvatar and transparentAvatarInfo, and index 11 pairs ModelActivity with
        // ModelSet.
        moduleClass.add(TranActivity.class);
        moduleClass.add(SquareActivity.class);
        moduleClass.add(VideoActivity.class);
        moduleClass.add(FlashActivity.class);
        moduleClass.add(VoiceActivity.class);
        moduleClass.add(DiyActivity.class);
        moduleClass.add(IntimacyActivity.class);
        moduleClass.add(ForceActivity.class);
        moduleClass.add(GroupNickActivity.class);
        moduleClass.add(PraiseActivity.class);
        moduleClass.add(CareActivity.class);
        moduleClass.add(ModelActivity.class);
    }

    /**
     * 添加模块说明
     */
    private void addModuleInfo() {
        // There are twelve descriptions in the same order as the names, so the row at position 3
        // shows flashPhoto with flashPhotoInfo.
        moduleInfo.add(getString(R.string.transparentAvatarInfo));
        moduleInfo.add(getString(R.string.squareAvatarInfo));
        moduleInfo.add(getString(R.string.videoAvatarInfo));
        moduleInfo.add(getString(R.string.flashPhotoInfo));
        moduleInfo.add(getString(R.string.voiceChangeInfo));
        moduleInfo.add(getString(R.string.diyBubbleInfo));
        moduleInfo.add(getString(R.string.intimacyInfo));
        moduleInfo.add(getString(R.string.forcedChatInfo));
        moduleInfo.add(getString(R.string.groupNickNameInfo));
        moduleInfo.add(getString(R.string.PraiseInfo));
        moduleInfo.add(getString(R.string.SpecialCareInfo));
        moduleInfo.add(getString(R.string.ModelSetInfo));
    }

    /**
     * 添加模块名称
     */
    private void addModuleName() {
        // The size of this list sets how many rows the adapter is built with. Here that is twelve,
        // matching the twelve classes.
        moduleName.add(getString(R.string.transparentAvatar));
        moduleName.add(getString(R.string.squareAvatar));
        moduleName.add(getString(R.string.videoAvatar));
        moduleName.add(getString(R.string.flashPhoto));
        moduleName.add(getString(R.string.voiceChange));
        moduleName.add(getString(R.string.diyBubble));
        moduleName.add(getString(R.string.intimacy));
        moduleName.add(getString(R.string.forcedChat));
        moduleName.add(getString(R.string.groupNickName));
        moduleName.add(getString(R.string.Praise));
        moduleName.add(getString(R.string.SpecialCare));
        moduleName.add(getString(R.string.ModelSet));
    }

    /**
     * 此方法进行界面加载
     */
    private void initView() {
        RecyclerView recyclerView = viewRoot.findViewById(R.id.recycler);
        // The list is vertical and not reversed, so position 0 appears at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(homeRecyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        //接口监听点击事件
        homeRecyclerAdapter.setItemClick(position -> {
            // This check guards against a list of names that is longer than the list of classes.
            // With twelve classes, positions 0 to 11 open an activity, while a position of 12 or
            // more shows a toast instead of throwing IndexOutOfBoundsException.
            if (position < moduleClass.size()) {
                startActivity(new Intent(getContext(), moduleClass.get(position)));
            } else {
                // The toast tells the user that this page has not been added.
                ToastUtils.show("没有添加这个页面^_^");
            }
        });
    }

}
