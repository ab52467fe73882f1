/*
 * Main screen of a vibration massager: eleven buttons either start a looping vibration pattern,
 * open a custom-pattern screen or open an app list. onClick picks a pattern array and passes it to
 * startVibro, which ignores rapid taps, animates the button, then after a delay starts the
 * vibrator repeating the pattern and opens a stop dialog that cannot be cancelled. Stopping a
 * pattern, or opening the custom screen, shows the full-screen ad if it has loaded. onCreate loads
 * the ads and reads the saved state. Back presses are counted in the activity's private
 * preferences, and from the sixth one while online a rating prompt appears instead of exiting.
 */
package com.velvazo.massager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class StartActivity extends Activity implements OnClickListener {


    public static String keyID = "ca-app-pub-0000000000000000/0000000000";	//id ключа бэннера AdMob

	private InterstitialAd interstitial;
	
	private Button mB0, mB1,
				   mB2,	mB3, 
				   mB4, mB5,
				   mB6, mB7,
				   mB8, mB9,
				   mB10;
	private Vibrator mVibrator; 
	
	private long[]	vib_haos, 
				   	vib_breese,
				   	vib_volni,
				   	vib_impulse,
				   	vib_hart,
				   	vib_nonstop,
				   	vib_wind,
				   	vib_boom,
				   	vib_rain;
	private int		STOP_VIBRO = 100,
					EXIT_DIALOG = 101;
	/**
	 * Time of the last accepted pattern tap, read by the 600 ms check in startVibro; it is seeded
	 * in onCreate, so taps in the first 600 ms after launch are ignored.
	 */
	private long 	cur_time = 0;
	private int		t_vib = 1000,
					t_sleep =500;
	private String 	admob_id = "",
				   	key_id = StartActivity.keyID;
	private String 	KEY = "key_pref",
					TIME = "time_pref";			//имя технического preferences
	/**
	 * 86400000 * 2 is computed in int arithmetic and gives 172800000, which is within int range;
	 * it only serves as the default when TIME is read.
	 */
	private long 	PAUSE_TIME = 86400000 * 2;	//время блокировки показа бэннера (мс)
	private long	current_time = 0,
					last_time = 0;
	SharedPreferences preferens;
	/**
	 * Back-press counter kept under voit_me: 0 and up counts presses, and -1 means the user
	 * accepted the rating prompt, which turns the prompt off for good.
	 */
	private int 	exit_count = 0;
	private String 	voit_me = "voit_me";
	/**
	 * Holds only the store prefix until onCreate appends the package name.
	 */
	private String 	url = "https://play.google.com/store/apps/details?id=";
	
	private AdView adView = null;
	
    public final String MY_PUBLISHER_ID = "ca-app-pub-0000000000000000/1111111111";
    
    private int width = 240;

    
    private FrameLayout layout = null;
	
	private boolean showme = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);        
	    setContentView(R.layout.start_layout);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // The same timestamp seeds the tap check and is the value putPrefKeyID stores under TIME.
	    cur_time = System.currentTimeMillis(); 
	    current_time = cur_time;
	    url += getPackageName();
	    
	    interstitial = new InterstitialAd(this);
	    // ключ Interstitial ad (полноэкранный)
	    interstitial.setAdUnitId(MY_PUBLISHER_ID); 
	    
	    // The interstitial is requested once here; the two places that show it check isLoaded
	    // first, so a request that has not finished or has failed just skips the ad.
	    interstitial.loadAd(new AdRequest.Builder().build());
        
	    layout = findViewById(R.id.adMob);
	    
	    // Both readers use the same getPreferences file, so the exit counter and the key and time
	    // data live side by side.
	    getPref();
	    getPrefKeyID();
	    setBanner();
	    
	    mB0 = findViewById(R.id.bt_0);
	    mB1 = findViewById(R.id.bt_1);
	    mB2 = findViewById(R.id.bt_2);
	    mB3 = findViewById(R.id.bt_3);
	    mB4 = findViewById(R.id.bt_4);
	    mB5 = findViewById(R.id.bt_5);
	    mB6 = findViewById(R.id.bt_6);
	    mB7 = findViewById(R.id.bt_7);
	    mB8 = findViewById(R.id.bt_8);
	    mB9 = findViewById(R.id.bt_9);
	    mB10 = findViewById(R.id.bt_10);
	    
  	    mB0.setOnClickListener(this);
	    mB1.setOnClickListener(this);
	    mB2.setOnClickListener(this);
	    mB3.setOnClickListener(this);
	    mB4.setOnClickListener(this);
	    mB5.setOnClickListener(this);
	    mB6.setOnClickListener(this);
	    mB7.setOnClickListener(this);
	    mB8.setOnClickListener(this);
	    mB9.setOnClickListener(this);
	    mB10.setOnClickListener(this);
	    
	    mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	//===========================================================
    //==========		УПРАВЛЕНИЕ ПРЕДПОЧТИТЕЛЬНЫМИ		======
	//===========================================================
	
	//==== ПОЛУЧИТЬ счётчик выходов из приложения =======
    private void getPref()  {
        // getPreferences gives a file private to this activity, so other activities never see
        // these values.
        preferens = getPreferences(MODE_PRIVATE);
        exit_count = preferens.getInt(voit_me, 0);
    }
	//=== ПОЛУЧИТЬ ТЕХ данные =======
    private void getPrefKeyID()  {
        preferens = getPreferences(MODE_PRIVATE);
        // Replaces the static keyID with the stored key, falling back to key_id, which was copied
        // from keyID when this instance was built.
        keyID = preferens.getString(KEY, key_id);
        last_time = preferens.getLong(TIME, PAUSE_TIME);
    }
    //=== ЗАПИСАТЬ счётчик выходов из приложения =====
    private void setPref()  {
        preferens = getPreferences(MODE_PRIVATE);
        Editor ed = preferens.edit();
        ed.putInt(voit_me, exit_count);
        ed.commit();
    }
    //=== ЗАПИСАТЬ ТЕХ данные=====
    public void putPrefKeyID()  {
        preferens= getPreferences(MODE_PRIVATE);
        Editor ed = preferens.edit();        
       	// clear() wipes every key in this activity's preferences, the voit_me exit counter
       	// included, before only TIME and KEY are written back.
       	ed.clear();
       	ed.putLong(TIME, current_time);
        ed.putString(KEY, keyID);	
        ed.commit();
    }
	
	
    //=================================================
	//====		УПРАВЛЕНИЕ ПРОЕКТОМ				======
	//=================================================
    
    private void setBanner(){
    	// Offline at creation means no banner is built and adView stays null, which is why
    	// onDestroy checks for null.
    	if (checkInternetConnection()){
        	adView =  new AdView(this);
        	//ключ Ad banner (маленький)
        	adView.setAdUnitId(key_id); 
        	adView.setAdSize(AdSize.SMART_BANNER); 
        		// Empties the container first so only one banner is ever inside it.
        		layout.removeAllViews();
        		layout.addView(adView);
            AdRequest adRequest_b = new AdRequest.Builder().build();
            adView.loadAd(adRequest_b);
    	}
    }
    
    private boolean checkInternetConnection() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Null is checked first because getActiveNetworkInfo returns null when there is no active
    	// network; the result is true only when a network exists, is available and is connected.
    	if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) &&
        		(cm.getActiveNetworkInfo().isConnected())) {
    		return true;
    	}
        return false;
    }
    
    @Override
    public void onDestroy() {
    	if (adView != null){
    		adView.destroy();
    	}
    	// Patterns loop with repeat index 0, so they run until cancel() is called; this stops one
    	// that is still running when the screen is destroyed.
    	mVibrator.cancel();
    	super.onDestroy();
    }
    
	
	//==============================================
	//==========	ОБРАБОТКА НАЖАТИЙ КНОПОК 	=====
	//==============================================
	public void onClick(View v) {
    	// Any tap first stops the running pattern, so a new pattern replaces the old one and does
    	// not layer on top of it.
    	mVibrator.cancel();		//остановить текущую вибрацию
	    switch(v.getId()) {
	    case R.id.bt_0:
	    	Intent intent_custom = new Intent(this, CustomVibro.class);
	    	startActivity(intent_custom);
	    	//=== показать рекламу
	    	if(interstitial.isLoaded()) {
	    	    interstitial.show();
	    	}
	    	break;
	    case R.id.bt_1:
	    	//паттерн "Бриз"
	    	vib_breese = new long[] {0, 2000, 500, 1000, 1000, 3000, 2000};
	    	startVibro(mB1, R.string.brees, vib_breese);
	    	break;
	    case R.id.bt_2:
	    	//паттерн "Хаос"
	    	vib_haos = getRandomData();
	    	startVibro(mB2, R.string.haos, vib_haos);
	    	break;
	    case R.id.bt_3:
	    	//паттерн "Волны"
	    	vib_volni = new long[] {	0, 
	    									1000, 500, 1000, 500, 1000, 500, 
	    										1000, 500, 1000, 500, 1000, 500, 
	    											1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100,
	    									1000, 500, 1000, 500, 1000, 500, 1000, 500, 
	    										1000, 500, 1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 1000, 500, 1000, 500, 
	    										1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 1000, 500, 
	    										1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 1000, 500, 
	    										1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									1000, 500, 
	    								200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    										200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 
	    									3000, 2000,
	    								
	    			    };
	    	startVibro(mB3, R.string.volni, vib_volni);
	    	break;
	    case R.id.bt_4:
	    	vib_impulse = new long[] {0, 200, 100, 200, 100, 200, 100, 250, 100, 500, 300};
	    	startVibro(mB4, R.string.impulse, vib_impulse);
	    	break;
	    case R.id.bt_5:
	    	// As with every pattern here, entries alternate off and on times in ms, starting with
	    	// an off time: wait 0, buzz 100, pause 50, buzz 150, pause 200, which gives a 500 ms
	    	// beat that then repeats.
	    	vib_hart = new long[] {0, 100, 50, 150, 200};
	    	startVibro(mB5, R.string.hart, vib_hart);
	    	break;
	    case R.id.bt_6:
	    	// A 0 ms off time after 200 ms on, repeated from the start, makes the motor buzz
	    	// without a break.
	    	vib_nonstop = new long[] {0, 200, 0};
	    	startVibro(mB6, R.string.nonstop, vib_nonstop);
	    	break;
	    case R.id.bt_7:
	    	vib_wind = new long[] {0, 1000, 200, 1000, 200, 2000, 200, 500, 1000, 2000, 200, 1000, 200, 1000 ,200};
	    	startVibro(mB7, R.string.wind, vib_wind);
	    	break;
	    case R.id.bt_8:
	    	vib_boom = new long[] {0, 100, 50, 200, 100, 100, 50, 50, 20, 150, 80,
	    							1000, 200, 50, 20, 150, 80, 3000, 50, 200,
	    							20, 10, 50, 40, 3000}; 
	    	startVibro(mB8, R.string.boom, vib_boom);
	    	break;
	    case R.id.bt_9:
	    	vib_rain = new long[]{0, 70, 800, 70, 500, 70, 300, 70, 800, 70, 500, 70, 300, 70, 800, 70,
	    							100, 70, 500, 70, 300, 70, 200, 70, 100, 50, 100, 70, 200, 70, 100,
	    								100, 200};
	    	startVibro(mB9, R.string.raine, vib_rain);
	    	break;
	    case R.id.bt_10:
	    	// The app list is only opened when online; otherwise a toast explains why nothing
	    	// happened.
	    	if (checkInternetConnection()){
	    		Intent intent = new Intent(StartActivity.this, AppsList.class);
		    	startActivity(intent);
	    	}else{
	    		Toast.makeText(this, "Internet is necessary", Toast.LENGTH_LONG).show();
	    	}
	    	break;
	    }
	    
	}

	private void startVibro(Button mB, final int vib_mode, final long[] data) {
		Animation buttonClick = AnimationUtils.loadAnimation(this, R.anim.button_click);
    	// Taps closer than 600 ms to the last accepted one are dropped, though the cancel() in
    	// onClick has already run; for example, a tap at 400 ms stops the vibration but starts
    	// nothing.
    	if ((System.currentTimeMillis() - cur_time) > 600){	//защита от частых нажатий
    	cur_time = System.currentTimeMillis();
    	mB.startAnimation(buttonClick);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
           public void run() {
               // Repeat index 0 loops the whole pattern from its first entry until cancel() is
               // called.
               mVibrator.vibrate(data, 0);
               // The stop dialog opens in the same delayed step, so it appears just as the
               // vibration starts.
               showDialogStopVibro(vib_mode);
           }
        }, t_sleep);
    	}	    
    }
	
	private long[] getRandomData() {		
		// 41 entries are slot 0 plus 40 random durations, which make 20 on/off pairs.
		long[] inData = new long[41];
		// A 0 ms first off time means the random buzzing starts at once.
		inData[0] = 0;		
		Random r = new Random();
		for (int i = 1; i < inData.length; i++) {
			// Each duration is in 0 to 999 ms, and 0 is possible, which gives an empty buzz or
			// pause in that slot.
			inData[i] = r.nextInt(1000);
		}
		return inData;
	}
	
	void showDialogStopVibro (final int vib_mode){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.stop_layout); 
		// Not cancelable, so the back key cannot close the dialog, and the Stop button is the only
		// way out that also cancels the vibration.
		dialog.setCancelable(false);
		TextView tv = dialog.findViewById(R.id.vibro_mode);
		// vib_mode is a string resource id, so this overload loads the pattern's display name.
		tv.setText(vib_mode);
		final Button bt = dialog.findViewById(R.id.stop_vibro);
		Button btIcon = dialog.findViewById(R.id.stop_icon);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.scale);
		btIcon.startAnimation(scale);
		bt.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View arg0) {
	        	 mVibrator.cancel();
	        	 dialog.dismiss();
	        	 if(interstitial.isLoaded()) {
	        	    interstitial.show();
	        	 }
	         }
		});
		dialog.show();		
	}
	
	
	public boolean onKeyDown(final int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 	//если нажата клавиша 'Назад'
			// Only while exit_count is 0 or more are presses counted; after the prompt is accepted
			// (-1) Back always just finishes.
			if (exit_count >= 0){
				exit_count++;
		    	setPref();
		    	// The count is saved before this check, so the sixth press while online
		    	// (exit_count becomes 6) opens the prompt, and offline presses still count up but
		    	// finish.
		    	if (checkInternetConnection() && exit_count > 5 ){
		    		showDialog(EXIT_DIALOG);
		    	}else{
		    		finish();
		    	}
		    }else{
		    	finish();
		    }
		    // Returning false here skips the default Back handling, so the activity only closes
		    // through the explicit finish() calls.
		    return false;
		}else{
	        return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == EXIT_DIALOG){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		.setTitle(R.string.voit_title)
	    .setPositiveButton(R.string.voit_yes, new DialogInterface.OnClickListener() {
	    	public void onClick(final DialogInterface dialog, final int id) {
	    		dialog.cancel();
	    		// Setting -1 stops all later counting in onKeyDown; this button opens the store
	    		// page and leaves the activity running.
	    		exit_count = -1;
			    setPref();
	    		Intent i = new Intent(Intent.ACTION_VIEW);
	    		i.setData(Uri.parse(url));
				startActivity(i);
	    	}
	    })
	    .setNegativeButton(R.string.voit_later, new DialogInterface.OnClickListener() {
	    	public void onClick(final DialogInterface dialog, final int id) {
	    		dialog.cancel();
	    		// Resetting to 0 starts the count over, so the prompt can appear again after six
	    		// more back presses while online.
	    		exit_count = 0;
			    setPref();
			    StartActivity.this.finish();
	    	}
	    });
		LayoutInflater inflater = getLayoutInflater();
	    FrameLayout frame = new FrameLayout(this);
	    // The layout is inflated against frame with attachToRoot false so its layout params
	    // resolve, then added by hand before the frame becomes the dialog view.
	    frame.addView(inflater.inflate(R.layout.exit_dialog_layout, //Наполняем диалог разметкой из нашего xml
	                           frame, false));
	    builder.setView(frame);
	    dialog = builder.create();//создаем диалог
		}
	    // Any id other than EXIT_DIALOG returns null.
	    return dialog;
	}
	
	
}
