/*
 * Speaks the text typed in input_name with the platform TextToSpeech engine and saves it as a
 * file. The engine's init callback sets US English and speaks the current text once, and Play
 * speaks it again. Save opens a dialog that asks for a name. OK synthesizes the main field's text
 * to "<millis>&<name>.wav" under the external-storage folder "Ringtone", keeps that path in
 * tempDestFile and opens NENICLRBYYR_RingtoneList. Cancel and back both return to the home page as
 * a new task.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class NENICLRBYYR_CreateRingtone extends Activity  {

	TextToSpeech textspeech;
	EditText input_name;
	ImageView btnplay, btnsave,btnback;
	/**
	 * Static, so the last saved path stays readable after this screen ends; it is set only when OK
	 * is pressed with a non-empty name.
	 */
	public static String tempDestFile;
	/**
	 * spokenText comes from the main field and is what gets synthesized; name comes from the
	 * dialog and only names the file.
	 */
	String text,name,spokenText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.neniclrbyyr_activity_createringtone);

		input_name = findViewById(R.id.input_name);
		btnplay = findViewById(R.id.btnplay);
		btnsave = findViewById(R.id.btnsave);
		btnback = findViewById(R.id.btnbackpress);
		
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(NENICLRBYYR_CreateRingtone.this,NENICLRBYYR_HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(i);
			}
		});

		textspeech = new TextToSpeech(NENICLRBYYR_CreateRingtone.this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {

				if (status == TextToSpeech.SUCCESS) {

					int result = textspeech.setLanguage(Locale.US);

					// A missing or unsupported language is only logged, and the text is not spoken
					// at start.
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Log.e("error", "This Language is not supported");

					} else {
						convertTextToSpeech();
					}

				} else
					Log.e("error", "Initilization Failed!");

			}

		});

		btnplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				convertTextToSpeech();
			}
		});


		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDialog();
			}
		});
		
		setLayout();

	}


	protected void saveDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(NENICLRBYYR_CreateRingtone.this);
		// This dialog field is separate from input_name: it supplies the file name, not the words.
		final EditText input = new EditText(NENICLRBYYR_CreateRingtone.this);
		input.setHint("Ringtone Name");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(lp);
		input.setGravity(Gravity.TOP | Gravity.LEFT);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// One line with at most one line keeps the name field single-line despite the multi-line
		// input flag.
		input.setLines(1);
		input.setMaxLines(1);
		input.setPadding(50, 50, 5, 5);
		input.setBackgroundColor(Color.TRANSPARENT);

		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				spokenText = input_name.getText().toString();

				HashMap<String, String> params = new HashMap<>();
				// The utterance id is the spoken text itself.
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, spokenText);

				String extStorageDirectory = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				File folder = new File(extStorageDirectory + "/Ringtone/");
				// The folder is created before the name is checked, so it exists even when the
				// name is empty.
				folder.mkdirs();

				// Only an empty name is rejected; a name of spaces passes. For "Tom" at millis
				// 1700 the file is ".../Ringtone/1700&Tom.wav".
				if (input.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getApplicationContext(),"Please Enter Name", Toast.LENGTH_LONG).show();
				} else {
					
					name = input.getText().toString();
					String filename=System.currentTimeMillis()+"&"+name+ ".wav";	
					tempDestFile = folder.getAbsolutePath() + "/"+ filename;
					// synthesizeToFile queues the work and returns at once, and the list screen is
					// started right after it.
					textspeech.synthesizeToFile(spokenText,params, tempDestFile);

					Toast.makeText(NENICLRBYYR_CreateRingtone.this,
							"Save Rington SdCard"+ tempDestFile, Toast.LENGTH_LONG)
							.show();

					Intent ringtoneList = new Intent(
							NENICLRBYYR_CreateRingtone.this,
							NENICLRBYYR_RingtoneList.class);
					startActivity(ringtoneList);
				}

			}
		});

		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog and then leaves through onBackPressed to the home page.
				dialog.cancel();
				onBackPressed();
			}
		});

		builder.create().show();
	}

	/**
	 * shutdown ends the engine, and only onCreate creates a new one, so it waits for destroy: a
	 * pause, such as the list opened by Save, leaves synthesis running and Play working on return.
	 */
	@Override
	protected void onDestroy() {
		if (textspeech != null) {
			textspeech.stop();
			textspeech.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * QUEUE_FLUSH drops any speech still queued or playing, so each Play speaks only the current
	 * text.
	 */
	private void convertTextToSpeech() {

		text = input_name.getText().toString();
		textspeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(NENICLRBYYR_CreateRingtone.this,NENICLRBYYR_HomePage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(i);
	}
	
	void setLayout()
	{
		LinearLayout.LayoutParams layout_back = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 /1080, (getResources().getDisplayMetrics().heightPixels) * 90/1920);
		layout_back.gravity = Gravity.CENTER;
		btnback.setLayoutParams(layout_back);
		
		
		// On a 720x1280 screen the text box becomes 720*789/1080 = 526 px wide and 1280*351/1920 =
		// 234 px high.
		LinearLayout.LayoutParams layout_edit_text = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 789 /1080, (getResources().getDisplayMetrics().heightPixels * 351/1920));
		layout_edit_text.gravity = Gravity.CENTER_HORIZONTAL;
		input_name.setLayoutParams(layout_edit_text);
		
		// Play and Save share one params object, 371/1080 by 161/1920 of the screen: 247 x 107 px
		// on 720x1280 after integer division.
		LinearLayout.LayoutParams layout_Ll = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 371 /1080,(getResources().getDisplayMetrics().heightPixels * 161/1920));
		layout_Ll.gravity = Gravity.CENTER_HORIZONTAL;
		btnplay.setLayoutParams(layout_Ll);
		btnsave.setLayoutParams(layout_Ll);
	}

}
