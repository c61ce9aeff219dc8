package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ChatModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingState;

/**
 * The chat sheet sends a message to everyone (an empty one sends nothing) and shows what another
 * participant says as theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private static boolean shown(ZJConferenceActivity screen, String text) {
        for (ChatModule m : screen.chatMessages) {
            if (text.equals(m.getChatContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsToEveryoneAndShowsWhatOthersSay() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);
        String li = world.otherJoins("李四");

        screen.binding.ivChat.performClick();
        world.runUntil(() -> screen.chatFragment != null && screen.chatFragment.getDialog() != null
                && screen.chatFragment.getDialog().isShowing(), 5000);
        Dialog chat = screen.chatFragment.getDialog();
        EditText input = chat.findViewById(R.id.edit_content);
        int before = screen.chatMessages.size();

        // nothing typed: nothing is sent or listed
        input.setText("   ");
        chat.findViewById(R.id.tv_send).performClick();
        world.host.runUntil(() -> false, 500);
        assertTrue(world.meeting.chats.isEmpty());
        assertEquals(before, screen.chatMessages.size());

        input.setText("大家好");
        chat.findViewById(R.id.tv_send).performClick();
        world.runUntil(() -> !world.meeting.chatsSaying("大家好").isEmpty(), 5000);
        MeetingState.Chat sent = world.meeting.chatsSaying("大家好").get(0);
        assertEquals("张三", sent.fromName);
        assertTrue(sent.to.isEmpty());
        assertTrue(shown(screen, "大家好"));
        assertEquals("", input.getText().toString());

        // another participant answers; it shows in the chat as theirs: another's row (type 0), under their name
        world.post("message", li, "{\"type\":\"text/plain\",\"payload\":\"你好，张三\"}");
        world.runUntil(() -> shown(screen, "你好，张三"), 5000);
        RecyclerView list = chat.findViewById(R.id.ry_chat);
        world.runUntil(() -> list.getChildCount() == screen.chatMessages.size(), 5000);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals(0, list.getChildViewHolder(row).getItemViewType());
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
