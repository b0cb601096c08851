package xxin.symeDor.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import xxin.symeDor.R;
import xxin.symeDor.adapter.GroupNickRecyclerAdapter;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.ToastUtils;

/**
 * Lists the colour nickname styles. A tap asks for a nickname and copies the style prefix plus
 * that text to the clipboard.
 */
public class GroupNickActivity extends BaseActivity implements GroupNickRecyclerAdapter.OnRecyclerItemClick {

    private int[] nickNameImage;
    private String[] nickNameCode;
    private RecyclerView recyclerView;
    private LinearLayout back_layout;
    private TextView titleText;
    private DialogX dialogX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_nick);
        initData();
        findView();
        initView();
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.groupNickName));
        GroupNickRecyclerAdapter groupNickRecyclerAdapter = new GroupNickRecyclerAdapter(nickNameImage, nickNameCode, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(groupNickRecyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        groupNickRecyclerAdapter.setOnRecyclerItemClick(this);
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        recyclerView = findViewById(R.id.recyclerView);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initData() {
        // nickNameImage and nickNameCode are parallel arrays of 22 entries. The adapter pairs them
        // by index, so both must keep the same order and length.
        nickNameImage = new int[]{
                R.mipmap.nickname_color0,
                R.mipmap.nickname_color1,
                R.mipmap.nickname_color2,
                R.mipmap.nickname_color3,
                R.mipmap.nickname_color4,
                R.mipmap.nickname_color5,
                R.mipmap.nickname_color6,
                R.mipmap.nickname_color7,
                R.mipmap.nickname_color8,
                R.mipmap.nickname_color9,
                R.mipmap.nickname_color10,
                R.mipmap.nickname_color11,
                R.mipmap.nickname_color12,
                R.mipmap.nickname_color13,
                R.mipmap.nickname_color14,
                R.mipmap.nickname_color15,
                R.mipmap.nickname_color16,
                R.mipmap.nickname_color17,
                R.mipmap.nickname_color18,
                R.mipmap.nickname_color19,
                R.mipmap.nickname_color20,
                R.mipmap.nickname_color21
        };
        // These strings are used as given. Several entries repeat the same code with a different
        // image.
        nickNameCode = new String[]{
                "<%\u0100\u0100\u2407\u00d9>",
                "<%\u0100\u0100\u2407\u00d9>",
                "<%\u0100\u0100\u2407\u00d5>",
                "<%\u0100\u0100\u2407\u00d6>",
                "<%\u0100\u0100\u2407\u00d7>",
                "<%\u0100\u0100\u2407\u00d8>",
                "<%\u0100\u0100\u2407\u00d9>",
                "<%\u0100\u0100\u2407\u00da>",
                "<%\u0100\u0100\u2407\u00db>",
                "<%\u0100\u0100\u2407\u00dc>",
                "<%\u0100\u0100\u2407\u00dd>",
                "<%\u0100\u0100\u2407\u00de>",
                "<%\u0100\u0100\u2407\u00d9>",
                "<%\u0100\u0100\u2407\u00d9>",
                "<%\u0100\u0100\u2407\u00d4>",
                "<&\u00ff\u00ff5@>",
                "<&\u00ff\u0100\u0100\u0100>",
                "<&\u00ff\u00ff]>",
                "<&\u00ff\u00d2U\u00d0>",
                "<&\u00ff\u2407\u00c7\u00fd>",
                "<&\u00ff\u2407\u00c4W>",
                "<&\u00ff\u00ff\u00cfP>",
        };
    }

    /**
     * 点击Recycler的条目后进行回调
     *
     * @param position 条目位置
     * @param nickName 条目字符
     */
    @Override
    public void OnItemClick(int position, String nickName) {
        dialogX = DialogXUtil.showEditTwoButtonDialog(
                this, "彩色群昵称", "", "请输入群昵称",
                "确定", "取消", InputType.TYPE_CLASS_TEXT, true, editText -> {
                    // The style code goes first and the typed text follows it. An empty entry
                    // still copies the bare code.
                    String content = nickName + editText.getText().toString();
                    // Nothing is sent from here. The user pastes the copied text into QQ when
                    // changing the group nickname.
                    JqUtils.writeShearPlate(content, this);
                    ToastUtils.show("复制成功，更换个人群昵称时粘贴即可");
                    dialogX.dismiss();
                }, editText -> {
                    dialogX.dismiss();
                });

    }
}
