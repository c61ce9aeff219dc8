package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingHandlers;
import stubserver.MeetingState;

/** The chat's recipient picker lists the others; a message to the one picked goes to that one only. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    /** The picker's row showing this name, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i).findViewById(R.id.ctl_parent);
            }
        }
        return null;
    }

    @Test
    public void privateMessageGoesOnlyToThePickedOne() throws Exception {
        // private chat is the platform's to allow (its func_enabled, read by the launcher's probe)
        world.host.server.state.funcEnabled.put("private_talk", 1);
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);
        world.otherJoins("李四");
        world.otherJoins("王五");
        String li = MeetingHandlers.uuidOf(world.host.server, MeetingWorld.ROOM, "李四");
        String wang = MeetingHandlers.uuidOf(world.host.server, MeetingWorld.ROOM, "王五");
        world.runUntil(() -> ZJConferenceActivity.participants.containsKey(wang), 5000);

        screen.binding.ivChat.performClick();
        world.runUntil(() -> screen.chatFragment != null && screen.chatFragment.getDialog() != null
                && screen.chatFragment.getDialog().isShowing(), 5000);
        Dialog chat = screen.chatFragment.getDialog();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_send_to).getVisibility());
        chat.findViewById(R.id.ll_send_to).performClick();
        world.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment") != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment")).getDialog() != null, 5000);
        Dialog picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment")).getDialog();
        RecyclerView list = picker.findViewById(R.id.participants_search_list);
        world.runUntil(() -> row(list, "李四") != null && row(list, "王五") != null, 5000);
        row(list, "李四").performClick();
        world.runUntil(() -> !picker.isShowing(), 5000);

        ((EditText) chat.findViewById(R.id.edit_content)).setText("只给李四");
        chat.findViewById(R.id.tv_send).performClick();
        world.runUntil(() -> !world.meeting.chatsSaying("只给李四").isEmpty(), 5000);
        MeetingState.Chat sent = world.meeting.chatsSaying("只给李四").get(0);
        assertEquals(List.of(li), sent.to);
    }

    @Test
    public void typingANameInThePickerKeepsTheKeyboardOpen() throws Exception {
        world.host.server.state.funcEnabled.put("private_talk", 1);
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);
        world.otherJoins("李四");
        screen.binding.ivChat.performClick();
        world.runUntil(() -> screen.chatFragment != null && screen.chatFragment.getDialog() != null
                && screen.chatFragment.getDialog().isShowing(), 5000);
        screen.chatFragment.getDialog().findViewById(R.id.ll_send_to).performClick();
        world.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment") != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment")).getDialog() != null, 5000);
        Dialog picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("chatSearchFragment")).getDialog();
        EditText search = picker.findViewById(R.id.search_input);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        search.requestFocus();
        imm.showSoftInput(search, 0);

        // the name is typed one character after the other, with the keyboard open throughout
        search.append("李");
        assertTrue(shadowOf(imm).isSoftInputVisible());
        search.append("四");
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
