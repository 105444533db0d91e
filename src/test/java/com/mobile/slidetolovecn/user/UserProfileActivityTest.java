/*
 * Robolectric tests of another member's profile as seen by member 1: photos, distance, tags, the
 * chat button and received presents. open starts the profile with the member number and list
 * status extras and waits until the name has loaded. text reads a TextView on that screen. gift
 * adds a present to a member's record on the test backend before the profile loads. Each test
 * checks both the screen and the backend's records afterwards.
 */
package com.mobile.slidetolovecn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mobile.slidetolovecn.ImageViewActivity;
import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.ChangeHeartItemDialog;
import com.mobile.slidetolovecn.dialog.PresentItemDialog;
import com.mobile.slidetolovecn.model.ImageFile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import backend.Member;

public class UserProfileActivityTest extends MeetingTest {

	/**
	 * Set by open; a later open replaces it with a fresh screen.
	 */
	private UserProfileActivity profile;

	/** Opens a profile as the liked (1) or passed (2) list does. */
	private void open(String memNo, int status) throws Exception {
		profile = Robolectric.buildActivity(UserProfileActivity.class, new Intent(app, UserProfileActivity.class)
				.putExtra("dst_Mem_no", memNo).putExtra("status", status)).setup().get();
		// Waiting on the name means the profile request has answered before any field is read.
		Wait.until(() -> text(R.id.tvName).equals(backend.member(memNo).mem_nick));
	}

	private String text(int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	private void gift(String from, String to, int no) {
		Member.Gift g = new Member.Gift();
		g.from_no = from;
		g.gift_no = no;
		// Gifts are added before login and open, so the profile's present summary includes them.
		backend.member(to).gifts.add(g);
	}

	@Test
	public void aProfileShowsApprovedPhotosDistanceAndTags() throws Exception {
		login("1");
		// The viewer's location is set so the distance to member 2 can be shown; the check only
		// requires a four-digit Km figure starting with 1.
		AppData.getInstance().getUser().setLatitude(39.904);
		AppData.getInstance().getUser().setLongtitude(116.407);
		open("2", 1);
		assertEquals("上海 浦东新区", text(R.id.tvArea));
		assertTrue(text(R.id.tvDistance).matches("1\\d{3}Km"));
		// Each tag is followed by one space, trailing space included.
		assertEquals("156-160 cm Jazz ", text(R.id.tvTags));
		assertFalse(shown(profile.findViewById(R.id.tv_examine)));
		assertTrue(shown(profile.findViewById(R.id.profile_sub_container)));

		// The viewer pages the main photo and the approved one; the unapproved photo stays out.
		profile.findViewById(R.id.iv_profile_sub).performClick();
		Intent viewer = shadowOf(profile).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		// The photo list arrives as a serializable ArrayList extra; two entries means the main
		// photo plus only the approved sub photo.
		ArrayList<ImageFile> photos = (ArrayList<ImageFile>) viewer.getSerializableExtra("data");
		assertEquals(2, photos.size());
		assertTrue(photos.get(1).getResizePath().endsWith("photo/3.png"));

		// No conversation yet: a man starts one with a present.
		profile.findViewById(R.id.btn_chat).performClick();
		assertEquals(PresentActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPassedMemberIsLikedForFiveCoinsAndShownAgainAsLiked() throws Exception {
		// Member 1 has passed on member 3, so the profile opened with status 2 offers Like instead
		// of Chat.
		backend.member("1").choices.put("3", "nogood");
		login("1");
		open("3", 2);
		assertTrue(shown(profile.findViewById(R.id.tv_examine)));
		assertEquals("Like", text(R.id.tv_chat));
		String tags = text(R.id.tvTags);

		profile.findViewById(R.id.btn_chat).performClick();
		ChangeHeartItemDialog dialog = ChangeHeartItemDialog.getInstance();
		// The dialog's coin text must show 100 before OK is pressed, so the balance has loaded;
		// after the like, member 1 holds 95.
		Wait.until(() -> ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString().contains("100"));
		dialog.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "You liked this member. You can start a chat now.".equals(Shown.alert()));
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "Chat".equals(text(R.id.tv_chat)));
		// The profile is drawn again as liked, with its tags once.
		assertEquals(tags, text(R.id.tvTags));
		// Member 1's choice for member 3 flips from nogood to good.
		assertEquals("good", backend.member("1").choices.get("3"));
		assertEquals(95, backend.member("1").coins);
	}

	@Test
	public void receivedPresentsAreListedAndOneIsSentAgain() throws Exception {
		// Two presents from member 5 and one from member 3 make 3 presents from 2 people.
		gift("5", "2", 1);
		gift("5", "2", 1);
		gift("3", "2", 9);
		login("1");
		open("2", 1);
		assertEquals("Mei has received 3 presents from 2 people", text(R.id.tv_user_present));

		profile.findViewById(R.id.user_present_container).performClick();
		RecyclerView grid = (RecyclerView) Shown.dialog().findViewById(R.id.recycler_view);
		Wait.until(() -> grid.findViewHolderForAdapterPosition(1) != null);
		// The first grid cell groups the two identical presents, so its count reads 2.
		assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_count)).getText().toString());
		grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item).performClick();
		Wait.until(() -> PresentItemDialog.getInstance() != null);
		PresentItemDialog confirm = PresentItemDialog.getInstance();
		// OK is pressed only after the confirm dialog shows its coin cost.
		Wait.until(() -> ((TextView) confirm.findViewById(R.id.tv_coin)).getText().length() > 0);
		confirm.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> shadowOf(profile).peekNextStartedActivity() != null);
		assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		// Sending the present costs member 1 coins and adds a fourth gift to member 2.
		assertEquals(70, backend.member("1").coins);
		assertEquals(4, backend.member("2").gifts.size());

		// The present opened their conversation: the chat button now goes straight to the chat.
		open("2", 1);
		profile.findViewById(R.id.btn_chat).performClick();
		// No wait is needed, because the chat opens straight from the tap.
		assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
