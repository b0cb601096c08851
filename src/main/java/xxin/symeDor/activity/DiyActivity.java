package xxin.symeDor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import xxin.symeDor.R;
import xxin.symeDor.adapter.DiyRecyclerAdapter;
import xxin.symeDor.util.JqUtils;

/**
 * Lists the bubble styles. A tap asks for text and opens a QQ page for the chosen bubble with that
 * text.
 */
public class DiyActivity extends BaseActivity implements DiyRecyclerAdapter.OnItemClick {

    private LinearLayout back_layout;
    private RecyclerView recyclerView;
    private String[] bubbleNames;
    private int[] bubbleImages, bubbleIds;
    private TextView titleText;
    private DialogX dialogX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        initData();
        findView();
        initView();
    }

    private void initData() {
        // bubbleImages, bubbleNames and bubbleIds are parallel arrays of 23 entries. The adapter's
        // position indexes bubbleIds, so all three must keep the same order and length.
        bubbleImages = new int[]{
                R.mipmap.bubble_1,
                R.mipmap.bubble_2,
                R.mipmap.bubble_3,
                R.mipmap.bubble_4,
                R.mipmap.bubble_5,
                R.mipmap.bubble_6,
                R.mipmap.bubble_7,
                R.mipmap.bubble_8,
                R.mipmap.bubble_9,
                R.mipmap.bubble_10,
                R.mipmap.bubble_11,
                R.mipmap.bubble_12,
                R.mipmap.bubble_13,
                R.mipmap.bubble_14,
                R.mipmap.bubble_15,
                R.mipmap.bubble_16,
                R.mipmap.bubble_17,
                R.mipmap.bubble_18,
                R.mipmap.bubble_19,
                R.mipmap.bubble_20,
                R.mipmap.bubble_21,
                R.mipmap.bubble_22,
                R.mipmap.bubble_23,
        };
        bubbleNames = new String[]{
                "纯白蕾丝",
                "环游太空",
                "萌系虫虫",
                "折纸",
                "热气球",
                "忍者",
                "香甜西瓜",
                "小小动物",
                "火龙果",
                "海盗船",
                "传送门",
                "浪漫幸运",
                "冰激凌",
                "可爱动物",
                "紫色梦幻",
                "简约金属",
                "幻想之红",
                "清新绿色",
                "雨蛙呱呱",
                "颜文字",
                "天使之翼",
                "黑色蕾丝",
                "恶魔之翼",
        };
        bubbleIds = new int[]{
                2271,
                2551,
                2514,
                2516,
                2493,
                2494,
                2464,
                2465,
                2428,
                2427,
                2426,
                2351,
                2319,
                2320,
                2321,
                2232,
                2239,
                2240,
                2276,
                2275,
                2274,
                2273,
                2272,
        };
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        recyclerView = findViewById(R.id.recyclerView);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.diyBubble));
        // Only images and names go to the adapter. The id is looked up later by position in
        // setBubbleContent.
        DiyRecyclerAdapter recyclerAdapter = new DiyRecyclerAdapter(bubbleImages, bubbleNames, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerAdapter.setRecyclerItemClick(this);
    }


    @Override
    public void onItemClick(int position) {
        // The dialog is kept in a field because both button lambdas dismiss it. The confirm lambda
        // dismisses before it builds the URL.
        dialogX = DialogXUtil.showEditTwoButtonDialog(this, "DIY气泡", "", "请输入DIY气泡文字", "确定", "取消", InputType.TYPE_CLASS_TEXT, true, editText -> {
            dialogX.dismiss();
            setBubbleContent(editText.getText().toString(), position);
        }, editText -> {
            dialogX.dismiss();
        });
    }

    /**
     * @param content 字符内容
     * @param index   存放编号的索引
     */
    private void setBubbleContent(String content, int index) {
        // The typed text goes into the query URL-encoded. The id comes from bubbleIds at the tapped
        // index.
        String bubbleUrl = "https://zb.vip.qq.com/collection/aio?diyText=" + Uri.encode(content) + "&_wv=16778243&id=" + bubbleIds[index] + "&adtag=mvip.gongneng.android.bubble.collection_aio&_preload=1&type=bubble&_wvx=3&adtag=mvip.gongneng.android.bubble.index_dynamic_tab";
        JqUtils.jumpQQ(this, bubbleUrl);
    }


}
