/*
 * Binds a list of ContactBean items to card rows in a RecyclerView. Items whose id is "+" or "-"
 * act as add and remove buttons, and every other item is a person. Clicks go back through
 * ContactActionListener with the row position and a NAV, DELETE or CHOOSE action code. Two flags
 * shared by all binds control the selection marker: selectable shows it on eligible people, and
 * animate makes each marker that is shown bounce. setSelectable(true) sets animate and
 * resetContacts clears it, and every data or flag change calls notifyDataSetChanged so all visible
 * rows rebind with the new state.
 */
package app.ui;

import com.pelrolin.R;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import com.pelrolin.bean.ContactBean;

import java.util.List;

public class ContactCardAdapter extends RecyclerView.Adapter<ContactCardAdapter.ContactViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    private List<ContactBean> contacts;
    /**
     * When true, onBindViewHolder shows the check icon on people other than the current user and
     * the id "-1".
     */
    private boolean selectable = false;
    /**
     * Set only by setSelectable(true) and cleared only by resetContacts; while set, every bind
     * that shows the check icon plays the bounce, including rebinds caused by scrolling.
     */
    private boolean animate = false;
    private ContactActionListener listener;

    /**
     * The list is stored by reference, so changes the caller makes to it show on screen only after
     * one of the notify-calling setters or the caller's own notify call.
     */
    public ContactCardAdapter(List<ContactBean> contacts, Context context, ContactActionListener listener){
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder viewHolder, int i) {

        final ContactBean contact = contacts.get(i);

        // The "+" placeholder shows the red plus image, sends NAV_ACTION, and clears the name and
        // check icon that a recycled holder may still carry.
        if ("+".equals(contact.getUsrId())) {
            viewHolder.toggleButton.setImageResource(R.drawable.ic_btn_red_plus);
            viewHolder.toggleButton.setOnClickListener((v) -> {onAddClick(i, contact, v);});
            viewHolder.nameText.setText("");
            viewHolder.checkIcon.setVisibility(View.GONE);
        } else if ("-".equals(contact.getUsrId())) {
            viewHolder.toggleButton.setImageResource(R.drawable.ic_btn_minus);
            viewHolder.toggleButton.setOnClickListener((v) -> {onRemoveClick(i, contact, v);});
            viewHolder.nameText.setText("");
            viewHolder.checkIcon.setVisibility(View.GONE);
        } else {
            // Removes any add or remove listener left on a recycled holder, so a real contact's
            // avatar does nothing when tapped; choosing goes through the check icon instead.
            viewHolder.toggleButton.setOnClickListener(null);
            viewHolder.checkIcon.setOnClickListener((v) -> {onChooseClick(i, contact, v);});
            //该联系人是终端
            if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
                if (!"0".equals(contact.getUsrIsEndpoint())){
                    viewHolder.toggleButton.setImageResource(R.drawable.ic_icon_terminal4);
                }else {
                    viewHolder.toggleButton.setImageResource(R.drawable.ic_avatar_1);
                }
            }else {
                if ("terminal".equals(contact.getUsrIsEndpoint())){
                    viewHolder.toggleButton.setImageResource(R.drawable.ic_icon_terminal4);
                }else {
                    viewHolder.toggleButton.setImageResource(R.drawable.ic_avatar_1);
                }
            }

            viewHolder.nameText.setText(contact.getUsrNickName());

            // Turns the numeric session id into a string so it can be compared with getUsrId, e.g.
            // 42 becomes "42".
            String myIdStr = "" + UserSession.getInstance().getUserId();

            //屏蔽自己和 id 为 -1 的联系人
            if (selectable && !myIdStr.equals(contact.getUsrId()) && !contact.getUsrId().equals("-1")) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                if (animate) {
                    // Scales down to 75% and up to 120% while rocking ±30 degrees, all over 500
                    // ms.
                    animateBounce(viewHolder.checkIcon, 0.75f, 1.2f, 30f, 500);
                }
            } else {
                // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click helpers ignore the view argument and pass only the index and contact to the
     * listener.
     */
    private void onAddClick(int index, ContactBean contact, View view) {
        listener.onContactAction(index, contact, ContactActionListener.NAV_ACTION);
    }

    private void onRemoveClick(int index, ContactBean contact, View view) {
        listener.onContactAction(index, contact, ContactActionListener.DELETE_ACTION);
    }

    private void onChooseClick(int index, ContactBean contact, View view) {
        listener.onContactAction(index, contact, ContactActionListener.CHOOSE_ACTION);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Replaces the list and stops the bounce for later binds, leaving selectable as it was.
     */
    public void resetContacts(List<ContactBean> contacts) {
        animate = false;
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the selection mode in one refresh, and leaves animate unchanged.
     */
    public void setContactsSelectable(List<ContactBean> contacts, boolean selectable) {
        this.selectable = selectable;
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Turning selection on arms the bounce. Turning it off leaves animate set, but with selectable
     * false no check icon is shown, so no animation runs.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (selectable) {
            animate = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Runs one ObjectAnimator with three keyframe tracks. Scale goes 1 → min at 25% → max at 50%,
     * holds to 75%, and returns to 1. Rotation alternates -sin and +sin every tenth of the run and
     * ends at 0. With a 500 ms duration, each swing lasts 50 ms.
     */
    private void animateBounce(View view, float min, float max, float sin, long duration) {
        if (view == null) return;
        // scale
        PropertyValuesHolder pvhSx = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1), Keyframe.ofFloat(0.25F, min), Keyframe.ofFloat(0.5F, max), Keyframe.ofFloat(0.75F, max), Keyframe.ofFloat(1F, 1));
        PropertyValuesHolder pvhSy = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1), Keyframe.ofFloat(0.25F, min), Keyframe.ofFloat(0.5F, max), Keyframe.ofFloat(0.75F, max), Keyframe.ofFloat(1F, 1));
        //rotation
        Property<View, Float> property = View.ROTATION;
        PropertyValuesHolder pvhRo = PropertyValuesHolder.ofKeyframe(property,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -sin),
                Keyframe.ofFloat(.2f, sin),
                Keyframe.ofFloat(.3f, -sin),
                Keyframe.ofFloat(.4f, sin),
                Keyframe.ofFloat(.5f, -sin),
                Keyframe.ofFloat(.6f, sin),
                Keyframe.ofFloat(.7f, -sin),
                Keyframe.ofFloat(.8f, sin),
                Keyframe.ofFloat(.9f, -sin),
                Keyframe.ofFloat(1f, 0));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhSx, pvhSy, pvhRo);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Looks up the three row views once per inflated layout so that binds skip findViewById.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView toggleButton;
        TextView nameText;
        ImageView checkIcon;

        public ContactViewHolder(View view){
            super(view);
            // The avatar view doubles as the add or remove button for placeholder items.
            toggleButton = view.findViewById(R.id.item_avatar);
            nameText = view.findViewById(R.id.contact_item_name);
            checkIcon = view.findViewById(R.id.item_contact_card_selected);
        }
    }

    /**
     * The action codes are passed to onContactAction; CHOOSE_ACTION is 0.
     */
    public interface ContactActionListener {
        int NAV_ACTION = 0x01;
        int DELETE_ACTION = 0x2;
        int CHOOSE_ACTION = 0x00;

        void onContactAction(int i, ContactBean contact, int action);
    }
}
