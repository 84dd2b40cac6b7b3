package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.ChatListNotFriendActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatListTest extends ChatBase {
	/** The list of the chat tab of the main screen, once it has the given number of rows. */
	private ListView chatList(int rows) {
		main.getActionBar().getTabAt(2).select();
		ListView list = main.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private View row(int rows, int i) {
		ListView list = chatList(rows);
		return list.getAdapter().getView(i, null, list);
	}

	// New chat messages and the chat list: a friend's message fetched through the socket shows as an unread row
	@Test
	public void receivedMessageIsListed() {
		User me = logIn("recv_user", "secret1");
		User bob = friend(me, "recv_bob");
		receive(bob, me, 0, "hello there");
		View row = row(1, 0);
		assertEquals("recv_bob", text(row.findViewById(R.id.textViewOtherName)));
		assertEquals("hello there", text(row.findViewById(R.id.textViewMessage)));
		assertEquals("1", text(row.findViewById(R.id.textView1)));
	}

	// Open a conversation: tapping a friend's row opens ChatActivity, which shows the message and marks it read
	@Test
	public void openConversation() {
		User me = logIn("open_user", "secret1");
		User bob = friend(me, "open_bob");
		receive(bob, me, 0, "are you there?");
		assertTrue(chatList(1).performItemClick(row(1, 0), 0, 0));
		Intent intent = started(main, ChatActivity.class);
		assertEquals(bob.uid, intent.getIntExtra("INTENT_TO_UID", 0));
		ChatActivity chat = open(ChatActivity.class, intent);
		assertEquals("open_bob", chat.getActionBar().getTitle().toString());
		assertEquals("are you there?", text(message(chat, 0).findViewById(R.id.textViewOtherContent)));
		assertEquals(0, count("select sum(new_msg_count) from chat_recent_msg"));
	}

	// Draft label: a conversation left with text typed shows the draft label in its row
	@Test
	public void draftLabel() {
		User me = logIn("draftrow_user", "secret1");
		User bob = friend(me, "draftrow_bob");
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("INTENT_TO_UID", bob.uid).putExtra("INTENT_USERNAME", bob.username).putExtra("INTENT_ISFRIEND", 1))
				.setup();
		type(root(chat.get()), R.id.message, "see you at");
		chat.pause().stop().destroy();
		main = open(MainTabActivity.class);
		View label = row(1, 0).findViewById(R.id.TextViewDraft);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(main.getString(R.string.chat_draft), text(label));
	}

	// Delete a conversation: long-press, Delete; the row goes, the messages stay
	@Test
	public void deleteConversation() {
		User me = logIn("delrow_user", "secret1");
		User bob = friend(me, "delrow_bob");
		receive(bob, me, 0, "bye");
		ListView list = chatList(1);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(1, 0), 0, 0));
		clickInDialog(main.getString(R.string.delete));
		assertEquals(main.getString(R.string.delete_ok), toast());
		chatList(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.textViewEmpty).getVisibility());
		assertEquals(1, count("select count(*) from chat_msg"));
	}

	// Chat list rule: messages from strangers fold into one row whose unread counts add up; it opens their own list
	@Test
	public void strangersFoldIntoOneRow() {
		User me = logIn("fold_user", "secret1");
		User ann = newUser("fold_ann", "secret1");
		User ben = newUser("fold_ben", "secret1");
		receive(ann, me, 0, "hi from ann");
		receive(ben, me, 0, "hi from ben");
		receive(ben, me, 0, "it is ben again");
		View row = row(1, 0);
		assertEquals("2" + main.getString(R.string.chat_main_not_friends_count_info),
				text(row.findViewById(R.id.textViewOtherName)));
		assertEquals("3", text(row.findViewById(R.id.textView1)));
		assertTrue(chatList(1).performItemClick(row, 0, 0));
		started(main, ChatListNotFriendActivity.class);
	}
}
