package com.dravelin.dafu;

import android.support.v7.widget.RecyclerView;

import com.dravelin.dafu.mine.MessageActivity;
import com.dravelin.dafu.mine.MessageDetailsActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.ui.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** System messages: the list, its paging, delete, and a message's details. */
public class MessageTest extends AppTest {

    @Test
    public void messagesListPagesDeleteAndOpenDetailsWhoseDeleteCloses() {
        MainActivity main = start(MainActivity.class);
        UIHelper.showMessage(main);
        MessageActivity messages = startNext(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.message_recycler_view);
        assertEquals("系统消息", text(messages, R.id.header_title_tv));
        assertEquals(10, list.getAdapter().getItemCount());

        // Each page comes 3.5 s after the list nears its end; paging counts from 0 until a refresh, so
        // three pages follow the first ten rows.
        for (int rows : new int[]{20, 30, 40, 40}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS); // the delay, and a frame or two to lay out
            assertEquals(rows, list.getAdapter().getItemCount());
        }

        list.scrollToPosition(0);
        idle();
        click(list.getChildAt(0).findViewById(R.id.item_message_del));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        click(list.getChildAt(1));
        MessageDetailsActivity details = startNext(MessageDetailsActivity.class);
        assertEquals(1, details.getIntent().getIntExtra("Id", -1));
        assertEquals("删除", text(details, R.id.header_del_msg_tv));
        ShadowToast.reset();
        click(details.findViewById(R.id.header_del_msg_tv));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }
}
