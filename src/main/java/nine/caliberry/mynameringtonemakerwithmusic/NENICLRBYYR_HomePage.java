/*
 * Sets up a full-screen, portrait start screen whose three buttons each start one screen: create,
 * ringtone list and recordings list.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The start screen: one button for each of the three screens.
 */
public class NENICLRBYYR_HomePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, because Android rejects
		// window feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.neniclrbyyr_activity_homepage);

		open(R.id.btncreate, NENICLRBYYR_CreateRingtone.class);
		open(R.id.btnringtones, NENICLRBYYR_RingtoneList.class);
		open(R.id.btnrecordings, NENICLRBYYR_AudioList.class);
	}

	/**
	 * The listener captures screen, so each button keeps its own target, and home stays on the
	 * back stack under the started screen.
	 */
	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NENICLRBYYR_HomePage.this, screen));
			}
		});
	}
}
