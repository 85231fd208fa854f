/*
 * Lists the recordings found in MEDIA_PATH, newest first, through NENICLRBYYR_AudioAdapter, as a
 * full-screen portrait activity. The static songs list, the static MediaPlayer and pos are shared:
 * the adapter reads songs and swaps mp on each play. A long press stores pos, which the context
 * menu's Share and Delete then act on. Back and the back button release the player and restart the
 * home page.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NENICLRBYYR_AudioList extends Activity  {

	/**
	 * Static and shared with the adapter; onCreate clears it before the folder is scanned, so
	 * reopening the screen does not list entries twice.
	 */
	public static List<String> songs = new ArrayList<String>();
	ListView listaudio;
	NENICLRBYYR_AudioAdapter adapter;
	public static int pos;
	/**
	 * Every file path on this screen and in the adapter is this folder plus an item name.
	 */
	public static final String MEDIA_PATH = "/sdcard/AudioRecord/";
	public static MediaPlayer mp;
	File file;
	ImageView btnback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.neniclrbyyr_activity_audiolist);
		
		// A player exists before any row is clicked, so the first play click and the back handlers
		// have one to release.
		mp = new MediaPlayer();
		
		listaudio = findViewById(R.id.listaudio);
		btnback = findViewById(R.id.btnbackpress);
		
		songs.clear();
		
		btnback.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				mp.release();
				Intent i = new Intent(NENICLRBYYR_AudioList.this,NENICLRBYYR_HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(i);
			}
		});

		updateSongList();
		setLayout();
		
		
	}
	
	

	
	public void updateSongList() {
	    
		File home = new File(MEDIA_PATH);
		
		if (home.exists()) {
			// Only names are stored, and the test is a suffix "mp3" with no dot required.
			for (File file : home.listFiles()) {
				File song = new File(home.getPath() + "/" + file.getName());
				if (song.getName().endsWith("mp3")) {
					songs.add(song.getName());
				}
			}
			Collections.sort(songs);
			// Names begin with a millisecond timestamp, so reverse text order puts the newest
			// first while the timestamps have the same number of digits; for example "1700&A.mp3"
			// comes before "1699&B.mp3".
			Collections.sort(songs, Collections.reverseOrder());
		}
		// A fresh adapter over the same shared list is attached each time the list is rebuilt.
		adapter = new NENICLRBYYR_AudioAdapter(NENICLRBYYR_AudioList.this, songs);
		listaudio.setAdapter(adapter);

		Log.e("Songs size ", songs.size() + "");
	}
	
	private int currentPosition = 0;
	
	/**
	 * The position is kept in currentPosition; playSong assigns a new player to mp and writes its
	 * duration into the adapter's dur.
	 */
	public void playRing(int position) {
		this.currentPosition = position;
		String filePath = MEDIA_PATH + songs.get(position);
		playSong(filePath);
		
		
	}
	
	private void playSong(String filePath) {
		
		try {
			mp = new MediaPlayer();
			mp.reset();
			mp.setDataSource(filePath);
			mp.prepare();
			mp.start();
			NENICLRBYYR_AudioAdapter.dur = mp.getDuration();
		} catch (IOException e) {
			Log.v(getString(R.string.app_name), e.getMessage());
		}
	}

	/**
	 * The list is registered for the context menu on every long press, and pos tells the menu
	 * handler which file to act on.
	 */
	public void longClick(int position) {
		pos = position;
		registerForContextMenu(listaudio);
		
	}

	

	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Only the list view gets the menu; ids 0 and 1 select the branches in
		// onContextItemSelected.
		if (v.getId() == R.id.listaudio) {
			menu.add(Menu.NONE, 0, Menu.NONE,"Share");
			menu.add(Menu.NONE, 1, 1, "Delete");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case 0:
			
			// Share sends a file Uri with type audio/mp3 through a chooser.
			file = new File(MEDIA_PATH + songs.get(pos));
			Uri payload = Uri.fromFile(file);
			Intent a = new Intent(Intent.ACTION_SEND);
			a.setType("audio/mp3");
			a.putExtra(Intent.EXTRA_STREAM, payload);
			startActivity(Intent.createChooser(a, "Share Sound File"));
			
			break;
		case 1:
			// After the file is deleted, the activity restarts with its own intent, so onCreate
			// rescans the folder and the deleted entry disappears.
			File f = new File(MEDIA_PATH + songs.get(pos));
			f.delete();
			NENICLRBYYR_AudioList.this.finish();
			Intent i = getIntent();
			startActivity(i);
		}
		return true;
	}
	
	class Mp3Filter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.endsWith(".mp3"));

		}
	}
	
	public void onBackPressed() {
		
		// Releases the player currently held in mp: the one from onCreate, the latest playSong or
		// the latest row played. release, unlike stop, is allowed before playback.
		mp.release();
		
		Intent i = new Intent(NENICLRBYYR_AudioList.this, NENICLRBYYR_HomePage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(i);

	}
	
	void setLayout()
	{
		// The back button is 90/1080 of the width and 90/1920 of the height, so on a 1440x2560
		// screen it is 120 x 120 px.
		LinearLayout.LayoutParams layout_back = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 /1080, (getResources().getDisplayMetrics().heightPixels) * 90/1920);
		layout_back.gravity = Gravity.CENTER;
		btnback.setLayoutParams(layout_back);
	}

}
