package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.slidetolovecn.model.IntroduceUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Map;

public class WidgetTest extends MeetingTest {

	private ShadowAppWidgetManager widgets;
	private int id;

	@Before
	public void addWidget() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The widget as the home screen shows it now. */
	private View widget() {
		return widgets.getViewFor(id);
	}

	private String count() {
		return ((TextView) widget().findViewById(R.id.tv_count)).getText().toString();
	}

	/** What the home screen sends when the widget is placed. */
	private void place() {
		id = widgets.createWidget(MainWidget.class, R.layout.layout_widget);
		app.sendBroadcast(new Intent(app, MainWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
	}

	private void tap(int viewId) {
		widget().findViewById(viewId).performClick();
	}

	@Test
	public void theWidgetDealsTodaysDeckAndOpensTheApp() throws Exception {
		login("1");
		place();
		Wait.until(() -> "1/3".equals(count()));
		assertTrue(shown(widget().findViewById(R.id.iv_profile)));

		tap(R.id.btn_like);
		Wait.until(() -> "2/3".equals(count()));
		tap(R.id.btn_chat);
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("type", 0));
		assertEquals("Fang", ((IntroduceUser) chat.getSerializableExtra("IntroduceUser")).getMem_nick());

		tap(R.id.btn_pass);
		Wait.until(() -> "3/3".equals(count()));
		tap(R.id.btn_pass);
		Wait.until(() -> shown(widget().findViewById(R.id.no_list_container)));
		assertFalse(shown(widget().findViewById(R.id.iv_profile)));
		assertEquals(Map.of("2", "good", "3", "nogood", "5", "nogood"), backend.member("1").choices);

		tap(R.id.btn_more_user);
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
	}
}
