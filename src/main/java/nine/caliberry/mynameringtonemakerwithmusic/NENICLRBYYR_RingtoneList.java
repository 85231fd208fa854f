/*
 * Scans a fixed folder for files whose names end in "wav", lists them in descending name order,
 * and plays, shares or deletes the one picked. The static songs list holds bare file names, and
 * every action rebuilds a full path by prefixing MEDIA_PATH to the entry at a list position. A
 * long click must go through longClick first, because it stores that position in pos and registers
 * the list for the context menu that later reads it. Leaving by the back button or back press
 * releases the shared player and reopens the home page.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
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

public class NENICLRBYYR_RingtoneList extends Activity {
    public final static String MEDIA_PATH = "/sdcard/Ringtone/";
    NENICLRBYYR_ListAdapter adapter;
    /**
     * Static, so it outlives each instance of this screen; onCreate clears it before rescanning.
     */
    public static List<String> songs = new ArrayList<>();
    ListView listringtone;
    /**
     * Written by longClick and read by onContextItemSelected to find the chosen file.
     */
    public static int pos;
    File file;
    public static MediaPlayer mediaPlayer;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.neniclrbyyr_activity_ringtonelist);

        mediaPlayer = new MediaPlayer();

        listringtone =  findViewById(R.id.listringtone);
        btnback = findViewById(R.id.btnbackpress);
        // Without this clear, the restart after a delete would append every remaining name a
        // second time to the surviving static list.
        songs.clear();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.release();
                Intent i = new Intent(NENICLRBYYR_RingtoneList.this, NENICLRBYYR_HomePage.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(i);
            }
        });
        // The list view and back button must already be found, because both calls below use them.
        updateSongList();
        setLayout();
    }

    public void updateSongList() {
        File home = new File(MEDIA_PATH);
        if (home.exists()) {
            for (String name : home.list()) {
                File file = new File(home.getPath() + "/" + name);
                // The match has no dot, so "tone.wav" and also "mywav" are listed.
                if (file.getName().endsWith("wav")) {
                    songs.add(file.getName());
                }
            }
            // The second sort overrides the first, so "a.wav", "c.wav", "b.wav" end up as "c.wav",
            // "b.wav", "a.wav".
            Collections.sort(songs);
            Collections.sort(songs, Collections.reverseOrder());
        }
        adapter = new NENICLRBYYR_ListAdapter(NENICLRBYYR_RingtoneList.this,
                songs);
        listringtone.setAdapter(adapter);
        Log.e("Songs size ", songs.size() + "");
    }

    class WavFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return (name.endsWith(".wav"));
        }
    }

    private int currentPosition = 0;

    public void playRing(int position) {
        // A position outside songs makes the get below throw IndexOutOfBoundsException.
        currentPosition = position;

        String songName = MEDIA_PATH + songs.get(currentPosition);
        playSong(songName);
    }

    private void playSong(String songPath) {
        try {
            Uri myUri = Uri.fromFile(new File(songPath));

            // Each call releases the static player before replacing it, so only the latest one plays.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), myUri);

            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
            // Preparing asynchronously keeps the UI thread free; playback starts only in the
            // onPrepared callback above.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If setDataSource fails, the fresh player stays unprepared and nothing plays; only a
            // log entry remains.
            Log.v(getString(R.string.app_name), String.valueOf(e.getMessage()));
        }
    }

    public void longClick(int position) {
        pos = position;
        // Registration repeats on every long click, and pos is stored before the menu opens.
        registerForContextMenu(listringtone);
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.listringtone) {
            // Item ids 0 and 1 are the cases handled in onContextItemSelected.
            menu.add(Menu.NONE, 0, Menu.NONE, "Share");
            menu.add(Menu.NONE, 1, 1, "Delete");

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                file = new File(MEDIA_PATH + songs.get(pos));
                Uri uri = Uri.fromFile(file);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("audio/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(i, "Share Sound File"));
                break;
            case 1:
                File file = new File(MEDIA_PATH + songs.get(pos));
                // The boolean result is ignored; finishing and restarting with the same intent
                // reruns onCreate, which rescans the folder.
                file.delete();
                finish();
                startActivity(getIntent());
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // release, unlike stop, is allowed before playback and while the player prepares.
        mediaPlayer.release();
        Intent i = new Intent(NENICLRBYYR_RingtoneList.this, NENICLRBYYR_HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(i);
    }

    void setLayout()
    {
        // Sizes scale from 90 px on a 1080 by 1920 screen, so a 720 by 1280 screen gives 60 by 60
        // px.
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*90/1080),(getResources().getDisplayMetrics().heightPixels*90/1920));
        p.gravity=Gravity.CENTER;
        btnback.setLayoutParams(p);
    }
}
