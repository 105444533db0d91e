/*
 * Checks the chat list tab for member 1 (Lei) end to end. Messages are first seeded through the
 * real API, then MainActivity is started on the chat list. The test then checks the order and
 * state of the rows, that a tap opens ChatActivity, and that a delete in edit mode affects only
 * Lei's side. The helpers row and text read a bound row by adapter position and the text of one of
 * its TextViews.
 */
package com.mobile.slidetolovecn.main;

import static com.mobile.slidetolovecn.Members.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.AppTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.model.ChatRoom;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatListFragmentTest extends AppTest {

	/**
	 * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
	 * first wait until the rows exist.
	 */
	private View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Lei's tab 4: Mei's unread message on top with the badge, Fang's read one below; a tap opens
	 * the chat; in edit mode a room is deleted for Lei only.
	 */
	@Test
	public void chatListShowsRoomsOpensThemAndDeletesInEditMode() throws Exception {
		// Order matters: Fang (3) writes to Lei, Lei then views that conversation, and only then
		// does Mei (2) write, so Mei's room is the newest and the only unread one.
		answer((ok, error) -> API.msgSend(app, "3", "1", "Hi from Fang", "1", ok, error));
		answer((ok, error) -> API.msgView(app, "1", "3", "1", ok, error));
		answer((ok, error) -> API.msgSend(app, "2", "1", "Hi from Mei", "1", ok, error));
		login("1");
		// The type extra picks the screen MainActivity opens on; the wait below relies on it being
		// the chat list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 7)).setup().get();
		// getInstance is static and can be set before the fragment has a view, so both are checked
		// before the view is read.
		Wait.until(() -> ChatListFragment.getInstance() != null && ChatListFragment.getInstance().getView() != null);
		View tab = ChatListFragment.getInstance().getView();
		RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
		// Two laid-out children, one per room, must exist before row can find their holders.
		Wait.until(() -> list.getChildCount() == 2);

		assertEquals("Mei", text(row(list, 0), R.id.tv_name));
		assertEquals("Hi from Mei", text(row(list, 0), R.id.tv_message));
		// Before edit mode, only the first row (Mei's unread room) shows its btn_delete view; the
		// second row's is gone.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_delete).getVisibility());
		assertEquals("Fang", text(row(list, 1), R.id.tv_name));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_delete).getVisibility());

		row(list, 0).findViewById(R.id.root_container).performClick();
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// read once.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", ((ChatRoom) chat.getSerializableExtra("ChatRoom")).getMem_no());

		// The title bar's right button switches on edit mode, after which the second row's delete
		// button becomes visible too.
		tab.findViewById(R.id.titlebar_container).findViewById(R.id.right_button).performClick();
		Wait.until(() -> row(list, 1).findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		Wait.until(() -> list.getAdapter().getItemCount() == 1);
		// The delete is one-sided: Lei's list keeps only Mei's room (mem_no 2), while Fang's list
		// (member 3) still holds the room with Lei (mem_no 1).
		JSONArray lei = answer((ok, error) -> API.msgList(app, "1", "1", ok, error)).getJSONArray("list");
		assertEquals(1, lei.length());
		assertEquals("2", lei.getJSONObject(0).getString("mem_no"));
		assertEquals("1", answer((ok, error) -> API.msgList(app, "3", "1", ok, error)).getJSONArray("list").getJSONObject(0).getString("mem_no"));
	}
}
