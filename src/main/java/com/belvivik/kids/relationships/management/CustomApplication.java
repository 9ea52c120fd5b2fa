package com.belvivik.kids.relationships.management;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.ralrorio.baseproject.app.Config;
import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.activities.AboutsActivity;
import com.ralrorio.baseproject.gui.activities.BaseActivity;
import com.ralrorio.baseproject.gui.activities.NobarActivity;
import com.ralrorio.baseproject.gui.activities.Welcome_pagerActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import org.json.JSONObject;

public class CustomApplication extends Application {
	public static final String TAG = "CUSTOM-APPLICATION";
	public static CustomApplication instance;
	public BaseActivity currentActivity;
	public Page nextPage;
	public String localPath;
	public FirebaseAnalytics mFirebaseAnalytics;
	private boolean shouldFinishExitingSection = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code run by Config.init and the later setup can already reach the
		// application.
		instance = this;
		try {
			Config.init(this);
		} catch (Config.NoConfigFoundException e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Without a valid config nothing else can start, so the process is killed after
			// showing the message.
			Process.killProcess(Process.myPid());
		} catch (Config.InvalidConfigException e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			Process.killProcess(Process.myPid());
		}
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		setLocalFolders();
		PropertyManager.init();
	}
	
	/**
	 * executes the onexit event of the fragment and after that goes to the page.
	 **/
	
	public void gotoPage(final Page page) {
		if (currentActivity != null && currentActivity.currentFragment != null) {
			// A fragment without a page has no onexit event and skips straight to preloading.
			Event event =
					currentActivity.currentFragment.page == null ? null : currentActivity.currentFragment.page.getEvent("onexit", currentActivity, this);
			if (event != null) {
				// Navigation proceeds whether onexit succeeds or fails, so a broken exit event
				// never blocks leaving the page.
				event.execute(new Event.EventListener() {
					@Override
					public void onSuccess() {
						preloadPage(page);
					}
					
					@Override
					public void onFailed() {
						preloadPage(page);
					}
				});
			} else {
				preloadPage(page);
			}
		} else {
			preloadPage(page);
		}
	}
	
	/**
	 * executes the onpreload event of the page and after that goes to the page.
	 **/
	
	public void preloadPage(final Page page) {
		Event event = page.getEvent("onpreload", currentActivity, this);
		if (event != null) {
			event.execute(new Event.EventListener() {
				@Override
				public void onSuccess() {
					// An onpreload event may cancel navigation only when it succeeds; a failed
					// event still opens the page.
					if (!event.shouldPreventPageLoading()) {
						definitelyGotoPage(page);
					}
				}
				
				@Override
				public void onFailed() {
					definitelyGotoPage(page);
				}
			});
		} else {
			definitelyGotoPage(page);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void definitelyGotoPage(Page page) {
		try {
			String sectionStr = page.getSection();
			Class currentClass = currentActivity == null ? null : currentActivity.getClass();
			Class sectionClass = null;
			if (sectionStr.equals("abouts")) sectionClass = AboutsActivity.class;
			else if (sectionStr.equals("main")) sectionClass = com.ralrorio.baseproject.gui.activities.MainActivity.class;
			else if (sectionStr.equals("nobar")) sectionClass = NobarActivity.class;
			else if (sectionStr.equals("welcome_pager")) sectionClass = Welcome_pagerActivity.class;
			// A section with no activity is a page format error like a missing one.
			if (sectionClass == null) throw page.new InvalidPageConfigurationException();
			
			// Stored before the activity starts because the intent carries only a flag, and the
			// new activity reads the page from here.
			nextPage = page;
			// The launching activity is compared by exact class, so a page in the section already
			// on screen is loaded in place instead of starting a new activity.
			if (currentClass != sectionClass) {
				// The flag is one-shot: it is cleared here so only the next section switch
				// finishes the activity being left.
				if (shouldFinishExitingSection) {
					shouldFinishExitingSection = false;
					if (currentActivity != null) {
						currentActivity.finish();
					}
				}
				Intent intent = new Intent(instance, sectionClass);
				// The intent is started from the application context, not an activity, so a new
				// task flag is needed.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				/** tells the started activity to load nextPage. **/
				intent.putExtra("loadPage", true);
				startActivity(intent);
			} else {
				currentActivity.loadPage(page);
			}
		} catch (Page.InvalidPageConfigurationException e) {
			Log.d(TAG, "Incorrect page format");
		}
	}
	
	/**
	 * show the fragment in a modal which is defined in it's configuration.
	 */
	
	public void showModal(JSONObject modalConfig, Event.EventCaller eventCaller) {
		if (currentActivity != null) {
			currentActivity.showModal(modalConfig, eventCaller);
		}
	}
	
	/**
	 * makes it possible in you app to go to you previous page
	 **/
	
	public void goBack() {
		if (currentActivity != null) {
			// When the activity has no earlier page to return to, it is closed instead.
			if (!currentActivity.goBack()) {
				currentActivity.finish();
			}
		}
	}
	
	/**
	 * calls the refresh method of the current activity.
	 */
	
	public void refresh(String variable) {
		if (currentActivity != null) {
			currentActivity.refresh(variable);
		}
	}
	
	public void setElementProperty(String propertyName, String str) {
		// Names are routed by prefix; "@app" names are accepted and ignored.
		if (propertyName.startsWith("@section") || propertyName.startsWith("@element")) {
			if (currentActivity != null) {
				currentActivity.setElementProperty(propertyName, str);
			}
		} else if (propertyName.startsWith("@app")) {
			
		}
	}
	
	public Object getElementProperty(String value) {
		// A null name yields null, as do unknown prefixes and "@app".
		if (value == null) return null;
		if (value.startsWith("@section") || value.startsWith("@element")) {
			if (currentActivity != null) {
				return currentActivity.getElementProperty(value);
			}
		} else if (value.startsWith("@app")) {
			return null;
		}
		return null;
	}
	
	/**
	 * Mark the current section to be finished when the next page opens another section
	 */
	
	public void shouldFinishCurrentSection() {
		shouldFinishExitingSection = true;
	}
	
	private void setLocalFolders() {
		localPath = getFilesDir().getAbsolutePath();
		// The cache folder lives under the app's private files directory; mkdir creates only this
		// one level.
		File cacheFolder = new File(localPath + "/cache");
		if (!cacheFolder.exists()) {
			cacheFolder.mkdir();
		}
	}
}
