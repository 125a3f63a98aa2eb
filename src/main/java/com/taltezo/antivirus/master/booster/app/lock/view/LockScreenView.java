/*
 * A RelativeLayout that inflates the lock screen and puts either a pattern keypad or a number
 * keypad into the container. The choice comes from the saved "default_keypad_type" preference (0
 * number, 1 pattern, 1 when unset) plus an optional JSON theme, and this view listens for the
 * password the keypad reports. validatePassword compares the input with the pattern or number
 * password from LockSettings, picked by which keypad is child 0 of the container. On a match it
 * plays a scale-and-fade, sends a local broadcast carrying the package name and saves the keypad
 * type. A "more" menu offers password reset and a keypad switch. While attached, a system receiver
 * hides the view on home, recents or voice interaction, and a local receiver pushes settings
 * changes to the current keypad.
 */
package com.taltezo.antivirus.master.booster.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.contract.LockControl;
import com.taltezo.antivirus.master.booster.app.lock.contract.LockScreenView2;
import com.taltezo.antivirus.master.booster.app.lock.contract.StealthLockView;
import com.taltezo.antivirus.master.booster.app.lock.activity.ResetPasswordActivity;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.app.lock.util.AppLockStarter;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;
import com.taltezo.antivirus.master.booster.app.lock.util.LockStateHelper;
import com.taltezo.antivirus.master.booster.app.lock.util.RecentAppsUtils;
import com.taltezo.antivirus.master.booster.app.lock.util.ThemeResourceLoader;
import com.taltezo.antivirus.master.booster.app.lock.entity.NumberEntity;
import com.taltezo.antivirus.master.booster.app.lock.entity.PatternEntity;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.phone.lock.view.PasswordKeypadView;
import com.taltezo.antivirus.master.booster.view.ThemeLockPatternView;
import com.taltezo.antivirus.master.booster.view.ThemePasswordKeypadView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PasswordValidateListener so that every keypad built by applyKeypad can report entered
 * input to validatePassword.
 */
public class LockScreenView extends RelativeLayout implements PasswordValidateListener {

	
	/**
	 * Starts GONE. The more button toggles it with a 200 ms scale animation, and a tap on the lock
	 * view itself collapses it.
	 */
	private LinearLayout menuLayout;
	/**
	 * A 500 ms alpha fade from 1 to 0. Its end listener restores alpha and sets the whole view
	 * GONE.
	 */
	AnimationSet fadeOutAnimation = null;
	LayoutAnimationController layoutAnimation = null;
	/**
	 * Set by setPackageInfo and sent in the unlock broadcast. It stays null if setPackageInfo is
	 * never called.
	 */
	private String packageName;
	private String appLabel;
	/**
	 * Non-null exactly while the receiver is registered. The register and unregister methods check
	 * it, so repeated attach and visibility callbacks never register twice.
	 */
	private HomeWatcherReceiver homeWatcher = null;
	/**
	 * Same null-means-unregistered rule as homeWatcher, but registered with LocalBroadcastManager.
	 */
	private SettingsReceiver settingsReceiver;
	/**
	 * The keypad most recently added by applyKeypad. The settings receiver and updateKeypadLabel
	 * branch on its type.
	 */
	private View currentKeypad;

	/**
	 * Set once the entered password has been accepted.
	 */
	public static boolean unlocking = false;

	/**
	 * The only constructor. init builds the whole screen at once.
	 */
	public LockScreenView(Context context) {
		super(context);
		init();
	}

	/**
	 * The layout must be inflated first, because applyKeypad and the menu setup look up child
	 * views by id. The keypad type decides which theme preference key is read before the keypad is
	 * built.
	 */
	private void init() {

		Context context = getContext();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lock_screen_layout, this);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A default of 1 selects the pattern keypad when the preference has never been written.
		int keypadType = sharedPreferences.getInt("default_keypad_type", 1);

		String theme = null;
		if (keypadType == 0) {  //0 数字
			theme = sharedPreferences.getString("num_theme", null);
		} else {    //1 图案
			theme = sharedPreferences.getString("pattern_theme", null);
		}
		// Besides building the keypad, this writes the type back to preferences and clears the
		// stored theme if it fails to load.
		applyKeypad(context, container, theme, keypadType);

		menuLayout = (LinearLayout) findViewById(R.id.menu);
		menuLayout.setVisibility(GONE);
		final String email =  sharedPreferences.getString("security_email", null);
		String patternPassword = LockSettings.getInstance(context).getPatternPassword();
		String numberPassword = LockSettings.getInstance(context).getNumberPassword();
		// The "more" button is hidden only when there is no email and at least one of the two
		// passwords is missing.
		if (TextUtils.isEmpty(email) && (TextUtils.isEmpty(numberPassword) || TextUtils.isEmpty(patternPassword))) {
			// Example: with no email, number password "1234" and an empty pattern password, the
			// button is GONE. Setting an email alone makes it VISIBLE.
			findViewById(R.id.more).setVisibility(GONE);
			System.out.println("不显示----------------");
		} else {
			System.out.println("显示----------------");
			findViewById(R.id.more).setVisibility(VISIBLE);
		}
		// Preferences and passwords are read again on every tap, so changes made after init are
		// reflected in the menu.
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
				final String answer =  sharedPreferences.getString("security_answer", null);
				final String email =  sharedPreferences.getString("security_email", null);
				final String patternPassword = LockSettings.getInstance(context).getPatternPassword();
				final String numberPassword = LockSettings.getInstance(context).getNumberPassword();
				// If the menu is showing it shrinks to zero; otherwise it grows from zero.
				if (menuLayout.isShown()) {
					PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
					PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
					ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
					animator.setDuration(200);
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// GONE is applied only after the shrink ends, so the collapse stays
							// visible.
							menuLayout.setVisibility(GONE);
						}
					});
					animator.start();
				} else {
					PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
					PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
					ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhy, pvhx);
					objectAnimator.setDuration(200);
					objectAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							// The menu becomes VISIBLE when the grow starts; scaling a GONE view
							// would show nothing.
							menuLayout.setVisibility(VISIBLE);
						}
					});
					objectAnimator.start();
				}
				// The forget-password entry needs either a non-empty security answer or a
				// non-empty email.
				if  ((answer != null && !answer.isEmpty()) || (email != null && !email.isEmpty())) {
					findViewById(R.id.forget_password).setVisibility(VISIBLE);
				} else {
					findViewById(R.id.forget_password).setVisibility(GONE);
				}
				// Switching keypads is offered only when both the number and the pattern password
				// are set.
				if ((numberPassword != null && !numberPassword.isEmpty())  && patternPassword != null && !patternPassword.isEmpty()) {
					findViewById(R.id.change_keypad).setVisibility(VISIBLE);
				} else {
					findViewById(R.id.change_keypad).setVisibility(GONE);
				}
				// The label names the other keypad: a StealthLockView in the container offers the
				// numeric keypad, anything else offers the gesture keypad.
				View container = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
				if(container instanceof StealthLockView){
					((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
				}else{
					((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
				}
				// Both menu listeners are attached again on every tap, and each replaces the one
				// before it.
				findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is
						// not an activity. The menu and the whole lock view are then hidden.
						Intent intent = new Intent(context, ResetPasswordActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						findViewById(R.id.menu).setVisibility(GONE);
						LockScreenView.this.setVisibility(GONE);
					}
				});
				findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						LinearLayout container = (LinearLayout) findViewById(R.id.container);
						String theme = null;
						int keypadType = -1;
						// Flips the type: a stored 0 (number) builds the pattern keypad with the
						// pattern theme, and anything else builds the number keypad. applyKeypad
						// saves the new type, so the next tap flips it back.
						if (sharedPreferences.getInt("default_keypad_type", 1) == 0) {
							//图案
							theme = sharedPreferences.getString("pattern_theme", null);
							keypadType = 1;
							applyKeypad(context, container, theme, keypadType);
						} else {
							theme = sharedPreferences.getString("num_theme", null);
							keypadType = 0;
							applyKeypad(context, container, theme, keypadType);
						}
						findViewById(R.id.menu).setVisibility(GONE);
					}
				});
			}
		});
		// A tap on the lock view outside its children collapses an open menu with the same 200 ms
		// shrink; with the menu closed, the tap does nothing.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuLayout.isShown()) {
					PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
					PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
					ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
					animator.setDuration(200);
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							menuLayout.setVisibility(GONE);
						}
					});
					animator.start();
				}
			}
		});

		// Passing true makes the set's children share one interpolator.
		fadeOutAnimation = new AnimationSet(true);
		fadeOutAnimation.addAnimation(new AlphaAnimation(1f, 0f));
		fadeOutAnimation.setDuration(500);

		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Alpha is reset before GONE so the view is fully opaque the next time it is
				// shown.
				setAlpha(1f);
				setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Wraps the 500 ms fade so playHideAnimation can run it over the view's children.
		layoutAnimation = new LayoutAnimationController(fadeOutAnimation);

	}

	/**
	 * Replaces the container's content with one keypad of the given type (1 pattern, otherwise
	 * number). A non-null theme gets a themed view. If the theme fails, the default view is used
	 * and the stored theme is cleared. The view is then wired to this listener, added, and the
	 * menu label is refreshed.
	 */
	private void applyKeypad(Context context, LinearLayout container, String theme, int keypadType) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		// Old keypads are removed first so the container holds exactly one child, which
		// validatePassword reads as child 0.
		container.removeAllViews();
		if (keypadType == 1) { // Pattern keypad

			if (theme != null) {
				currentKeypad = createThemePatternView(container, context);
				// applyPatternTheme returns false on bad JSON or when any required drawable fails
				// to load.
				if (!applyPatternTheme((ThemeLockPatternView) currentKeypad, theme)) {
					// error on custom theme, just reset to default one
					editor.putString("pattern_theme", null);
					// The cleared theme key is committed by the apply() below, together with the
					// keypad type, because both go through the same editor.
					currentKeypad = null;
					currentKeypad = createPatternView(container, context);
				}
			} else {
				currentKeypad = createPatternView(container, context);
			}
			// The saved type always matches the keypad that was just built, themed or not.
			editor.putInt("default_keypad_type", 1).apply();
			configurePatternView(context, (StealthLockView) currentKeypad);

		} else { // Number keypad

			if (theme != null) {
				currentKeypad = createThemeNumberKeypad(container, context);
				if (!applyNumberTheme((ThemePasswordKeypadView) currentKeypad, theme)) {
					// error on custom theme, just reset to default one
					editor.putString("num_theme", null);
					// As in the pattern branch, the failed themed view is dropped and the
					// "num_theme" clearing is committed by the apply() that follows.
					currentKeypad = null;
					currentKeypad = createPasswordKeypad(container, context);
				}
			} else {
				currentKeypad = createPasswordKeypad(container, context);

			}
			editor.putInt("default_keypad_type", 0).apply();
			configureNumberKeypad(context, (LockScreenView2) currentKeypad);

		}
		// The view is added only after its listener and feedback settings are set.
		container.addView(currentKeypad);

		updateKeypadLabel();
	}

	@NonNull
	private TextView updateKeypadLabel() {
		TextView changeKeypadLabel = (TextView) findViewById(R.id.change_keypad);
		if (currentKeypad instanceof StealthLockView) {
			changeKeypadLabel.setText(R.string.applock_numeric_keypad);
		} else {
			changeKeypadLabel.setText(R.string.applock_gesture_keypad);
		}
		return changeKeypadLabel;
	}

	/**
	 * Zero padding lets the number keypad take the full width, undoing the side padding a pattern
	 * keypad may have left on the container.
	 */
	private View createThemeNumberKeypad(LinearLayout container, Context context) {
		ThemePasswordKeypadView keypadView = new ThemePasswordKeypadView(context);
		container.setPadding(0, 0, 0, 0);
		return keypadView;
	}

	/**
	 * Random key order is applied only when the preference is true; false leaves the keypad's own
	 * default unchanged.
	 */
	private LockControl configureNumberKeypad(Context context, LockScreenView2 keypadView) {
		keypadView.setOnValidatePasswordListener(this);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		keypadView.setTactileFeedbackEnabled(sharedPreferences.getBoolean("vibration_feedback", false));
		boolean randomKeyboard = sharedPreferences.getBoolean("random_keyboard", false);
		if (randomKeyboard) {
			keypadView.setRandomKeyboard(randomKeyboard);
		}
		return keypadView;
	}

	@NonNull
	private View createPatternView(LinearLayout container, Context context) {
		findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.default_lock_view_background));
		LockPatternView stealthPatternView = new LockPatternView(context);

		stealthPatternView.setNormalColorResourceId(R.color.normal_color);
		stealthPatternView.setHightlightColorResourceId(R.color.normal_color);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Example: at density 2.0, 280 dp is 560 px; on a 1080 px wide screen each side gets (1080
		// - 560) / 2 = 260 px, centring a 560 px column.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
		int paddingLeftAndRight = (displayMetrics.widthPixels - size) / 2;
		container.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
		return stealthPatternView;
	}

	/**
	 * Stealth mode is on when "pattern_visible" is false; the default is true, so the pattern is
	 * shown unless turned off.
	 */
	private StealthLockView configurePatternView(Context context, StealthLockView stealthPatternView) {
		stealthPatternView.setOnValidatePasswordListener(this);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		stealthPatternView.setInStealthMode(!sharedPreferences.getBoolean("pattern_visible", true));
		stealthPatternView.setTactileFeedbackEnabled(sharedPreferences.getBoolean("vibration_feedback", false));
		return stealthPatternView;
	}

	@NonNull
	private View createPasswordKeypad(LinearLayout container, Context context) {

		findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.default_lock_view_background));
		PasswordKeypadView keypadView = new PasswordKeypadView(context);
		keypadView.setKeypadBackgroundColor(getResources().getColor(android.R.color.transparent));
		keypadView.setTextColor(getResources().getColor(R.color.normal_color));
		keypadView.setDeleteImageViewColor(getResources().getColor(R.color.normal_color));
		container.setPadding(0, 0, 0, 0);
		return keypadView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acting only on ACTION_UP keeps one press from firing twice.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Context context = getContext();

				((AntiVirusApplication) getContext()
						.getApplicationContext()).onLockBackPressed();
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN).addCategory(
						Intent.CATEGORY_HOME).addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				LockStateHelper.handleBackPressed(getContext());
				View child = ((LinearLayout) findViewById(R.id.container))
						.getChildAt(0);
				if(child instanceof StealthLockView){
				}
			}
		}
		return true;
	}

	/**
	 * Both paths end with the view GONE. The 100 ms delay comes before the 500
	 * ms fade, or before the immediate hide when there is no layout animation. host is not read.
	 */
	public void playHideAnimation(View host) {
		// layoutAnimation is set in init, so after construction the first branch runs.
		if (layoutAnimation != null) {
			setLayoutAnimation(layoutAnimation);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					startLayoutAnimation();
				}
			}, 100);
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setAlpha(1f);
					setVisibility(GONE);       //画面整体消失

				}
			}, 100);
		}
	}

	/**
	 * Registered on the context for the system-wide close-system-dialogs broadcast, which carries
	 * a "reason" extra read by HomeWatcherReceiver.
	 */
	private void registerHomeWatcher(Context context) {
		if (homeWatcher == null) {
			homeWatcher = new HomeWatcherReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.registerReceiver(homeWatcher, filter);
		}
	}

	private void unregisterHomeWatcher(Context context) {
		if (homeWatcher != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. The exception is logged, and the field is cleared either way.
				context.unregisterReceiver(homeWatcher);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			homeWatcher = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerHomeWatcher(getContext());
		registerSettingsReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterHomeWatcher(getContext());
		unregisterSettingsReceiver();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {

		if (visibility == VISIBLE) {
			registerHomeWatcher(getContext());
		} else if (visibility == GONE) {
			unregisterHomeWatcher(getContext());
			LinearLayout container = (LinearLayout) findViewById(R.id.container);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
			// Example: a stored 0 rebuilds the number keypad with "num_theme"; 1 or an unset value
			// rebuilds the pattern keypad with "pattern_theme".
			if (sharedPreferences.getInt("default_keypad_type", 1) == 0) {  //0 数字
				String theme = sharedPreferences.getString("num_theme", null);
				applyKeypad(getContext(), container, theme, 0);
			} else {    //1 图案
				String theme = sharedPreferences.getString("pattern_theme", null);
				applyKeypad(getContext(), container, theme, 1);
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void validatePassword(String password) {
		View childAt = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
		Context context = getContext();
		LockSettings prefs = LockSettings.getInstance(context);
		String realPwd;
		if(childAt instanceof StealthLockView){
			realPwd = prefs.getPatternPassword();
		}else{
			realPwd = prefs.getNumberPassword();	
		}
		
		LockControl control = null;
		if(childAt instanceof LockControl){
			control = (LockControl) childAt;
		}
		// A null stored password never matches, since equals(null) is false.
		if(password.equals(realPwd)){
			unlocking = true;
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
			// Scales from 1x to 2x about the view's centre while the alpha fades out over the same
			// 500 ms.
			animationSet.addAnimation(new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));

			animationSet.addAnimation(new AlphaAnimation(1f, 0f));
			animationSet.setDuration(500);

			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// GONE is set only if the view is still shown, so a view hidden some other way
					// during the animation is left as it is. Alpha is restored in both cases.
					if (isShown()) {
						setVisibility(GONE);
					}


					setAlpha(1f);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			// This controller replaces the fade set up in init. playHideAnimation sets the init
			// controller back before its own run.
			setLayoutAnimation(new LayoutAnimationController(animationSet));

			startLayoutAnimation();

			// The broadcast goes through LocalBroadcastManager, so only receivers in this process
			// get the unlocked package name.
			Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest").putExtra("com.androapplite.applock.extra.package.name", packageName);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefer.edit();
			// Saves the type of keypad that unlocked, so the next rebuild shows the same kind.
			if(childAt instanceof StealthLockView){
				editor.putInt("default_keypad_type", 1);
			}else{
				editor.putInt("default_keypad_type", 0);
			}
			editor.apply();
			

			// The tag is set by whoever showed the view. For "notification", the detector service
			// is stopped and disabled, a notification is shown, and the tag is cleared so this
			// runs once.
			String from = (String) getTag(R.id.applock_show_lock_view_from);
			if (from != null && from.equals("notification")) {
				System.out.println("停止了服务,并且显示解锁的notification--------》");
				// The static running flag and the stored enabled setting are both turned off
				// before stopService is called.
				DetectorService.running = false;
				LockSettings.getInstance(context).setServiceEnabled(false);
				context.stopService(new Intent(context, DetectorService.class));
				AppLockStarter.showNotification(context);
				setTag(R.id.applock_show_lock_view_from,null);
			}
			
			// The keypad is told about acceptance only after the animation has started and the
			// broadcast and preferences are done.
			control.onPasswordAccepted();
		}else{
			control.onPasswordRejected();
		}
		
	}

	/**
	 * Should be called before a password is validated, because the unlock broadcast reads
	 * packageName.
	 */
	public void setPackageInfo(String packageName, String appLabel) {
		this.packageName = packageName;
		this.appLabel = appLabel;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;// 强制竖屏
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Receives close-system-dialogs and hides the host view for reasons "homekey",
	 * "voiceinteraction" and, unless recents are ignored, "recentapps". "lock", "assist",
	 * "globalactions" and any other reason are ignored.
	 */
	public static class HomeWatcherReceiver extends BroadcastReceiver {
		private View hostView;
		private boolean ignoreRecents;

		HomeWatcherReceiver(View lockViewWindow) {
			this.hostView = lockViewWindow;
			// The recents decision is taken once, when the receiver is created, and is not checked
			// again per broadcast.
			ignoreRecents = RecentAppsUtils.shouldIgnoreRecents();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// The reason may be absent; the constant-first equals calls then simply fail to
				// match.
				String reason = intent.getStringExtra("reason");
				if ("homekey".equals(reason)) {
					((LockScreenView) hostView).playHideAnimation(hostView);
				} else if ("recentapps".equals(reason)) {
					if (!ignoreRecents) {
						((LockScreenView) hostView).playHideAnimation(hostView);
					}
				} else if ("lock".equals(reason) || "assist".equals(reason)) {
					// ignored
				} else if ("voiceinteraction".equals(reason)) {
					((LockScreenView) hostView).playHideAnimation(hostView);
				} else if ("globalactions".equals(reason)) {
					//do nothing
				}
			}

		}
	}

	/**
	 * Uses the same 280 dp centring as createPatternView but leaves the background alone, because
	 * applyPatternTheme sets a themed one.
	 */
	private ThemeLockPatternView createThemePatternView(LinearLayout container, Context context) {
		ThemeLockPatternView themeLockPatternView = new ThemeLockPatternView(context);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
		int paddingLeftAndRight = (displayMetrics.widthPixels - size) / 2;
		container.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
		return themeLockPatternView;
	}

	/**
	 * Parses the JSON into a PatternEntity and loads the background, normal and selected drawables
	 * by theme id. Only when all three load are they applied, together with the line colour and
	 * width; the method then returns true. IllegalStateException and JsonSyntaxException are
	 * caught and give false.
	 */
	private boolean applyPatternTheme(ThemeLockPatternView themePatternView, String theme) {
		boolean result = false;
		if (theme != null) {
			try {
				Context context = getContext();
				PatternEntity patternInfoEntity = new Gson().fromJson(theme, new TypeToken<PatternEntity>() {
				}.getType());
				Drawable bg = ThemeResourceLoader.loadDrawable(context, patternInfoEntity.getThemeId(), patternInfoEntity.getBgImagePath());
				Drawable normalDrawable = ThemeResourceLoader.loadDrawable(context, patternInfoEntity.getThemeId(), patternInfoEntity.getNumberInfo().getDefaultbgfilePath());
				Drawable selectedDrawable = ThemeResourceLoader.loadDrawable(context, patternInfoEntity.getThemeId(), patternInfoEntity.getNumberInfo().getSelectedbgfilePath());
				if (bg != null && normalDrawable != null && selectedDrawable != null) {

					findViewById(R.id.background).setBackgroundDrawable(bg);

					themePatternView.setNormalDrawable(normalDrawable);
					themePatternView.setSelectedDrawable(selectedDrawable);

					// Example: alpha 255, r 255, g 0, b 0 gives Color.argb 0xFFFF0000, an opaque
					// red path.
					int r = patternInfoEntity.getDrawlineColor().getR();
					int b = patternInfoEntity.getDrawlineColor().getB();
					int g = patternInfoEntity.getDrawlineColor().getG();

					themePatternView.setPathColor(Color.argb(patternInfoEntity.getDrawlineColor().getAlpha(), r, g, b));
					themePatternView.setPathSize(patternInfoEntity.getDrawLineSize());
					result = true;
				} else {
					// Drawables that will not be used have their callback cleared before they are
					// dropped.
					if (bg != null) {
						bg.setCallback(null);
					}
					if (normalDrawable != null) {
						normalDrawable.setCallback(null);
					}
					if (selectedDrawable != null) {
						selectedDrawable.setCallback(null);
					}

				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same approach for the number keypad, with more parts: background, a delete-key pair, one
	 * pair per indicator and one pair per digit. A missing image in either list returns false at
	 * once, after the background and delete image are already set. applyKeypad then builds the
	 * default keypad, whose creation resets the background.
	 */
	private boolean applyNumberTheme(ThemePasswordKeypadView themePasswordKeypadView, String theme) {
		boolean result = false;

		try {
			if (theme != null) {
				Context context = getContext();
				NumberEntity numberInfoEntity = new Gson().fromJson(theme, new TypeToken<NumberEntity>() {
				}.getType());
				Drawable bg = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), numberInfoEntity.getBgImagePath());

				Drawable numberCanceldefaultbgfilePath = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), numberInfoEntity.getNumberInfo().getCancelNormalfilePath());
				Drawable numberCancelpressbgfilePath = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), numberInfoEntity.getNumberInfo().getCancelPressfilePath());
				if (bg != null && numberCanceldefaultbgfilePath != null && numberCancelpressbgfilePath != null) {

					findViewById(R.id.background).setBackgroundDrawable(bg);

					ThemeResourceLoader.DrawablePair deletePair = ThemeResourceLoader.createPair(numberCanceldefaultbgfilePath, numberCancelpressbgfilePath);

					themePasswordKeypadView.setDeleteImage(deletePair);

					List<ThemeResourceLoader.DrawablePair> passwordNumbers = new ArrayList<>();
					// Every indicator needs both its normal and its selected image; the first
					// incomplete pair ends the whole theme.
					for (NumberEntity.NumberInfoBean.IndicatorInfosBean indicatorInfosBean : numberInfoEntity.getNumberInfo().getIndicatorInfos()) {
						Drawable normalDrawable = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), indicatorInfosBean.getDefaultbgfilePath());
						Drawable selectedDrawable = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), indicatorInfosBean.getSelectedbgfilePath());
						if (normalDrawable != null && selectedDrawable != null) {
							passwordNumbers.add(ThemeResourceLoader.createPair(normalDrawable, selectedDrawable));
						} else {
							if (normalDrawable != null) {
								normalDrawable.setCallback(null);
							}
							if (selectedDrawable != null) {
								selectedDrawable.setCallback(null);
							}

							return false;
						}
					}
					themePasswordKeypadView.setPasswordImages(passwordNumbers);


					// Digit images follow the same all-or-nothing rule as the indicators.
					List<ThemeResourceLoader.DrawablePair> numbers = new ArrayList<>();
					for (NumberEntity.NumberInfoBean.NumberInfosBean numberInfosBean : numberInfoEntity.getNumberInfo().getNumberInfos()) {
						Drawable normalDrawable = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), numberInfosBean.getDefaultbgfilePath());
						Drawable selectedDrawable = ThemeResourceLoader.loadDrawable(context, numberInfoEntity.getThemeId(), numberInfosBean.getSelectedbgfilePath());
						if (normalDrawable != null && selectedDrawable != null) {
							numbers.add(ThemeResourceLoader.createPair(normalDrawable, selectedDrawable));
						} else {
							if (normalDrawable != null) {
								normalDrawable.setCallback(null);
							}
							if (selectedDrawable != null) {
								selectedDrawable.setCallback(null);
							}
							return false;
						}
					}
					themePasswordKeypadView.setNumberImages(numbers);


					result = true;
				} else {
					if (bg != null) {
						bg.setCallback(null);
					}
					if (numberCanceldefaultbgfilePath != null) {
						numberCanceldefaultbgfilePath.setCallback(null);
					}
					if (numberCancelpressbgfilePath != null) {
						numberCancelpressbgfilePath.setCallback(null);
					}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Listens locally for actions named after the settings they change; the matching extras carry
	 * the new values.
	 */
	private void registerSettingsReceiver() {
		if (settingsReceiver == null) {
			settingsReceiver = new SettingsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("pattern_visible");
			filter.addAction("vibration_feedback");
			filter.addAction("random_keyboard");
			filter.addAction("theme");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(settingsReceiver, filter);
		}
	}

	private void unregisterSettingsReceiver() {
		if (settingsReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsReceiver);
			settingsReceiver = null;
		}
	}

	/**
	 * An inner class, so it can reach currentKeypad and applyKeypad on the enclosing view.
	 */
	class SettingsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("pattern_visible")) {
				// A missing extra reads as false, which turns stealth mode on for a pattern
				// keypad.
				boolean visible = intent.getBooleanExtra("pattern_visible", false);
				if (currentKeypad instanceof StealthLockView) {
					((StealthLockView) currentKeypad).setInStealthMode(!visible);
				}
			} else if (action.equals("vibration_feedback")) {
				boolean vibrationFeedback = intent.getBooleanExtra("vibration_feedback", false);
				// Only the two listed view types get the new vibration setting; any other keypad
				// type is left as it is.
				if (currentKeypad instanceof StealthLockView) {
					((StealthLockView) currentKeypad).setTactileFeedbackEnabled(vibrationFeedback);
				} else if (currentKeypad instanceof PasswordKeypadView) {
					((PasswordKeypadView) currentKeypad).setTactileFeedbackEnabled(vibrationFeedback);
				}
			} else if (action.equals("random_keyboard")) {
				// Applied only when the current keypad is a LockScreenView2.
				boolean randomKeyboard = intent.getBooleanExtra("random_keyboard", false);
				if (currentKeypad instanceof LockScreenView2) {
					((LockScreenView2) currentKeypad).setRandomKeyboard(randomKeyboard);
				}
			} else if (action.equals("theme")) {
				// A non-empty pattern theme takes precedence over a number theme. Either one is
				// applied with the keypad it is made for, and with neither the default keypad of
				// the type currently saved is rebuilt.
				String numberTheme = intent.getStringExtra("num_theme");
				String patternTheme = intent.getStringExtra("pattern_theme");
				// With neither theme present, the currently saved type decides which default
				// keypad is rebuilt; 1 (pattern) when unset.
				int mode = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_keypad_type", 1);
				LinearLayout containerView = (LinearLayout) LockScreenView.this.findViewById(R.id.container);
				if(patternTheme != null && !patternTheme.isEmpty()){
					applyKeypad(context,containerView,patternTheme, 1);
				}else if(numberTheme != null && !numberTheme.isEmpty()){
					applyKeypad(context,containerView,numberTheme, 0);
				}else{
					applyKeypad(context,containerView,null, mode);
				}
				updateKeypadLabel();
			}
		}
	}
}
