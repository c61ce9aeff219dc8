/*
 * A fragment base that calls fetchData only once two conditions hold: the user-visible hint is
 * true and onActivityCreated has run. The hint may arrive before or after the activity is created,
 * so both paths check readiness.
 */
package app.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.net.LogUtils;

public abstract class LazyFragment extends Fragment {

    /**
     * Follows the latest setUserVisibleHint value, so it turns false again when the page is
     * hidden.
     */
    protected boolean userVisible;		// Fragment是否对用户可见
    /**
     * Set once and never reset, so later visibility hints alone decide further loads.
     */
    protected boolean activityCreated;

    /**
     * 显示时由各个子类实现具体的数据加载功能
     */
    public abstract void fetchData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        fetchIfReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        LogUtils.debug("fetchDataonActivityCreated");
        fetchIfReady();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Can fire more than once, on each true hint after creation, so fetchData must tolerate
     * repeated calls.
     */
    private boolean fetchIfReady() {
        if (userVisible && activityCreated) {
            fetchData();
            return true;
        }
        return false;
    }
}
