package xyz.zenrino.xiaole.base.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template fragment: the layout is inflated first, then initView runs on it, as BaseActivity does
 * for activities.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root of the inflated layout.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initView();
        return rootView;
    }

    /**
     * Looks the id up in this fragment's own layout; null before onCreateView.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();
}
