/*
 * Tests the home-screen widget MainWidget through Robolectric's ShadowAppWidgetManager. place
 * creates the widget instance and stores its id. widget, count and tap look up its current view by
 * that id, so each needs place first. The tv_count text "n/m" gives the position in today's deck.
 * The tests wait on it because deck changes arrive through the main looper. Recorded choices are
 * read from the backend's member record. Activities the widget starts are taken from the
 * application's shadow. login, addMember, backend and shown come from the superclass.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.IntroduceUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WidgetTest extends MeetingTest {

	/**
	 * Set before each test. id is valid only after place.
	 */
	private ShadowAppWidgetManager widgets;
	private int id;

	@Before
	public void widgetHost() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The widget as the home screen shows it now. */
	private View widget() {
		// Looked up on every call, so reads reflect the latest update and not a view held from an
		// earlier one.
		return widgets.getViewFor(id);
	}

	private String count() {
		return ((TextView) widget().findViewById(R.id.tv_count)).getText().toString();
	}

	/** Places the widget; the home screen sends it APPWIDGET_UPDATE. */
	private void place() {
		id = widgets.createWidget(MainWidget.class, R.layout.layout_widget);
	}

	private void tap(int viewId) {
		widget().findViewById(viewId).performClick();
	}

	@Test
	public void theWidgetDealsTodaysDeckAndOpensTheApp() throws Exception {
		login("1");
		place();
		// "1/3" means the first of three dealt members is showing.
		Wait.until(() -> "1/3".equals(count()));
		assertTrue(shown(widget().findViewById(R.id.iv_profile)));

		tap(R.id.btn_like);
		Wait.until(() -> "2/3".equals(count()));
		tap(R.id.btn_chat);
		// peek leaves the intent queued for getNextStartedActivity below.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), chat.getComponent().getClassName());
		// The chat button passes type 1 and the member at position 2/3 as the IntroduceUser extra.
		assertEquals(1, chat.getIntExtra("type", 0));
		assertEquals("Fang", ((IntroduceUser) chat.getSerializableExtra("IntroduceUser")).getMem_nick());

		tap(R.id.btn_pass);
		Wait.until(() -> "3/3".equals(count()));
		tap(R.id.btn_pass);
		// A pass on the last card ("3/3") empties the deck, so the no-list view replaces the
		// profile image.
		Wait.until(() -> shown(widget().findViewById(R.id.no_list_container)));
		assertFalse(shown(widget().findViewById(R.id.iv_profile)));
		// Three answers are recorded: a like as "good" and two passes as "nogood", keyed by member
		// number.
		assertEquals(Map.of("2", "good", "3", "nogood", "5", "nogood"), backend.member("1").choices);

		tap(R.id.btn_more_user);
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The more-members button opens the same path with type 2.
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void theAppsDeckChangesRedrawItAndTheNextDayBringsANewDeck() throws Exception {
		login("1");
		place();
		Wait.until(() -> "1/3".equals(count()));
		MainActivity main = startMain();
		// The app's deck and the widget share state: a like on the app's three-card deck moves the
		// widget to "2/3".
		Wait.until(() -> ((SwipeDeck) main.findViewById(R.id.swipe_deck)).getChildCount() == 3);
		main.findViewById(R.id.btn_like).performClick();
		Wait.until(() -> "2/3".equals(count()));

		// Next day: asked again; the backend leaves out whom he answered.
		AppData.getInstance().setLocalDate("2000/01/01");
		// Sends the same update the home screen sends. With the stored date on an earlier day, the
		// deck is fetched again: three minus the one answered gives "1/2".
		app.sendBroadcast(new Intent(app, MainWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		Wait.until(() -> "1/2".equals(count()));
	}

	@Test
	public void aChoiceNeedsALogin() throws Exception {
		login("1");
		place();
		Wait.until(() -> "1/3".equals(count()));
		// Logged out as an "exit" push does; the deck stays in memory.
		AppData.getInstance().initUser();
		// Both the user and today's list are cleared, while the widget's drawn deck stays.
		AppData.getInstance().initToadyUserList();

		tap(R.id.btn_like);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// Without a login the like shows the dialog_view_112 toast, keeps the count and records
		// nothing.
		assertEquals(app.getString(R.string.dialog_view_112), ShadowToast.getTextOfLatestToast());
		assertEquals("1/3", count());
		assertTrue(backend.member("1").choices.isEmpty());
	}

	@Test
	public void womenGetAnEndlessDeckFetchedAsItRunsLow() throws Exception {
		// Twelve extra men, more than the ten-card deck holds.
		for (int i = 0; i < 12; i++) addMember("Man" + i, "M", "19900101");
		login("2");
		place();
		Wait.until(() -> TotalSlideUserList.getInstance().getUserList() != null && TotalSlideUserList.getInstance().getUserList().size() == 10);
		// This deck shows tv_infi in place of the "n/m" count.
		assertTrue(shown(widget().findViewById(R.id.tv_infi)));
		assertFalse(shown(widget().findViewById(R.id.tv_count)));

		// Ten dealt; the eighth answer leaves three and fetches the last three men.
		for (int i = 0; i < 8; i++) {
			// The head is noted before the tap. A new head shows that the answer was handled
			// before the next tap. The taps alternate like and pass.
			String head = TotalSlideUserList.getInstance().getUserList().get(0).getMem_no();
			tap(i % 2 == 0 ? R.id.btn_like : R.id.btn_pass);
			Wait.until(() -> !head.equals(TotalSlideUserList.getInstance().getUserList().get(0).getMem_no()));
		}
		// Ten minus eight answers leaves two; adding the three fetched gives five.
		Wait.until(() -> TotalSlideUserList.getInstance().getUserList().size() == 5);
		assertEquals(8, backend.member("2").choices.size());
		tap(R.id.btn_chat);
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The chat button sends the current head, which is the ninth member of the first deal.
		assertEquals("Man7", ((IntroduceUser) shadowOf(app).getNextStartedActivity().getSerializableExtra("IntroduceUser")).getMem_nick());
	}
}
