/*
 * Drives the photo viewer in Robolectric. Most tests log in as one member, open another member's
 * profile, tap its photo tile, and read the viewer's n/total counter, pager and report dialogs.
 * The counter depends on who is looking at member 2's photos. The report test needs the backend to
 * keep the first report, so that the second attempt in the same test is refused.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.user.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ImageViewActivityTest extends MeetingTest {

	/** Opens the photos of a profile from its photo tile. */
	private ImageViewActivity openPhotosOf(String memNo) throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, new Intent(app, UserProfileActivity.class)
				.putExtra("dst_Mem_no", memNo).putExtra("status", 1)).setup().get();
		// The profile loads its data asynchronously, so the name being filled is the sign that the
		// photo tile can be tapped.
		Wait.until(() -> ((TextView) profile.findViewById(R.id.tvName)).getText().length() > 0);
		profile.findViewById(R.id.iv_profile_sub).performClick();
		return Shown.next(profile, ImageViewActivity.class);
	}

	private static String count(ImageViewActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString();
	}

	@Test
	public void photosArePagedAndTheMemberReported() throws Exception {
		login("1");
		ImageViewActivity viewer = openPhotosOf("2");
		// Member 1 sees two photos of member 2. The counter starts at 1/2 and follows the pager to
		// 2/2 once page index 1 is selected.
		assertEquals("1/2", count(viewer));
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("2/2", count(viewer));

		viewer.findViewById(R.id.right_button).performClick();
		assertEquals("Report Mei for bad behaviour?", Shown.alert());
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "Thank you. Your report has been sent.".equals(Shown.alert()));

		// A second report of the same member is refused.
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		// The thank-you alert is closed first, and the wait runs until no alert is left, so the
		// next alert read belongs to the second report.
		Wait.until(() -> Shown.alert() == null);
		viewer.findViewById(R.id.right_button).performClick();
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "You have already reported this member".equals(Shown.alert()));
	}

	@Test
	public void anEmptyListOpensWithNoPage() throws Exception {
		login("1");
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent(app, ImageViewActivity.class)
				.putExtra("user", AppData.getInstance().getUser()).putExtra("data", new ArrayList<ImageFile>())).setup().get();
		// With an empty ImageFile list the pager gets no page child at all.
		assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewpager)).getChildCount());
	}

	@Test
	public void myOwnUnapprovedPhotoIsShownToMeOnly() throws Exception {
		login("2");
		// The owner sees three photos of the profile, one more than member 1 sees of the same
		// profile.
		assertEquals("1/3", count(openPhotosOf("2")));
		login("1");
		assertEquals("1/2", count(openPhotosOf("2")));
	}
}
