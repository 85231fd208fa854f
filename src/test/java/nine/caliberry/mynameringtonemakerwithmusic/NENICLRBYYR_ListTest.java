/*
 * Robolectric tests for the two file lists. open() creates two timestamped media files and one
 * file of another type in the screen's folder, then builds the screen and checks that only the
 * media files are listed, with Ann's larger timestamp first. Tests register durations with
 * ShadowMediaPlayer so that playing a row works. They check playback, setting a ringtone from the
 * more menu, releasing the player on a second play or on back, and sharing and deleting from the
 * long-press menu. Every created file is recorded in made and deleted after each test.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The ringtone list and the recordings list, each over a folder holding Tom's, Ann's and one other file. */
@RunWith(RobolectricTestRunner.class)
public class NENICLRBYYR_ListTest {

	private final List<File> made = new ArrayList<>();

	/** The name that a row shows, built over a row recycled from the next position. */
	static String rowName(ListView rows, int position) {
		Adapter adapter = rows.getAdapter();
		// A row built for another position is passed back in as convertView, so the check proves
		// the adapter overwrites the name on a reused row. With two items, position 0 reuses row
		// 1's view and the reverse; with one item, (0+1)%1 is 0 and the row reuses itself.
		View recycled = adapter.getView((position + 1) % adapter.getCount(), null, rows);
		return ((TextView) adapter.getView(position, recycled, rows).findViewById(R.id.audioname)).getText().toString();
	}

	private ListView open(Class<? extends Activity> screen, String folder, String ext, String other, int listId)
			throws Exception {
		// The third name lacks the list's extension, and the count of 2 below checks that it is
		// filtered out.
		for (String name : new String[] {"1700000000000&Tom" + ext, "1800000000000&Ann" + ext, other}) {
			File f = new File(folder + name);
			// mkdirs creates the folder on first use, and empty files are enough because playback
			// details come from ShadowMediaPlayer.
			f.getParentFile().mkdirs();
			f.createNewFile();
			made.add(f);
		}
		ListView rows = Robolectric.buildActivity(screen).setup().get().findViewById(listId);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Ann", rowName(rows, 0));
		assertEquals("Tom", rowName(rows, 1));
		return rows;
	}

	@After
	public void removeFiles() {
		for (File f : made) {
			f.delete();
		}
	}

	@Test
	public void ringtoneListShowsWavFilesAndPlaysOne() throws Exception {
		ListView rows = open(NENICLRBYYR_RingtoneList.class, NENICLRBYYR_RingtoneList.MEDIA_PATH, ".wav", "notes.txt",
				R.id.listringtone);
		// The key must equal the source the ringtone list sets, a file Uri with the app context.
		// MediaInfo(3000, 0) gives a 3000 ms clip with no preparation delay.
		DataSource ann = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(new File("/sdcard/Ringtone/1800000000000&Ann.wav")));
		ShadowMediaPlayer.addMediaInfo(ann, new ShadowMediaPlayer.MediaInfo(3000, 0));

		rows.getChildAt(0).findViewById(R.id.btnplay1).performClick();
		// The ringtone list's player only counts as playing after the looper is idled, unlike the
		// recordings list below, which is checked straight after the click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ann, shadowOf(NENICLRBYYR_RingtoneList.mediaPlayer).getDataSource());
		assertTrue(NENICLRBYYR_RingtoneList.mediaPlayer.isPlaying());
	}

	@Test
	public void audioListShowsMp3FilesAndPlaysOneUntilItEnds() throws Exception {
		ListView rows = open(NENICLRBYYR_AudioList.class, NENICLRBYYR_AudioList.MEDIA_PATH, ".mp3", "readme.txt",
				R.id.listaudio);
		// The recordings list sets a plain path, so this key is a string rather than a Uri.
		DataSource ann = DataSource.toDataSource("/sdcard/AudioRecord/1800000000000&Ann.mp3");
		ShadowMediaPlayer.addMediaInfo(ann, new ShadowMediaPlayer.MediaInfo(3000, 0));

		View play = rows.getChildAt(0).findViewById(R.id.btnplay1);
		play.performClick();
		MediaPlayer mp = ((NENICLRBYYR_AudioAdapter) rows.getAdapter()).mp;
		assertEquals(ann, shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		// While playing, the button shows the pause drawable. Idling 4 s passes the 3000 ms end,
		// after which it must return to the play drawable.
		assertEquals(R.drawable.pause1, shadowOf(play.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.play_presed3, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void moreMenuSetsRecordingAsDefaultRingtone() throws Exception {
		ListView rows = open(NENICLRBYYR_AudioList.class, NENICLRBYYR_AudioList.MEDIA_PATH, ".mp3", "readme.txt",
				R.id.listaudio);
		// Row 1 is Tom's, so the inserted DATA column must hold Tom's path.
		rows.getChildAt(1).findViewById(R.id.more).performClick();
		// lyPrivacyPolicy is the popup item that sets the ringtone, as the insert checked next
		// shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lyPrivacyPolicy).performClick();

		ShadowContentResolver.InsertStatement insert =
				shadowOf(rows.getContext().getContentResolver()).getInsertStatements().get(0);
		ContentValues row = insert.getContentValues();
		assertEquals("/sdcard/AudioRecord/1700000000000&Tom.mp3", row.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals("Ringtone Maker", row.getAsString(MediaStore.Audio.Media.ARTIST));
		// The recording resolver numbers inserted rows from 1.
		assertEquals(Uri.withAppendedPath(insert.getUri(), "1"),
				RingtoneManager.getActualDefaultRingtoneUri(rows.getContext(), RingtoneManager.TYPE_RINGTONE));
		assertEquals("Successfully Set As Ringtone", ShadowToast.getTextOfLatestToast());

		// A row that the MediaStore refuses is reported, and the ringtone set above stays.
		Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
		// Row 0 is Ann's.
		rows.getChildAt(0).findViewById(R.id.more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lyPrivacyPolicy).performClick();
		assertEquals("Could Not Set As Ringtone", ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.withAppendedPath(insert.getUri(), "1"),
				RingtoneManager.getActualDefaultRingtoneUri(rows.getContext(), RingtoneManager.TYPE_RINGTONE));
	}

	/** A MediaStore that takes no row, as a device's does for a file it can't index. */
	public static class RefusingMediaStore extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		/**
		 * Returning null here is the refusal the failure branch depends on.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** On a device stop() throws in these states, so the players run in ASSERT mode where it matters. */
	@Test
	public void anotherPlayOrLeavingReleasesTheListsPlayer() throws Exception {
		ListView rows = open(NENICLRBYYR_RingtoneList.class, NENICLRBYYR_RingtoneList.MEDIA_PATH, ".wav", "notes.txt",
				R.id.listringtone);
		for (String name : new String[] {"1800000000000&Ann.wav", "1700000000000&Tom.wav"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.fromFile(new File(NENICLRBYYR_RingtoneList.MEDIA_PATH + name))), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		rows.getChildAt(0).findViewById(R.id.btnplay1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer ann = NENICLRBYYR_RingtoneList.mediaPlayer;
		// A second play must end the first player and put a new one in the static field.
		rows.getChildAt(1).findViewById(R.id.btnplay1).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ann).getState());
		MediaPlayer preparing = NENICLRBYYR_RingtoneList.mediaPlayer;
		// ASSERT turns any invalid call on this still-preparing player into a test failure, so
		// leaving must release it without one.
		shadowOf(preparing).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		((Activity) rows.getContext()).onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());

		rows = open(NENICLRBYYR_AudioList.class, NENICLRBYYR_AudioList.MEDIA_PATH, ".mp3", "readme.txt", R.id.listaudio);
		for (String name : new String[] {"1800000000000&Ann.mp3", "1700000000000&Tom.mp3"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NENICLRBYYR_AudioList.MEDIA_PATH + name),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		rows.getChildAt(0).findViewById(R.id.btnplay1).performClick();
		ann = ((NENICLRBYYR_AudioAdapter) rows.getAdapter()).mp;
		// In the recordings list the player lives on the adapter, and a second play must likewise
		// end the first.
		rows.getChildAt(1).findViewById(R.id.btnplay1).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ann).getState());
		MediaPlayer tom = ((NENICLRBYYR_AudioAdapter) rows.getAdapter()).mp;
		((Activity) rows.getContext()).onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tom).getState());

		// This screen never played, yet its static player must survive leaving without an invalid
		// call.
		Activity unplayed = Robolectric.buildActivity(NENICLRBYYR_AudioList.class).setup().get();
		shadowOf(NENICLRBYYR_AudioList.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		unplayed.onBackPressed();
	}

	@Test
	public void longClickMenuSharesAndDeletesInBothLists() throws Exception {
		// Each row holds the screen, folder, extension, list id and the expected share MIME type.
		Object[][] lists = {
				{NENICLRBYYR_RingtoneList.class, NENICLRBYYR_RingtoneList.MEDIA_PATH, ".wav", R.id.listringtone, "audio/*"},
				{NENICLRBYYR_AudioList.class, NENICLRBYYR_AudioList.MEDIA_PATH, ".mp3", R.id.listaudio, "audio/mp3"}};
		for (Object[] l : lists) {
			String folder = (String) l[1];
			ListView rows = open((Class<? extends Activity>) l[0], folder, (String) l[2], "other.txt", (Integer) l[3]);
			Activity a = (Activity) rows.getContext();
			File tom = new File(folder + "1700000000000&Tom" + l[2]);

			rows.getChildAt(1).performLongClick();
			// Item 0 of the long-press dialog shares the file, and item 1 below deletes it.
			shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			Intent chooser = shadowOf(a).getNextStartedActivity();
			// The chooser carries the send intent in EXTRA_INTENT.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(l[4], send.getType());
			assertEquals(Uri.fromFile(tom), send.getParcelableExtra(Intent.EXTRA_STREAM));

			rows.getChildAt(1).performLongClick();
			shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
			// Deleting must remove the file, finish the screen and restart it, and the restarted
			// list must show only Ann.
			assertFalse(tom.exists());
			assertTrue(a.isFinishing());
			ListView reopened = Robolectric.buildActivity(a.getClass(), shadowOf(a).getNextStartedActivity()).setup().get()
					.findViewById((Integer) l[3]);
			assertEquals(1, reopened.getAdapter().getCount());
			assertEquals("Ann", rowName(reopened, 0));
		}
	}
}
