/*
 * Robolectric tests that drive the screens against a local HTTP server started once per class.
 * Each test starts signed in and builds screens through start so stopScreens can tear them all
 * down; replies come back through main-thread Handlers, so waitFor keeps idling the main looper
 * while it polls.
 */
package cy.com.morefan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import cy.com.morefan.bean.*;
import cy.com.morefan.view.PullDownUpListView;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@BeforeClass
	public static void startBackend() throws Exception {
		backend.Backend.main(null);
	}

	@Before
	public void signIn() {
		// Built only to create, never started, so it leaves BaseActivity's started count
		// unchanged.
		if (!UserData.getUserData().isLogin)
			Robolectric.buildActivity(BaseActivity.class).create().get().userLogin();
		waitFor(() -> UserData.getUserData().isLogin);
	}

	@After
	public void stopScreens() {
		screens.forEach(c -> c.pause().stop().destroy());
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		screens.add(Robolectric.buildActivity(type, intent).setup());
		return type.cast(screens.get(screens.size() - 1).get());
	}

	private static Intent store(String storeId) {
		return new Intent().putExtra("storeId", storeId);
	}

	private static void waitFor(BooleanSupplier done) {
		// At most 300 rounds of 30 ms, about nine seconds, before the final assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(30_000_000);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static PullDownUpListView list(Activity screen, int count) {
		PullDownUpListView list = screen.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == count);
		return list;
	}

	private static void drag(PullDownUpListView list, int dy) {
		// Starts at the end for a load; for a pull down the loop scrolls back until the header row
		// shows.
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		while (dy > 0 && list.getFirstVisiblePosition() > 0)
			list.scrollListBy(-list.getHeight());
		// So dy -300 lifts the finger 300 px above where it went down and asks for more, while 300
		// refreshes.
		for (int action : new int[] { 0, 2, 1 }) // down, move, up
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == 0 ? 300 : 300 + dy, 0));
		// Needs a progress dialog to have been shown; waits until the reply has closed it.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void guideClosesOnTapBackOrTime() {
		Intent intent = new Intent().putExtra("resId", R.drawable.list_empty);
		Activity guide = start(AppUserGuideActivity.class, intent);
		assertTrue(guide.getSharedPreferences("MFSP_NORMAL", 0).getBoolean("" + R.drawable.list_empty, false));
		guide.findViewById(R.id.lay).performClick();
		assertTrue(guide.isFinishing());
		guide = start(AppUserGuideActivity.class, intent);
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		guide = start(AppUserGuideActivity.class, intent);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void prenticesPageOrderAndOpen() {
		Activity screen = start(PrenticeListActivity.class, null);
		// 11 rows are the header plus a page of ten, newest id first.
		PullDownUpListView list = list(screen, 11);
		assertEquals(25, ((PrenticeData) list.getItemAtPosition(1)).id);
		assertEquals("已有:25人", ((TextView) screen.findViewById(R.id.txtCount)).getText().toString());
		assertEquals(25, screen.getSharedPreferences("MFSP_NORMAL", 0).getInt("MFSP_PRENTICE_COUNT ", 0));
		// Loading more appends the next page, which continues at id 15.
		drag(list, -300);
		assertEquals(15, ((PrenticeData) list.getItemAtPosition(11)).id);
		drag(list, 300);
		assertEquals(11, list.getCount());
		// Sorting by contribution puts prentice 8 first, as the backend's 8 * 37 % 100 = 96 is the
		// largest of the 25.
		screen.findViewById(R.id.txtContri).performClick();
		list(screen, 11).performItemClick(null, 1, 0);
		Activity detail = start(PrenticDetailActivity.class, shadowOf(screen).getNextStartedActivity());
		waitFor(() -> ((TextView) shadowOf(detail).getContentView()).getText().toString().startsWith("姓名:徒弟8\n"));
	}

	@Test
	public void storePagesAndTaskDetail() {
		// Store 1 has 15 tasks in the backend; position 2 holds task 13.
		MyFavDetailActivity screen = start(MyFavDetailActivity.class, store("1").putExtra("taskId", 14));
		PullDownUpListView list = list(screen, 10);
		assertEquals(13, ((TaskData) list.getItemAtPosition(2)).id);
		assertEquals("联系方式:13800000001", ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());
		for (int i = 0; i < 3; i++) { // the next page, then an empty one twice: the cursor stays
			drag(list, -300);
			assertEquals(15, list.getCount());
		}
		drag(list, 300);
		assertEquals(10, list.getCount());
		list.performItemClick(null, 2, 0);
		Activity detail = start(TaskDetailActivity.class, shadowOf(screen).getNextStartedActivity());
		// The detail's content view is the favorite text, so this click flips the favorite and
		// sets result 8002.
		shadowOf(detail).getContentView().performClick();
		waitFor(() -> shadowOf(detail).getResultCode() == 8002);
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals(13, ((TaskData) result.getSerializableExtra("taskData")).id);
		// Feeding the result back shows the favorite tag as on.
		screen.onActivityResult(0, 8002, result);
		assertEquals(R.drawable.task_fav_on, shadowOf(screen.findViewById(R.id.imgFavTag).getBackground()).getCreatedFromResId());
		screen.finish();
		assertEquals(0, shadowOf(screen).getResultCode());
		// Store 2 has no tasks, so the empty layout shows; store 9 does not exist, and the
		// server's failure message is toasted.
		Activity empty = start(MyFavDetailActivity.class, store("2"));
		waitFor(() -> empty.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE);
		start(MyFavDetailActivity.class, store("9"));
		waitFor(() -> ShadowToast.showedToast("店铺不存在"));
	}

	@Test
	public void signInToFavorite() {
		UserData user = UserData.getUserData();
		// Clearing the login makes the server reject the prentice list, leaving the empty layout.
		user.isLogin = false;
		user.loginCode = null;
		Activity prentices = start(PrenticeListActivity.class, null);
		waitFor(() -> ShadowToast.showedToast("请先登录"));
		assertEquals(View.VISIBLE, prentices.findViewById(R.id.layEmpty).getVisibility());
		Activity screen = start(MyFavDetailActivity.class, store("1"));
		View fav = screen.findViewById(R.id.layFav);
		// Not signed in, the first tap signs in; the next two add and then remove the favorite.
		fav.performClick();
		waitFor(() -> user.isLogin);
		fav.performClick();
		waitFor(() -> user.favCount == 1);
		fav.performClick();
		waitFor(() -> user.favCount == 0);
		screen.finish();
		assertEquals(8001, shadowOf(screen).getResultCode());
	}

	@Test
	public void storeClosesBackFromBackground() {
		Activity screen = start(MyFavDetailActivity.class, store("2"));
		// Restarting with no other screen started makes BaseActivity broadcast the return, on
		// which this screen is expected to finish.
		screens.get(0).pause().stop().restart();
		shadowOf(getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
