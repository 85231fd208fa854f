/*
 * Robolectric tests of the ringtone-creation screen. The typed name must be spoken when
 * text-to-speech finishes starting and again on Play. The save dialog must reject an empty name,
 * write the typed text to a timestamped wav under /sdcard/Ringtone, open a ringtone list that
 * shows it, and return home on its negative button. Each test builds the activity through
 * screen(), and the @After hook deletes the file named by the static tempDestFile.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NENICLRBYYR_CreateRingtoneTest {

	private ActivityController<NENICLRBYYR_CreateRingtone> controller;

	private NENICLRBYYR_CreateRingtone screen(String typed) {
		// Set before setup so that paths the activity builds from external storage fall under
		// /sdcard, which the later path check expects.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		controller = Robolectric.buildActivity(NENICLRBYYR_CreateRingtone.class).setup();
		NENICLRBYYR_CreateRingtone a = controller.get();
		((EditText) a.findViewById(R.id.input_name)).setText(typed);
		return a;
	}

	@After
	public void removeSavedRingtone() {
		// The null check skips the delete when no path was recorded.
		if (NENICLRBYYR_CreateRingtone.tempDestFile != null) {
			new File(NENICLRBYYR_CreateRingtone.tempDestFile).delete();
		}
	}

	@Test
	public void speaksTypedNameOnStartAndOnPlay() {
		NENICLRBYYR_CreateRingtone a = screen("Tom Smith");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		// The test fires the init callback itself with SUCCESS after marking US as available, and
		// expects the typed text to be spoken at that point.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Tom Smith", shadowOf(tts).getLastSpokenText());

		// Clearing first means the next check can only pass if the Play click speaks again, not
		// from the startup speech.
		shadowOf(tts).clearLastSpokenText();
		a.findViewById(R.id.btnplay).performClick();
		assertEquals("Tom Smith", shadowOf(tts).getLastSpokenText());
	}

	/** Opens the save dialog, types the name and presses one of its buttons. */
	private void save(NENICLRBYYR_CreateRingtone a, String name, int button) {
		a.findViewById(R.id.btnsave).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's field sits inside the AppCompat custom panel, and child 0 is the EditText
		// that receives the name.
		ViewGroup custom = d.findViewById(android.support.v7.appcompat.R.id.custom);
		((EditText) custom.getChildAt(0)).setText(name);
		d.getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveWritesSpokenTextUnderGivenNameAndListsIt() throws Exception {
		NENICLRBYYR_CreateRingtone a = screen("Tom Smith");

		// An empty name must only show the warning toast, with no activity started and no
		// synthesis requested.
		save(a, "", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSynthesizeToFile());

		save(a, "Tom", DialogInterface.BUTTON_POSITIVE);
		File saved = new File(NENICLRBYYR_CreateRingtone.tempDestFile);
		// The expected form is /sdcard/Ringtone/<digits>&Tom.wav, for example
		// /sdcard/Ringtone/1700000000000&Tom.wav, whose row then shows Tom.
		assertTrue(saved.getPath(), saved.getPath().matches("/sdcard/Ringtone/\\d+&Tom\\.wav"));
		// The file holds the screen's typed text, not the dialog name, so the engine was given the
		// input field's contents.
		assertEquals("Tom Smith", new String(Files.readAllBytes(saved.toPath())).trim());
		assertEquals("Save Rington SdCard" + saved, ShadowToast.getTextOfLatestToast());
		Intent list = shadowOf(a).getNextStartedActivity();
		ListView rows = Robolectric.buildActivity(NENICLRBYYR_RingtoneList.class, list).setup().get()
				.findViewById(R.id.listringtone);
		// Exactly one row means the list found only the file just saved in the folder.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Tom", NENICLRBYYR_ListTest.rowName(rows, 0));

		// The list covers this screen, which keeps its engine, so Play works on return.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Cycling the lifecycle mimics coming back from the list, and the same engine instance
		// must still speak.
		controller.pause().stop().restart().resume();
		a.findViewById(R.id.btnplay).performClick();
		assertEquals("Tom Smith", shadowOf(tts).getLastSpokenText());

		// The negative button skips saving and starts the home screen.
		save(a, "Tom", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(NENICLRBYYR_HomePage.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
