/*
 * Drives MasterWorks under Robolectric through its launcher intent, taps, flings, buttons, the
 * options menu and a manually advanced main-looper clock. The tests then check the drawable shown,
 * the ratings stored in the timage table, and the results that SettingScreen and GoVacay hand
 * back. open() builds the screen that MasterWorks started for a result and stops MasterWorks.
 * handBack() then restarts MasterWorks, delivers that screen's result and resumes it, in the same
 * order Android uses. folioSize() measures the current filtered folio by stepping with nextImage
 * until the first drawable comes round again.
 */
package com.minonix.mworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasterWorksTest {
	private ActivityController<MasterWorks> main;
	private MasterWorks master;
	/**
	 * The intent of the last screen opened for a result, kept so the result can be delivered back
	 * against the same request.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.minonix.mworks");
		// Proves the manifest's launcher entry is MasterWorks before setup runs create, start and
		// resume on it.
		assertEquals(MasterWorks.class.getName(), launcher.getComponent().getClassName());
		main = Robolectric.buildActivity(MasterWorks.class, launcher).setup();
		master = main.get();
	}

	@Test
	public void startWelcomesStoresTheFolioOnceAndShowsTheNewestDrawing() {
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(welcome).getMessage().toString().contains("please visit folio-feedback.example"));
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertFalse(welcome.isShowing());
		// A second start after the welcome must not store the folio again: the counts stay at 44
		// rows, all unrated, 13 of them tagged Leonardo Da Vinci.
		Robolectric.buildActivity(MasterWorks.class).setup();
		assertEquals("44 44 13", query("select count(*), sum(likeornot = 'dunno'), sum(tag = 'Leonardo Da Vinci') from timage"));
		assertEquals(R.drawable.zz7franzhorny, shown());
	}

	@Test
	public void tapsAndFlingsBrowseAndWrapRound() {
		tap();
		// A tap steps forward from the newest drawing, zz7 to zz6.
		assertEquals(R.drawable.zz6hansholbeinyounger, shown());
		fling(400, 100);
		assertEquals(R.drawable.zz5leosc61, shown());
		// A leftward fling also steps forward (zz6 to zz5), and rightward flings step back through
		// zz6 to zz7, then wrap round to michelangelo5; a tap from there wraps forward to zz7.
		fling(100, 400);
		fling(100, 400);
		assertEquals(R.drawable.zz7franzhorny, shown());
		fling(100, 400);
		assertEquals(R.drawable.michelangelo5, shown());
		tap();
		assertEquals(R.drawable.zz7franzhorny, shown());
	}

	@Test
	public void likeAndDislikeRateTheDrawingShown() {
		master.findViewById(R.id.like).performClick();
		tap();
		master.findViewById(R.id.dislike).performClick();
		// Only zz7 (liked) and zz6 (disliked) change, and zz5 keeps its stored 'dunno'; the url
		// column holds resource ids as text.
		assertEquals("like nolike dunno", query("select group_concat(likeornot, ' ') from (select likeornot from timage"
				+ " where url in (?, ?, ?) order by url desc)", "" + R.drawable.zz7franzhorny,
				"" + R.drawable.zz6hansholbeinyounger, "" + R.drawable.zz5leosc61));
	}

	@Test
	public void slideshowMovesOnEveryEightSecondsUntilPaused() {
		ImageButton pauseplay = (ImageButton) master.findViewById(R.id.pauseplay);
		pauseplay.performClick();
		assertEquals(R.drawable.pauseplay1, shadowOf(pauseplay.getDrawable()).getCreatedFromResId());
		// The 1 ms idle runs whatever the click posted at once, so the next change is expected
		// after exactly 8 s, neither at 7 s nor later.
		idle(Duration.ofMillis(1));
		int first = shown();
		idle(Duration.ofSeconds(7));
		assertEquals(first, shown());
		idle(Duration.ofSeconds(1));
		assertEquals(R.drawable.zz5leosc61, shown());
		// While MasterWorks is stopped, 16 s pass with no change; after restart and resume the
		// slideshow is still on and steps again after 8 s.
		main.pause().stop();
		idle(Duration.ofSeconds(16));
		assertEquals(R.drawable.zz5leosc61, shown());
		main.restart().resume();
		idle(Duration.ofSeconds(8));
		assertEquals(R.drawable.zz4leosc62, shown());
		pauseplay.performClick();
		assertEquals(R.drawable.pauseplay0, shadowOf(pauseplay.getDrawable()).getCreatedFromResId());
		idle(Duration.ofSeconds(16));
		assertEquals(R.drawable.zz4leosc62, shown());
	}

	@Test
	public void gearOpensTheMenuWhoseItemsOpenTheirScreensForAResult() {
		master.findViewById(R.id.setting).performClick();
		ListView menu = optionsMenu();
		assertEquals(R.id.vacaysettings, ((MenuItem) menu.getAdapter().getItem(0)).getItemId());
		assertEquals(R.id.takeavacay, ((MenuItem) menu.getAdapter().getItem(1)).getItemId());
		// Each menu item must start its screen for a result with MasterWorks' request code; the
		// gear is pressed again because a click closes the panel.
		menu.performItemClick(null, 0, 0);
		assertStarted(SettingScreen.class);
		master.findViewById(R.id.setting).performClick();
		optionsMenu().performItemClick(null, 1, 0);
		assertStarted(GoVacay.class);
	}

	@Test
	public void eachFieldOfRNamesTheResourceThatAaptGaveItsId() throws Exception {
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				// For every nested class of R, each constant must resolve to a resource with that
				// same type and entry name.
				assertEquals(type.getSimpleName() + "/" + field.getName(), master.getResources().getResourceTypeName(id)
						+ "/" + master.getResources().getResourceEntryName(id));
			}
		}
	}

	@Test
	public void settingsRatingFiltersNarrowTheFolioOrShowAllWhenNothingMatches() throws Exception {
		master.findViewById(R.id.like).performClick();
		tap();
		// After liking only zz7, the yarps rating filter leaves a one-image folio; narps matches
		// nothing, so MasterWorks shows a toast and restores all 44.
		handBack(clickIn(open(R.id.vacaysettings), R.id.yarps));
		assertEquals(R.drawable.zz7franzhorny, shown());
		assertEquals(1, folioSize());
		handBack(clickIn(open(R.id.vacaysettings), R.id.narps));
		assertEquals("No results. Showing all images.", ShadowToast.getTextOfLatestToast());
		assertEquals(44, folioSize());
	}

	@Test
	public void settingsBackKeepsTheFiltersAndNewfilesClearsThem() throws Exception {
		master.findViewById(R.id.like).performClick();
		handBack(clickIn(open(R.id.vacaysettings), R.id.yarps));
		Activity settings = open(R.id.vacaysettings);
		// Back finishes with the canceled result preset in onCreate, which must leave the
		// one-image filter in place.
		settings.onBackPressed();
		handBack(settings);
		assertEquals(1, folioSize());
		open(R.id.vacaysettings);
		main.restart();
		// A canceled result with no intent at all must also keep the filter.
		shadowOf(master).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		main.resume();
		assertEquals(1, folioSize());
		handBack(clickIn(open(R.id.vacaysettings), R.id.backtomain));
		assertEquals(1, folioSize());
		// newfiles hands back empty TEXT and LIKE, which clears both filters and restores all 44
		// images.
		handBack(clickIn(open(R.id.vacaysettings), R.id.newfiles));
		assertEquals(44, folioSize());
	}

	@Test
	public void visitdevOpensTheFeedbackSite() throws Exception {
		Intent site = shadowOf(clickIn(open(R.id.vacaysettings), R.id.visitdev)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://folio-feedback.example", site.getDataString());
	}

	@Test
	public void goVacayListsLikedArtistsMostLikedFirstAndLookNarrowsThem() throws Exception {
		likeThreeDrawingsOfTwoArtists();
		Activity vacay = open(R.id.takeavacay);
		assertEquals(vacay.getString(R.string.filter_message), ((TextView) vacay.findViewById(R.id.textview)).getText());
		// After likeThreeDrawingsOfTwoArtists, the tag with two likes is listed before the one
		// with one.
		assertEquals("[Leonardo Da Vinci (2), Franz Horny (1)]", listed(vacay));
		((EditText) vacay.findViewById(R.id.filter_entry)).setText("Fra");
		assertEquals("[Franz Horny (1)]", listed(clickIn(vacay, R.id.look)));
		vacay.onBackPressed();
		handBack(vacay);
		assertEquals(44, folioSize());
	}

	@Test
	public void goVacayTapAndGoShowOnlyThatArtist() throws Exception {
		likeThreeDrawingsOfTwoArtists();
		Activity vacay = open(R.id.takeavacay);
		((ListView) vacay.findViewById(R.id.filters_list)).performItemClick(null, 0, 0);
		assertEquals("Leonardo Da Vinci", ((EditText) vacay.findViewById(R.id.filter_entry)).getText().toString());
		handBack(clickIn(vacay, R.id.go));
		// Only TEXT is handed back, so all 13 Leonardo Da Vinci rows show, rated or not.
		assertEquals(13, folioSize());
		assertEquals("Leonardo Da Vinci", query("select tag from timage where url = ?", "" + shown()));
	}

	private void likeThreeDrawingsOfTwoArtists() {
		// Likes zz7, then taps twice to zz5 and likes it, then taps to zz4 and likes it: three
		// likes across two artists.
		master.findViewById(R.id.like).performClick();
		tap();
		tap();
		master.findViewById(R.id.like).performClick();
		tap();
		master.findViewById(R.id.like).performClick();
	}

	// the menu item opens its screen, which starts from the intent that MasterWorks handed on
	private Activity open(int item) throws ClassNotFoundException {
		shadowOf(master).clickMenuItem(item);
		started = shadowOf(master).getNextStartedActivityForResult();
		// MasterWorks is paused and stopped as the new screen covers it, so handBack can restart
		// it just as Android would.
		main.pause().stop();
		Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	// the closed screen's result goes back to MasterWorks as Android hands it on
	private void handBack(Activity screen) {
		// A result is only delivered once the screen has finished, which every button, back press
		// and go path above must cause.
		assertTrue(screen.isFinishing());
		main.restart();
		// The result arrives between restart and resume, so MasterWorks handles it before its
		// resume code runs.
		shadowOf(master).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		main.resume();
	}

	private static Activity clickIn(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return screen;
	}

	private void assertStarted(Class<? extends Activity> screen) {
		ShadowActivity.IntentForResult next = shadowOf(master).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(MasterWorks.SUB_ACTIVITY_REQUEST_CODE, next.requestCode);
	}

	// the options panel that the gear opened: the newest window, holding the menu's list
	private static ListView optionsMenu() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		// The gear's panel is the newest window root, and its first child is the menu's ListView.
		return (ListView) ((android.view.ViewGroup) windows.getRootView(names[names.length - 1])).getChildAt(0);
	}

	/**
	 * Renders the rows through TagDAO.toString in List.toString style, e.g. "[Franz Horny (1)]".
	 */
	private static String listed(Activity vacay) {
		ListView list = (ListView) vacay.findViewById(R.id.filters_list);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
		}
		return "[" + items + "]";
	}

	private int shown() {
		// The id of the resource that the main ImageView's current drawable was loaded from.
		return shadowOf(((ImageView) master.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Relies on nextImage wrapping round: a one-image folio returns to its first drawable after a
	 * single step, giving 1.
	 */
	private int folioSize() {
		int first = shown();
		int size = 0;
		do {
			master.nextImage();
			size++;
		} while (shown() != first);
		return size;
	}

	private String query(String sql, String... args) {
		DataHelper dh = new DataHelper(master);
		Cursor cursor = dh.db.rawQuery(sql, args);
		cursor.moveToFirst();
		// Reads only the first row and joins its columns with single spaces, e.g. "44 44 13".
		StringBuilder row = new StringBuilder(cursor.getString(0));
		for (int i = 1; i < cursor.getColumnCount(); i++) {
			row.append(' ').append(cursor.getString(i));
		}
		cursor.close();
		dh.insertclose();
		dh.close();
		return row.toString();
	}

	private void tap() {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same x, 50 ms apart, carry no movement, so they count as a tap rather
		// than a fling; the 1 s idle lets any delayed handling run.
		touch(now, now, MotionEvent.ACTION_DOWN, 200);
		touch(now, now + 50, MotionEvent.ACTION_UP, 200);
		idle(Duration.ofSeconds(1));
	}

	private void fling(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		touch(now, now, MotionEvent.ACTION_DOWN, fromX);
		// Moving 300 px in 40 ms is fast enough to register as a fling, and its direction runs
		// from fromX to toX.
		touch(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
		touch(now, now + 40, MotionEvent.ACTION_UP, toX);
		idle(Duration.ofSeconds(1));
	}

	private void touch(long down, long time, int action, float x) {
		// Every event uses y = 300 and no modifier keys; recycle returns the event to
		// MotionEvent's pool after dispatch.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, 300, 0);
		master.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idle(Duration duration) {
		// Advances the paused main looper's clock by the given duration, running every task that
		// falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
