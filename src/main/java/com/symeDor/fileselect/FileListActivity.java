/*
 * Shows the files under a configured root directory, lets the user pick one or several of them,
 * and reports the picks to a static listener. Settings arrive as a serialized FileSelectConfig in
 * the launching intent. The background drawable and the listener are static fields that are set
 * before launch and cleared in onDestroy. The current directory exists only as the text of
 * dir_path, which directory clicks and back navigation both read and rewrite. Picks are held in
 * FileListAdapter and, in multi-select mode, mirrored in FileSelectedAdapter, in the same order,
 * because removals can address both lists by one index.
 */
package com.symeDor.fileselect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeDor.dialog.DialogXUtil;
import com.symeDor.fileselect.utils.AnimationUtils;
import com.symeDor.fileselect.utils.FileUtils;
import com.symeDor.fileselect.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListActivity extends AppCompatActivity implements FileListAdapter.RecyclerItemClick {
    private ImageView floorBack;
    private LinearLayout control_bar;
    private Button show_list, select_over;
    private TextView titleText;
    private LinearLayout title_bar;
    private LinearLayout back_layout;
    private TextView dir_path;
    private RecyclerView file_list, selected_file_list;
    private FileListAdapter fileListAdapter;
    private FileSelectedAdapter fileSelectedAdapter;
    private FileSelectConfig fileSelectConfig;
    /**
     * Set by FileSelectSetting before launch, outside the serialized config; when null, the layout
     * keeps its own background.
     */
    protected static Drawable backgroundFile;
    private File rootDirFile;
    /**
     * Receives the selection from fileSelectedListener(); it is static for the same reason as
     * backgroundFile and is reset in onDestroy.
     */
    protected static FileSelectedListener fileSelectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        // Views must be bound before initConfig and initView use them, and initData must load the
        // config before initConfig reads it, so these calls must stay in this order.
        findView();
        initData();
        initConfig();
        initView();
        addListener();
    }

    private void addListener() {
        select_over.setOnClickListener(v -> fileSelectedListener());
        // The on-screen back arrow reuses the hardware back handling by passing a synthetic
        // ACTION_DOWN back event.
        floorBack.setOnClickListener(v -> onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        show_list.setOnClickListener(v -> {
            // When showing, the selected list becomes visible before the bar animates. When
            // hiding, it is set GONE only in onAnimationEnd, so it stays visible while the bar
            // moves.
            if (selected_file_list.getVisibility() == View.GONE) {
                show_list.setText("隐藏选中");
                selected_file_list.setVisibility(View.VISIBLE);
                AnimationUtils.TranslateAnimation(control_bar, 0, 0, dpToPx(246), 0, 80, null);
            } else {
                show_list.setText("查看选中");
                AnimationUtils.TranslateAnimation(control_bar, 0, 0, 0, dpToPx(246), 80, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        selected_file_list.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Scales dp by the screen density; for 246 dp at density 2.0 this returns 246 * 2.0 + 0.5 =
     * 492.5.
     */
    public float dpToPx(int dps) {
        float scale = getResources().getDisplayMetrics().density;
        return dps * scale + 0.5f;
    }


    private void initView() {
        // Accepts only an existing directory whose absolute path starts with the external storage
        // root. Anything else shows a non-cancelable dialog whose button closes the activity.
        if (rootDirFile != null && rootDirFile.exists() && rootDirFile.isDirectory() &&
                rootDirFile.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            dir_path.setText(rootDirFile.getAbsolutePath());
            initFileList(rootDirFile);
            initSelectedFileList();
        } else {
            DialogXUtil.showButtonDialog(FileListActivity.this, "警告", "  传入的目录路径不正确！", false, "退出", view -> {
                finish();
            });
        }
    }

    private void initSelectedFileList() {
        // Single-choice mode creates no selected-list adapter, so fileSelectedAdapter stays null
        // and its callers check for that.
        if (!fileSelectConfig.isSingleChoice) {
            control_bar.setVisibility(View.VISIBLE);
            fileSelectedAdapter = new FileSelectedAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            selected_file_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            selected_file_list.setAdapter(fileSelectedAdapter);
            selected_file_list.setLayoutManager(layoutManager);

            // Removes the file from this list by row position and from FileListAdapter by path, so
            // the check mark in the main list clears as well.
            fileSelectedAdapter.setCloseItemClick((position, file) -> {
                fileSelectedAdapter.subFile(position);
                fileListAdapter.subFile(file);
            });
        }
    }

    private void initFileList(File file) {
        File[] files = FileUtils.orderByName(file, 10000);
        // Wrapping in ArrayList gives the adapter a resizable list instead of the fixed-size view
        // that Arrays.asList returns.
        List<File> files_list = new ArrayList<>(Arrays.asList(files));
        // The adapter, layout manager and divider are created only on the first call. Later calls
        // just swap the listed files, so dividers do not pile up and the adapter's selection
        // survives directory changes.
        if (fileListAdapter == null) {
            fileListAdapter = new FileListAdapter(this, files_list, fileSelectConfig.isSingleChoice);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            file_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            file_list.setAdapter(fileListAdapter);
            file_list.setLayoutManager(layoutManager);
            //监听事件
            fileListAdapter.setRecyclerItemClick(this);
        } else {
            fileListAdapter.notifyList(files_list);
        }

        //添加进入子目录的动画
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.left_in);
        // A new layout animation is set on every listing, so each directory's rows play left_in
        // one after another.
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        //item按顺序依次显示
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        //item之间的延迟为动画时长的0.1倍
        controller.setDelay(0.1f);
        file_list.setLayoutAnimation(controller);
    }

    @Override
    public void onItemClick(int position, File file) {
        // Enters the directory, then sets the path label that back navigation later reads as the
        // current directory.
        if (file.isDirectory()) {
            initFileList(file);
            dir_path.setText(file.getAbsolutePath());
        } else {
            // Files that fail FileUtils.isContainsType against the configured filetypes only
            // produce a toast.
            if (FileUtils.isContainsType(fileSelectConfig.filetypes, file)) {
                // A click toggles the pick. An already selected path is removed from both adapters
                // at the same index; otherwise the file is appended to both, which keeps the two
                // orders aligned.
                int selectedIndex = fileListAdapter.fileIsSelected(file);
                if (selectedIndex != -1) {
                    fileListAdapter.subFile(selectedIndex);
                    if (fileSelectedAdapter != null) {
                        fileSelectedAdapter.subFile(selectedIndex);
                    }
                } else {
                    fileListAdapter.addFile(file);
                    if (fileSelectedAdapter != null) {
                        fileSelectedAdapter.addFile(file);
                    }
                }
                // In single-choice mode the first accepted click closes the picker at once and
                // reports the list that holds that file.
                if (fileSelectConfig.isSingleChoice) {
                    fileSelectedListener();
                }
            } else {
                Toast.makeText(FileListActivity.this, "该类型文件无法选中", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * finish() only requests closing, and onDestroy, which nulls the static listener, runs later,
     * so the listener is still set below. The listener receives the adapter's live selection list.
     */
    private void fileSelectedListener() {
        finish();
        if (fileSelectedListener != null) {
            List<File> selectedFileList = fileListAdapter.getSelectedFileList();
            fileSelectedListener.OnSelected(selectedFileList);
        }
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Requires the intent extras to carry the config under the key that
        // FileSelectSetting.start writes.
        fileSelectConfig = (FileSelectConfig) extras.getSerializable("fileSelectConfig");
        rootDirFile = fileSelectConfig.rootDirFile;
    }

    private void initConfig() {
        titleText.setText(fileSelectConfig.titleText);
        StatusBarUtils.setStatusTextColor(FileListActivity.this, fileSelectConfig.statusBarTextIsDark);
        // A color field of 0 means unset and keeps the layout colors. Nonzero values are color
        // resource ids resolved with getColor; the status bar color also tints the title bar.
        if (fileSelectConfig.titleTextColor != 0) {
            titleText.setTextColor(getResources().getColor(fileSelectConfig.titleTextColor));
        }
        if (fileSelectConfig.statusBarColor != 0) {
            StatusBarUtils.setStatusBarColor(FileListActivity.this, fileSelectConfig.statusBarColor);
            title_bar.setBackgroundColor(getResources().getColor(fileSelectConfig.statusBarColor));
        }
        if (!fileSelectConfig.isShowBack) {
            floorBack.setVisibility(View.GONE);
        }
        if (backgroundFile != null) {
            back_layout.setBackground(backgroundFile);
        }
    }

    private void findView() {
        floorBack = findViewById(R.id.floorBack);
        control_bar = findViewById(R.id.control_bar);
        show_list = findViewById(R.id.show_list);
        select_over = findViewById(R.id.select_over);
        titleText = findViewById(R.id.titleText);
        title_bar = findViewById(R.id.title_bar);
        back_layout = findViewById(R.id.back_layout);
        dir_path = findViewById(R.id.dir_path);
        file_list = findViewById(R.id.file_list);
        selected_file_list = findViewById(R.id.selected_file_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            String curPath = dir_path.getText().toString();

            File curFile = new File(curPath);
            // Back at the configured root or at the external storage root closes the picker.
            // Anywhere else it lists the parent directory and updates the label, and it does
            // nothing when there is no parent.
            if (curPath.equals(rootDirFile.getAbsolutePath()) || curPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                finish();
            } else {
                File parentFile = curFile.getParentFile();
                if (parentFile != null) {
                    initFileList(parentFile);
                    dir_path.setText(parentFile.getAbsolutePath());
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics means a later launch without these settings does not reuse this
        // picker's background or listener.
        backgroundFile = null;
        fileSelectedListener = null;
    }


}
