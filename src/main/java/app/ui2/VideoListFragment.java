/*
 * Lists meeting recordings held by MeetingRecordCache in a pull-to-refresh list and lets the user
 * play them or copy their URL. Pulling down asks the cache to load videos. The cache then calls
 * refresh, which ends the pull animation and rebuilds the adapter from the whole cache. Typing in
 * the search box swaps in the cache's search result instead. Tapping a row plays it, while a row's
 * menu icon opens a bottom popup whose play and copy buttons carry the row position, resolved
 * against the shared videos field when clicked.
 */
package app.ui2;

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

import app.meeting.MeetingRecordCache;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Video;
import com.pelrolin.player.MediaPlayerVideo;

import java.util.List;

public class VideoListFragment extends Fragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2,
        MeetingRecordCache.RefreshListener,
        PopupWindow.OnDismissListener {
    private LayoutInflater inflater;
    private PopupWindow popupMenu;
    private PullToRefreshListView listView;
    private EditText searchBox;
    private VideoAdapter adapter;
    /**
     * The list the view currently shows, either the whole cache or the latest search result; menu
     * and row positions index into it.
     */
    private List<Video> videos;
    private ZjMainActivity activity;

    private void showItemMenu(int position) {
        // A new popup is built on each call and replaces the field, so onClick and onDismiss act
        // on the latest one.
        popupMenu = new PopupWindow(getActivity());
        View view = inflater.inflate(R.layout.popup_layout_item_attach, null);
        popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_corner_bg));
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setContentView(view);
        popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        View viewPlay = view.findViewById(R.id.btn_play);
        // The row position rides on the button tags so onClick can look the item up in videos.
        viewPlay.setTag(position);
        viewPlay.setOnClickListener(this);
        View viewCopy = view.findViewById(R.id.btn_copy);
        viewCopy.setTag(position);
        viewCopy.setOnClickListener(this);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        popupMenu.setOnDismissListener(this);
        // The activity is dimmed while the menu is open, and onDismiss restores full alpha however
        // the popup closes.
        activity.setBackgroundAlpha(0.9f);
    }

    /**
     * If the cache is empty, the empty view is set as well. A new adapter is always built from the
     * cache, so no rows of an earlier list stay.
     */
    private void updateList() {
        videos = MeetingRecordCache.getInstance().getVideos();
        if (videos.size() == 0) {
            showEmptyView();
        }
        adapter = new VideoAdapter(videos);
        listView.setAdapter(adapter);
    }

    private void completeRefresh() {
        // Posted to the list's queue so onRefreshComplete runs on the UI thread after the current
        // work, whichever thread refresh was called from.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    private void playVideo(Video video) {
        MediaPlayerVideo.action(getActivity(), video.getUrl(), video.getName(), video.isLive());
    }

    private void filterVideos(String pattern) {
        // The search result replaces videos, which keeps popup and row positions aligned with what
        // is displayed.
        videos = MeetingRecordCache.getInstance().searchVideos(pattern);
        listView.setAdapter(new VideoAdapter(videos));
    }

    private void showEmptyView() {
        View view = inflater.inflate(R.layout.layout_empty_view, null);
        TextView textView = view.findViewById(R.id.tv_empty);
        textView.setText(R.string.tip_no_meeting_record);
        listView.setEmptyView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = ZjMainActivity.getInstance();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        listView = view.findViewById(R.id.lv_videos);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        searchBox = view.findViewById(R.id.et_keywords);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke asks the cache for a fresh match list.
                filterVideos(searchBox.getText().toString());
            }
        });
        view.findViewById(R.id.btn_video_list_back).setOnClickListener(this);
        // Registering as the cache's listener is how later cache updates reach refresh on this
        // fragment.
        MeetingRecordCache.getInstance().setListener(this);
        updateList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_video_list_back:
                getActivity().getSupportFragmentManager().popBackStack();
                activity.setBottomBarVisible(false);
                break;
            case R.id.btn_copy:
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The tag holds the adapter position, which is a direct index into videos.
                int pos = (int) view.getTag();
                cmb.setText(videos.get(pos).getUrl());
                activity.showToast("复制成功！");
                popupMenu.dismiss();
                break;
            case R.id.btn_play:
                pos = (int) view.getTag();
                playVideo(videos.get(pos));
                popupMenu.dismiss();
                break;
            case R.id.btn_cancel:
                popupMenu.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Row positions here run one ahead of the data index, so position 1 plays videos.get(0);
        // the menu path uses the adapter's own position without this offset.
        playVideo(videos.get(position - 1));
    }

    @Override
    public void refresh() {
        // Called by the cache: stops the pull animation and rebuilds the list from the whole
        // cache, which also drops any search filter on screen.
        completeRefresh();
        updateList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        MeetingRecordCache.getInstance().loadVideos();
        // Clearing the search box fires the text watcher, so the list is also replaced with the
        // cache's result for an empty pattern.
        searchBox.setText("");
    }

    @Override
    public void onDismiss() {
        activity.setBackgroundAlpha(1.0f);
    }

    /**
     * Binds Video rows and opens the item menu from each row's menu icon; it keeps its own
     * reference to the list it was given.
     */
    private class VideoAdapter extends BaseAdapter implements View.OnClickListener {
        private List<Video> videos;

        private VideoAdapter(List<Video> videos) {
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Video video = videos.get(position);
            ViewHolder holder;
            // A recycled row already carries its ViewHolder, so the child lookups run once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_video, parent, false);
                holder.thumbnail = convertView.findViewById(R.id.iv_thumbnail);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                holder.dateView = convertView.findViewById(R.id.tv_date);
                holder.durationView = convertView.findViewById(R.id.tv_duration);
                holder.menuButton = convertView.findViewById(R.id.iv_cmd);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // The thumbnail is reset on every bind so a recycled row never keeps an earlier image.
            holder.thumbnail.setImageResource(R.drawable.ic_video_default);
            holder.titleView.setText(video.getName());
            String date = video.getDate();
            // Every ".0" in the date is removed, so a time ending "00:00.0" shows as "00:00".
            if (date.contains(".0")) {
                date = date.replace(".0", "");
            }
            holder.dateView.setText(date);
            holder.durationView.setText("时长：" + video.getDuration());
            // The tag is set on every bind because a recycled row may now show a different
            // position.
            holder.menuButton.setTag(position);
            holder.menuButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_cmd:
                    showItemMenu((int) view.getTag());
                    break;
            }
        }
    }

    /**
     * Holds the child views of one row and is stored as that row's tag.
     */
    private class ViewHolder {
        private ImageView thumbnail;
        private TextView titleView;
        private TextView durationView;
        private TextView dateView;
        private ImageView menuButton;
    }
}
