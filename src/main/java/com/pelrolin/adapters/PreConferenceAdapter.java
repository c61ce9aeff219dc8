/*
 * Binds a list of ContactBean entries into a RecyclerView of participant cells. Entries whose
 * usrId is "+" or "-" are drawn as add and remove buttons; all others are drawn as a person with
 * an optional close badge. Taps go to the caller's OnClickListener with an opt code of ADD, REDUCE
 * or NORMAL. On every bind, the shared flags isShowClose and isShowAnimator decide whether the
 * badge shows and whether it shakes. updateListReduce switches these flags, and the updateList
 * overloads switch them while also swapping the data.
 */
package com.pelrolin.adapters;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;

import java.util.List;

public class PreConferenceAdapter extends RecyclerView.Adapter<PreConferenceAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    /**
     * Holds the caller's list reference, not a copy, so the updateList methods replace it
     * wholesale before a full redraw.
     */
    private List<ContactBean> dataList;

    private Context context;

    /***
     * 新增
     * */
    public static final int ADD = 1;
    /***
     * 减少
     * */
    public static final int REDUCE = 2;
    /***
     * 正常显示
     * */
    public static final int NORMAL = 0;

    /**
     * When true, each ordinary member gets a visible close badge on bind, except the current
     * account and the entry with usrId "-1".
     */
    private boolean isShowClose = false;
    /**
     * Set only by updateListReduce(true) and cleared only by updateList(List). While set, every
     * bind that shows a close badge replays the shake, including rebinds caused by scrolling.
     */
    private boolean isShowAnimator = false;


    public PreConferenceAdapter(List<ContactBean> data, Context context, OnClickListener onClickListener) {
        this.dataList = data;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public PreConferenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params apply, but does not attach, because
        // RecyclerView attaches the view itself.
        return new PreConferenceAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pre_conference, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ContactBean contactBean = dataList.get(position);
        // usrId "+" marks the add cell. It shows the add icon and clears the name and close badge
        // a recycled holder may still carry. Tapping the head reports ADD.
        if ("+".equals(contactBean.getUsrId())) {
            holder.imageHead.setImageResource(R.drawable.icon_add);
            holder.imageHead.setOnClickListener(v -> onClickListener.onItemClickListener(position, contactBean, ADD));
            holder.textName.setText("");
            holder.imageClose.setVisibility(View.GONE);
        } else if ("-".equals(contactBean.getUsrId())) {
            // usrId "-" marks the remove cell, which mirrors the add cell but reports REDUCE.
            holder.imageHead.setImageResource(R.drawable.icon_delete);
            holder.imageHead.setOnClickListener(v -> onClickListener.onItemClickListener(position, contactBean, REDUCE));
            holder.textName.setText("");
            holder.imageClose.setVisibility(View.GONE);
        } else {
            // Ordinary members report NORMAL only through the close badge. The head listener is
            // cleared so a holder recycled from a "+" or "-" cell no longer fires.
            holder.imageClose.setOnClickListener(v -> onClickListener.onItemClickListener(position, contactBean, NORMAL));
            holder.imageHead.setOnClickListener(null);
            // The endpoint flag is read per app model. Under "enterprise_cloud", only "0" means a
            // user and anything else a terminal. Otherwise only "terminal" means a terminal and
            // anything else a user.
            if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                holder.imageHead.setImageResource("0".equals(contactBean.getUsrIsEndpoint()) ? R.drawable.icon_user_online : R.drawable.icon_terminal_online);
            } else {
                holder.imageHead.setImageResource("terminal".equals(contactBean.getUsrIsEndpoint()) ? R.drawable.icon_terminal_online : R.drawable.icon_user_online);
            }

            holder.textName.setText(contactBean.getUsrNickName());

            // Turns the numeric account id into a string so it can be compared with usrId, e.g. 42
            // becomes "42".
            String myId = ZjPreferences.instance().getAccountId() + "";
            if (isShowClose && !myId.equals(contactBean.getUsrId()) && !contactBean.getUsrId().equals("-1")) {
                holder.imageClose.setVisibility(View.VISIBLE);
                if (isShowAnimator) {
                    // The badge dips to 0.75 scale, swells to 1.2 and rocks up to 30 degrees
                    // either way over 500 ms.
                    startShakeByPropertyAnim(holder.imageClose, 0.75f, 1.2f, 30f, 500);
                }
            } else {
                holder.imageClose.setVisibility(View.GONE);
            }
        }
    }

    public void updateList(List<ContactBean> data) {
        // A plain data refresh stops the shake, but isShowClose keeps its last value, so badges
        // may still appear without shaking.
        isShowAnimator = false;
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * isShowClose 是否显示删除按钮
     */
    public void updateList(List<ContactBean> data, boolean isShowClose) {
        // Leaves isShowAnimator untouched, so a shake that was on before keeps replaying with the
        // new data.
        this.isShowClose = isShowClose;
        this.dataList = data;
        notifyDataSetChanged();
    }

    public void updateListReduce(boolean isShowClose) {
        this.isShowClose = isShowClose;
        // Turning the mode off does not clear isShowAnimator; only updateList(List) resets it.
        if (isShowClose) isShowAnimator = true;
        notifyDataSetChanged();
    }

    /**
     * 使用属性动画实现view的左右抖动
     *
     * @param scaleA   起始放大倍数
     * @param scaleB   最大放大倍数
     * @param rotation 左右晃动的角度
     * @param duration 晃动时间
     */
    private void startShakeByPropertyAnim(View view, float scaleA, float scaleB, float rotation,
                                          long duration) {
        if (view == null) {
            return;
        }
        //图形缩放
        PropertyValuesHolder scaleXAnim = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleA),
                Keyframe.ofFloat(0.5f, scaleB),
                Keyframe.ofFloat(0.75f, scaleB),
                Keyframe.ofFloat(1f, 1.0f)
        );
        // Uses the same keyframes as X so the view scales evenly. It reaches scaleA at 25% of the
        // run, holds scaleB from 50% to 75%, then returns to 1.
        PropertyValuesHolder scaleYAnim = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleA),
                Keyframe.ofFloat(0.5f, scaleB),
                Keyframe.ofFloat(0.75f, scaleB),
                Keyframe.ofFloat(1f, 1.0f)
        );

        // Alternates between -rotation and +rotation at each tenth of the run, nine extremes in
        // all, starting and ending at 0. At 500 ms each step lasts 50 ms.
        PropertyValuesHolder rotationAnim = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.1f, -rotation),
                Keyframe.ofFloat(0.2f, rotation),
                Keyframe.ofFloat(0.3f, -rotation),
                Keyframe.ofFloat(0.4f, rotation),
                Keyframe.ofFloat(0.5f, -rotation),
                Keyframe.ofFloat(0.6f, rotation),
                Keyframe.ofFloat(0.7f, -rotation),
                Keyframe.ofFloat(0.8f, rotation),
                Keyframe.ofFloat(0.9f, -rotation),
                Keyframe.ofFloat(1f, 0)
        );

        // One animator drives all three holders, so scale and rotation share the duration and
        // start together.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXAnim, scaleYAnim, rotationAnim);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the "+" and "-" control cells.
        return dataList.size();
    }


    /**
     * Caches the head, name and close views of item_pre_conference so binds avoid repeated
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageHead;
        TextView textName;
        ImageView imageClose;

        public ViewHolder(View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.image_head);
            textName = itemView.findViewById(R.id.text_name);
            imageClose = itemView.findViewById(R.id.image_close);
        }
    }


    /**
     * opt carries ADD, REDUCE or NORMAL. position is the adapter position captured when the row
     * was bound.
     */
    public interface OnClickListener {
        /***
         *
         * 增减操作
         * @param opt 增 1 ，减 2，点关闭按钮 0
         * */
        void onItemClickListener(int position, ContactBean bean, int opt);
    }


}
