/*
 * Plays numbered remote videos in turn and remembers the current number across sessions. onCreate
 * restores the saved number from database row 1, wires the video view and controller, and sets up
 * ads and analytics. It then starts Title, which fetches the video count off the main thread and
 * begins playback. Next and Prev move the number with wrap-around and call PlayVideo, which shows
 * a progress dialog until the stream is prepared or fails. onPause and onDestroy write the number
 * back to row 1, and onResume reads it again.
 */
package com.lantarix.babyfirst;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends ActionBarActivity {
	private AdView adView;
	private final String AD_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	private final String AD_INTERSTITIAL_ID="ca-app-pub-0000000000000000/1111111111";
	private InterstitialAd interstitialAd;
	private AdRequest adRequestInt;
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	VideoView vidView;
	MediaController mediacontroller;
	private AdRequest adRequest;
	ProgressDialog pDialog;
	DatabaseHandler db;
	videos myVideo;
	/**
	 * Total number of videos on the server, set by Title; it stays 0 until that fetch succeeds.
	 */
	int toplamDosyaSayisi;
	/**
	 * Number of the current video, used as the file name in GetUrl and saved as text in the
	 * video_no column of row 1.
	 */
	int dosyaNo;
	String account;
	String extension=".mp4";
	String videoURL;
	String hostAdres = "http://media.example/videos/baby/";
	WebView webViewAds;
	
	/**
	 * Synchronized so two callers cannot both find the key missing and create two trackers for it;
	 * every key gets a tracker with the same property id.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      Tracker t = analytics.newTracker("UA-00000000-0");
	      mTrackers.put(trackerId, t);
	    }
	    return mTrackers.get(trackerId);
	  }
	
	public enum TrackerName {
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER,
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try
		{
			// myVideo is null when row 1 could not be read at start, so a row is inserted;
			// otherwise row 1 is overwritten with the current number.
			if (myVideo != null)
			{
				myVideo.setVideo_no(String.valueOf(dosyaNo));
				myVideo.setId(1);
		        db.update(myVideo);
			}
			else
			{
				myVideo = new videos(1, String.valueOf(dosyaNo), "0");
				db.add(myVideo);
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try
		{
			// Saving here as well as in onDestroy keeps the number if the process is killed after
			// pausing, when onDestroy does not run.
			if (myVideo != null)
			{
				myVideo.setVideo_no(String.valueOf(dosyaNo));
				myVideo.setId(1);
		        db.update(myVideo);
			}
			else
			{
				myVideo = new videos(1, String.valueOf(dosyaNo), "0");
				db.add(myVideo);
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try 
		{
			// Rereads row 1 so the number saved in onPause is restored; if the row is missing or
			// does not parse, the exception is swallowed and dosyaNo keeps its value.
			myVideo = db.getVideo(1);
			dosyaNo = Integer.valueOf(myVideo.getVideo_no());
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		db = new DatabaseHandler(this);
		try
		{
			// On a first run there is no row 1, so getVideo throws and dosyaNo stays 0, which
			// Title later replaces with the total count.
			myVideo = db.getVideo(1);
			dosyaNo = Integer.valueOf(myVideo.getVideo_no());
		}
		catch (Exception e)
		{
			
		}

		vidView = findViewById(R.id.myVideo);

        // Controller that stays visible
        mediacontroller = new MediaController(this){
            @Override
            public void hide(){}
           };
           
        mediacontroller.setAnchorView(vidView);
        // The first listener serves the controller's next button and the second its previous
        // button.
        mediacontroller.setPrevNextListeners(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Next();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Prev();	
			}
		});
        
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Next();				
			}
		});
        
           	vidView.setMediaController(mediacontroller);
           	mediacontroller.requestFocus();
                 
           	// pDialog is created in PlayVideo, which always runs before a video can be prepared or fail.
           	vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp) {
					pDialog.dismiss();
					vidView.start();
					mediacontroller.show();
				}
           	}); 
           	// Returning false lets VideoView report the error itself instead of treating it as
           	// handled.
           	vidView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pDialog.dismiss();
					return false;
				}
           	});
           	
           	// Started after the listeners are set, since its onPostExecute calls PlayVideo, which
           	// needs vidView and its listeners in place.
           	new Title().execute();
			
			adView = new AdView(this);	
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_BANNER_ID);
			LinearLayout layout = findViewById(R.id.myAdsLayout); 
			layout.addView(adView);
			
			adRequest = new AdRequest.Builder()
			.build();
			
			adView.loadAd(adRequest);
			
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AD_INTERSTITIAL_ID);
			
			adRequestInt = new AdRequest.Builder()
			.build();
			
			interstitialAd.loadAd(adRequestInt);	
			
			try
			{
				AppRater.app_launched(this);
			}
			catch (Exception e) {
			}
						
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("MainScreenOf" + getResources().getString(R.string.app_name));
		t.send(new HitBuilders.AppViewBuilder().build());
		
		try
		{
			AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE); 
			Account[] list = manager.getAccounts();
			// Keeps the name of the first account of type com.google; if there is none, account
			// stays null, and any exception sets it to "error".
			if (list.length > 0)
			{
			for(int i=0; i<list.length; i++) { 
			if(list[i].type.equals("com.google")) { 
			    account = list[i].name; break;}
			}
			}
		}
		catch (Exception e)
		{
			account = "error";
		}
	}
	
	/**
	 * Shows the interstitial only when it is loaded; otherwise it starts a fresh load so a later
	 * call can show it.
	 */
	public  void displayInterstitial() {
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
		else{
			adRequestInt = new AdRequest.Builder()
			.build();
			interstitialAd.loadAd(adRequestInt);
		}
	}
	
	/**
	 * Increments the number, wrapping past the total back to 1: with 20 videos, 20 becomes 21 and
	 * then 1.
	 */
	private void Prev()
	{
		dosyaNo++;
	    if (dosyaNo > toplamDosyaSayisi)
		   dosyaNo = 1;
	    PlayVideo();
	}
	
	private void Next()
	{
		// Decrements the number, wrapping below 1 to the total: with 20 videos, 1 becomes 0 and
		// then 20, which is even, so an interstitial is tried before playing.
		dosyaNo--;
	    if (dosyaNo < 1)
	    	dosyaNo = toplamDosyaSayisi;
	    if (dosyaNo % 2 == 0)
	    	displayInterstitial();
		PlayVideo();
	}
	
	private String GetUrl()
	{
		// For dosyaNo 7 the result is hostAdres followed by "7.mp4".
		videoURL = hostAdres;
		videoURL += String.valueOf(dosyaNo);
		videoURL += extension;
		return videoURL;
	}
	
	private void PlayVideo()
	{
		// A new dialog is created for every video. It is dismissed in onPrepared or onError.
		pDialog = new ProgressDialog(this);
		pDialog.setTitle(getResources().getString(R.string.app_name));
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();    
		    
		Uri uri=Uri.parse(GetUrl());
		vidView.setVideoURI(uri);
		vidView.start(); 
	}
	
	// Fetches the total number of videos from the server, then starts playback
	private class Title extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		 
		@Override
		protected Void doInBackground(Void... arg0) {
		
		try {
			// Runs off the main thread because Android forbids network calls there.
			Document document = Jsoup.connect("http://media.example/videos?dir=baby").get();
	        // The total is read from the text of the first span with id "count". If the fetch fails or
	        // that span is missing or holds no number, toplamDosyaSayisi stays at its previous value.
	        toplamDosyaSayisi = Integer.parseInt(document.select("span#count").first().text());
		} catch (IOException | RuntimeException e) {
	        e.printStackTrace();
		}
	        return null;
		}
	        
		@Override
		protected void onPostExecute(Void result) {
			// On a first run dosyaNo is still 0, so playback begins at the highest number; if the
			// count fetch failed, both stay 0 and the URL names video 0.
			if (dosyaNo < 1)
				dosyaNo = toplamDosyaSayisi;
			PlayVideo();
		}
	}
}
