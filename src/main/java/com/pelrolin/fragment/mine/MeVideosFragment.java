/*
 * Lists the user's recorded videos held by MeFetchManager in a pull-to-refresh list with a search
 * box. The fragment registers itself as the manager's refresh listener: pulling down asks the
 * manager to fetch again and clears the search, and when the manager calls onVideosRefreshed the
 * spinner stops and the list is rebuilt. Typing re-queries the manager with the keywords and swaps
 * in a new adapter. The data field always holds the list the current adapter shows, so a row tap
 * or a popup action finds its video by position; a row tap plays it, while the row's dropdown icon
 * opens a bottom popup to play it or copy its URL.
 */
package com.pelrolin.fragment.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Video;
import com.pelrolin.player.MediaPlayerVideo;

import java.util.List;

public class MeVideosFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, MeFetchManager.VideosRefreshListener, PopupWindow.OnDismissListener {

    private PullToRefreshListView rList;
    private VideoAdapter mAdapter;

    private ZjMainActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * Holds the most recently opened popup so the click handler can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Replaced together with the adapter in showVideos and searchContacts, so its indices match
     * the rows the adapter shows.
     */
    private List<Video> data;

    private EditText edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();

        mInflater = inflater;

        View contentView = inflater.inflate(R.layout.me_videos, container, false);
        rList = contentView.findViewById(R.id.videos_list);
        rList.setOnItemClickListener(this);
        rList.setOnRefreshListener(this);
        // Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
        rList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        edit = contentView.findViewById(R.id.search_edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the clear done by onPullDownToRefresh, which
                // re-queries with an empty keyword.
                searchContacts(edit.getText().toString());
            }
        });
        contentView.findViewById(R.id.videos_back).setOnClickListener(this);

        MeFetchManager.getInstance().setVideosRefreshListener(this);

        showVideos();

        return contentView;
    }

    private void showVideos() {
        data = MeFetchManager.getInstance().getVideos();

        // The empty view is attached only when the list is empty at this call; once set it stays
        // on the list for later empty results.
        if (data.size() == 0) {
            showEmptyViews();
        }
        mAdapter = new VideoAdapter(data);
        rList.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    private void searchContacts(String keywords) {
        data = MeFetchManager.getInstance().getVideos(keywords);
        rList.setAdapter(new VideoAdapter(data));
    }

    private void showEmptyViews() {
        View empty = mInflater.inflate(R.layout.search_empty, null);
        TextView tv = empty.findViewById(R.id.empty_tv);
        tv.setText(R.string.video_no_videos);
        rList.setEmptyView(empty);
    }

    private void showPopup(int position) {
        // A new popup is built on each open; play and copy carry the row position in their tags,
        // while cancel needs none.
        popupWindow = new PopupWindow(getActivity());
        View view = mInflater.inflate(R.layout.popup_video, null);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable with a background drawable, so a tap outside closes it
        // and onDismiss restores the background alpha.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

        View video_tv = view.findViewById(R.id.pop_play);
        video_tv.setTag(position);
        video_tv.setOnClickListener(this);

        View copy_tv = view.findViewById(R.id.pop_copy);
        copy_tv.setTag(position);
        copy_tv.setOnClickListener(this);

        View cancel_tv = view.findViewById(R.id.pop_cancel);
        cancel_tv.setOnClickListener(this);

        popupWindow.setOnDismissListener(this);
        mActivity.setBackgroundAlpha(0.9f);
    }

    private void playVideo(Video v) {
        MediaPlayerVideo.action(getActivity(), v.getUrl(), v.getName(), v.isLive());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list's header row takes position 0
        playVideo(data.get(i - 1));
    }

    private void endRefreshing() {
        // post queues onRefreshComplete on the list's UI thread, so it runs there whichever thread
        // delivers onVideosRefreshed.
        rList.post(new Runnable() {
            @Override
            public void run() {
                rList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        MeFetchManager.getInstance().fetchMyVideos();
        // Clearing the box fires afterTextChanged, so the list is re-queried with an empty keyword
        // while the fetch is running.
        edit.setText("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onVideosRefreshed() {
        endRefreshing();
        showVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videos_back :
                getActivity().getSupportFragmentManager().popBackStack();
                mActivity.setBottomBarVisible(false);
                break;
            case R.id.pop_copy :
                ClipboardManager cmb = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The tag is the adapter position with no header offset, because VideoAdapter set
                // it from its own index into the same list.
                int position = (int) v.getTag();
                cmb.setText(data.get(position).getUrl());
                mActivity.showToast("复制成功！");
                popupWindow.dismiss();
                break;
            case R.id.pop_play :
                playVideo(data.get((int) v.getTag()));
                popupWindow.dismiss();
                break;
            case R.id.pop_cancel :
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        mActivity.setBackgroundAlpha(1f);
    }

    /**
     * Binds each Video to a video_cell row, reusing recycled rows through ViewHolder, and handles
     * taps on the row's dropdown icon itself.
     */
    private class VideoAdapter extends BaseAdapter implements View.OnClickListener {

        private List<Video> data;

        private VideoAdapter(List<Video> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Video v = data.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.video_cell, parent, false);
                holder.pic = convertView.findViewById(R.id.video_pic);
                holder.name = convertView.findViewById(R.id.video_name);
                holder.date = convertView.findViewById(R.id.video_date);
                holder.duration = convertView.findViewById(R.id.video_duration);
                holder.down = convertView.findViewById(R.id.video_dropdown);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag in both paths, so a freshly inflated cell and a
            // recycled one are filled the same way.
            holder = (ViewHolder) convertView.getTag();
            holder.pic.setImageResource(R.mipmap.luzhi_luxiang_icon);
            holder.name.setText(v.getName());
            String cleanDate = v.getDate();
            // Every ".0" in the date text is removed, e.g. "12:30:05.0" becomes "12:30:05".
            if (cleanDate.contains(".0")) {
                cleanDate = cleanDate.replace(".0", "");
            }
            holder.date.setText(cleanDate);
            holder.duration.setText("时长：" + v.getDuration());
            // The position tag is reset on each bind because a recycled cell would otherwise keep
            // the position of the row it showed before.
            holder.down.setTag(position);
            holder.down.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.video_dropdown) {
                showPopup((int)v.getTag());
            }
        }

    }

    /**
     * Caches a cell's child views in its tag so findViewById runs only once per inflated cell.
     */
    private class ViewHolder {
        private ImageView pic;
        private TextView name;
        private TextView date;
        private TextView duration;
        private ImageView down;
    }
}
