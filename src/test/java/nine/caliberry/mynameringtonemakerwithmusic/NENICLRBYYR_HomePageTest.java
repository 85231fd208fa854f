/*
 * Robolectric tests of navigation. The first test resolves the launcher activity through a
 * MAIN/LAUNCHER intent limited to this package, clicks each home button, checks which screen is
 * started, and builds that screen to confirm it opens. The second test opens each of the three
 * screens fresh and, for both the layout's back button and the hardware back key, expects home to
 * start with CLEAR_TOP|CLEAR_TASK while the screen finishes.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class NENICLRBYYR_HomePageTest {

	@Test
	public void launcherStartsHomeWhoseButtonsOpenEachScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving through the package manager ties the test to the manifest's launcher entry
		// rather than a hard-coded class.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		int[] buttons = {R.id.btncreate, R.id.btnringtones, R.id.btnrecordings};
		// Entries pair by index with buttons.
		Class<?>[] screens = {NENICLRBYYR_CreateRingtone.class, NENICLRBYYR_RingtoneList.class, NENICLRBYYR_AudioList.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// click just made.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Each screen opens for real.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
	}

	@Test
	public void backButtonAndBackKeyOfEachScreenLeadHome() {
		Class<?>[] screens = {NENICLRBYYR_CreateRingtone.class, NENICLRBYYR_RingtoneList.class, NENICLRBYYR_AudioList.class};
		for (Class<?> screen : screens) {
			// false presses the layout's back button and true sends the key, and both paths must
			// behave the same.
			for (boolean key : new boolean[] {false, true}) {
				Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
				if (key) {
					// Activity handles back on the up event after a tracked down, so both events
					// are dispatched.
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					a.findViewById(R.id.btnbackpress).performClick();
				}
				Intent started = shadowOf(a).getNextStartedActivity();
				assertEquals(screen + " " + key, NENICLRBYYR_HomePage.class.getName(), started.getComponent().getClassName());
				// Flags are compared exactly, so any extra flag fails.
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
				assertTrue(a.isFinishing());
			}
		}
	}
}
