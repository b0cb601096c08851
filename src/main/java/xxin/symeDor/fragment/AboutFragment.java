/*
 * A fragment that shows the fragment_about layout. It inflates the layout on the first
 * onCreateView call and then returns that same cached view each time after, with no other setup.
 */
package xxin.symeDor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import xxin.symeDor.R;

public class AboutFragment extends Fragment {
    /**
     * This caches the inflated view for as long as this fragment instance exists.
     */
    private View viewRoot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (viewRoot == null) { //做已创建子布局判断，实例化子页面
            // attachToRoot is false because the fragment system attaches the returned view to the
            // container itself.
            viewRoot = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return viewRoot;
    }
}
