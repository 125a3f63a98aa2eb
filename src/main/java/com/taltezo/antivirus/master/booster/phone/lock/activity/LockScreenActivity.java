/*
 * Full-screen lock activity that shows the current time and weekday, puts either a gesture or a
 * numeric lock fragment into the container, and checks the password handed to validatePassword.
 * onCreate picks the fragment from the saved keypad type under "default_keypad_type_cx": 102
 * selects gesture and any other stored value selects numeric. When no type is saved, it picks
 * gesture only if a gesture password exists. validatePassword writes that key back, so the next
 * launch reuses the keypad last used. A match broadcasts the locked package name both globally and
 * locally and finishes; a mismatch is reported to the fragment. Several hardware keys are
 * swallowed, and back goes to the home screen.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.a_2;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.utils.DateFormatUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.LockFragment;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.LockScreenGestureFragment;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.LockScreenNumberFragment;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.WizardStepCallback;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;

/**
 * Receives entered passwords through PasswordValidateListener.validatePassword and compares them
 * with the values held by LockPasswordStore.
 */
public class LockScreenActivity
  extends UnLockActivity
  implements PasswordValidateListener
{
  private TextView dateView;
  /**
   * Both text views are filled once in onCreate; nothing in this class updates them afterwards, so
   * they show the moment the activity was created.
   */
  private TextView timeView;
  private ImageView photoView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	super.onCreate(savedInstanceState);
    LockFragment fragment;
	// 在系统锁屏之上显示并解除系统锁屏
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    setContentView(R.layout.activity_lock_screen_photo_lock);
    timeView = (TextView) findViewById(R.id.tv_time_lock_screen);
    dateView = (TextView)findViewById(R.id.tv_data_lock_screen);
    timeView.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
    dateView.setText(DateFormatUtil.getWeekdayName(System.currentTimeMillis(), AntiVirusApplication.appContext, true));
    photoView = (ImageView)findViewById(R.id.imageView3);
	// Read before the keypad choice so that, when no keypad type has been saved yet, the presence
	// of a gesture password decides the fragment.
	final String gesturePassword = LockPasswordStore.getInstance(this).getGesturePassword();
	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	// A saved keypad type wins over the password check. Example: key absent and gesture password
	// empty gives the numeric fragment; key absent and gesture password set gives gesture; key
	// present with 101 gives numeric, even if a gesture password exists.
	if (preferences.contains("default_keypad_type_cx"))
	{
	  if (preferences.getInt("default_keypad_type_cx", 102) == 102)
		fragment = new LockScreenGestureFragment();
	  else
		fragment = new LockScreenNumberFragment();
	}
	else if ((gesturePassword == null) || (gesturePassword.isEmpty()))
	  fragment = new LockScreenNumberFragment();
	else
	  fragment = new LockScreenGestureFragment();
	// Arguments must be attached before the fragment is added, so this happens ahead of the
	// transaction.
	final Bundle args = new Bundle();
	args.putBoolean("white_theme", true);
	fragment.setArguments(args);
	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	transaction.replace(R.id.container, fragment);
	// commitAllowingStateLoss lets the replace go through even after the activity's state was
	// saved, accepting that the change may be lost if the activity is later restored from that
	// state.
	transaction.commitAllowingStateLoss();
  }

  @Override
  public void validatePassword(String password)
  {
	String storedPassword;
	Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this);
	SharedPreferences.Editor editor = preferences.edit();
	LockPasswordStore passwordStore = LockPasswordStore.getInstance( this);
	if ((container instanceof LockScreenGestureFragment))
	{
	  storedPassword = passwordStore.getGesturePassword();
	  editor.putInt("default_keypad_type_cx", 102);
	}
	else
	{
	  storedPassword = passwordStore.getPinPassword();
	  editor.putInt("default_keypad_type_cx", 101);
	}
	editor.apply();
	// password must be non-null because equals is called on it; a null stored password simply
	// fails the match.
	if (password.equals(storedPassword))
	{
	  // The extra carries the value of the launching intent's "locked package name" extra, which
	  // is null if that extra was absent. The same intent goes out as a normal broadcast and
	  // through LocalBroadcastManager, so receivers registered either way get it.
	  Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest").putExtra("com.androapplite.applock.extra.package.name", getIntent().getStringExtra("locked package name"));
	  sendBroadcast(intent);
	  LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	  // finish only schedules the end of the activity, so the tracking call after it still runs.
	  finish();
	  EventTracker.getInstance(getApplicationContext()).trackAction("屏幕浏览", "密码锁屏界面");
	  return;
	}
	// On a mismatch, only a fragment implementing WizardStepCallback is told; any other fragment
	// gets no call from here.
	if ((container instanceof WizardStepCallback))
	  ((WizardStepCallback)container).onWrongPassword();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The switch item is titled with the other keypad: a gesture fragment shows the numeric-keypad
    // label, and anything else shows the gesture label.
    getMenuInflater().inflate(R.menu.lock_screen_activity, menu);
    MenuItem menuItem = menu.findItem(R.id.action_change);
    if ((getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment))
      menuItem.setTitle(R.string.applock_numeric_keypad);
    else
      menuItem.setTitle(R.string.applock_gesture_keypad);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // action_change gets no handling in this class; every selection goes straight to the
    // superclass.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // For the listed keys handled stays true and super is skipped, which consumes them; every
    // other key gets whatever super returns.
    boolean handled = true;
    // 锁屏时拦截这些按键
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
    case KeyEvent.KEYCODE_HOME:
    case KeyEvent.KEYCODE_STAR:
    case KeyEvent.KEYCODE_SYM:
    case KeyEvent.KEYCODE_CALL:
    case KeyEvent.KEYCODE_BACK:
      break;
    default:
    	handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onPause()
  {
	super.onPause();
  }

  @Override
  public void onBackPressed()
  {
    // Leaving through back launches the home screen and finishes without sending the pass
    // broadcast, so the password check is never marked as passed.
    Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
	if ((container instanceof LockScreenGestureFragment)) { }
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	finish();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
	// Runs on every resume, so each return to this screen requests the banner again.
	AdDisplayHelper.showBannerWithTag((FrameLayout) findViewById(R.id.adView_lock_screen), "锁屏", 2);
	a_2.a(getApplicationContext()).b();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }


}
