package xxin.symeDor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.StatusBarUtils;

/**
 * Base screen for the app's pages: applies the status bar style and can apply a user-chosen
 * background image.
 */
public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before subclasses call setContentView.
        setStatusBar();
    }

    /**
     * Keeps the layout's own background when the file is absent, so callers need no check of their
     * own.
     */
    public void setBack(View view){
        File softBack = new File(FilePath.softBack);
        if (softBack.exists()) {
            Bitmap bitmap = FileUtils.getPathBitmap(FilePath.softBack);
            BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
            view.setBackground(drawable);
        }
    }
    private void setStatusBar() {
        StatusBarUtils.setStatusBarColor(this,R.color.blue_light);
        StatusBarUtils.setStatusTextColor(this,true);
    }
}
