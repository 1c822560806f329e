/*
 * Hosts the app's pages inside one activity group. The home toolkit keeps its own container, and
 * every other page's window goes into one of two frames that take turns: the new frame slides in
 * as the old one slides out. All navigation calls end in navigateToPage, which picks the
 * containers, starts the page through the LocalActivityManager, runs the paired animations and
 * updates two parallel history lists that goBack pops. Pages share data through string and bundle
 * maps held here, reached through the static getInstance that onCreate sets. onCreate also wires
 * the bottom bar, menu, notification, document copy, ad timer and home loading task.
 */
package com.garbevia.phone;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.ad.ADViewPager;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.NavigationBar;
import com.garbevia.phone.component.NavigationItemListener;
import com.garbevia.phone.toolkit.ToolkitViewPager;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.view.MenuClickListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 1. 底部控制条使用同一个实例
 * 2. 活动页面在两个容器内循环切换
 * 3. 工具箱使用单独容器保存
 */
public class FrameActivityGroup extends ActivityGroup implements
		NavigationItemListener {

	/**
	 * Holds the bottom bar's view; setMenuVisible brings it to the front last so the bar stays
	 * above the menu.
	 */
	RelativeLayout blankLayout;
	/**
	 * Container sliding out in the current transition: the toolkit container when leaving home,
	 * otherwise one of the two page frames.
	 */
	ViewGroup outgoingContainer = null;
	/**
	 * Container shown by the latest navigation; setTitleText writes into it, so it must be set
	 * before that call.
	 */
	ViewGroup incomingContainer = null;
	ViewGroup toolkitContainer = null;
	/**
	 * True while the home toolkit is on screen; navigateToPage uses it to choose between leaving
	 * home and alternating frames.
	 */
	boolean isInitialPage = true;
	/**
	 * Two page frames taken from the layout in onCreate; navigateToPage cycles between them by
	 * currentIndex.
	 */
	ArrayList containerViews;
	/**
	 * Index into containerViews of the frame in use, wrapping 0, 1, 0 as pages follow one another.
	 */
	int currentIndex = 0;

	/** 记录屏幕宽度 */
	int screenWidth = 0;

	/**
	 * Read once in onCreate; containers are laid out with a height of screenHeight - 50.
	 */
	int screenHeight = 0;

	/**
	 * Assigned in onCreate before it is used as the Context for the menu animations and the
	 * notification's PendingIntent; null until then.
	 */
	static Context activityInstance = null;

	/**
	 * Milliseconds for both slide animations of a page change.
	 */
	int animDuration = 300;

	NavigationBar bottomBar = null;

	/**
	 * Class name of this group itself, used as the marker for "home" in navigation and history.
	 */
	String rootActivity;

	/**
	 * Class name of the page on screen; compared against new targets so selecting the current page
	 * does nothing.
	 */
	String currentActivity;

	String currentTitle;

	boolean isMenuShown = false;

	MenuClickListener menuController;

	NotificationManager notificationManager;

	/**
	 * Starts at -1; onKeyDown clears the bar highlight on back only when it is zero or more.
	 */
	int pageIndex = -1;

	ViewGroup menuFrame;

	View menuMask;

	Animation menuShowAnimation;

	Animation menuHideAnimation;

	BMapManager mapManager = null;

	/**
	 * Stack of class names for goBack, kept in step with historyTitles: both are pushed, popped
	 * and cleared together.
	 */
	List historyClasses = new ArrayList();

	List historyTitles = new ArrayList();

	/**
	 * Delay and period, in milliseconds, for rotating the top banner after showTopBanner.
	 */
	int adIntervalMillis = 5000;

	/**
	 * Values pages leave for each other, read with getStringExtra; a later put for a key replaces
	 * the earlier one.
	 */
	HashMap stringExtras;

	/**
	 * Bundles keyed by the target page's class name when set through navigateToWithBundle or
	 * navigateToWithTitleAndBundle.
	 */
	HashMap bundleExtras;

	ADViewPager topBannerPager = null;

	private String productsDirPath = "mnt/sdcard/ARNMDocument/ARNMPorducts/";

	private String relatedDirPath = "mnt/sdcard/ARNMDocument/ARNMRelated/";

	private String healthLectureDirPath = "mnt/sdcard/ARNMDocument/ARNMHealthLecture/";

	private String documentDirPath = "mnt/sdcard/ARNMDocument/";

	/**
	 * Timer running CountdownTask every second; restartAdTimer and stopAdTimer keep at most one
	 * alive.
	 */
	Timer adTimer = null;

	/**
	 * One listener instance shared by the back buttons of both page frames.
	 */
	View.OnClickListener backClickListener = new FrameNavClickListener(this);

	/**
	 * Returns null until onCreate has run, and afterwards the group created most recently.
	 */
	public static FrameActivityGroup getInstance() {
		return (FrameActivityGroup) activityInstance;
	}

	/**
	 * Clears the inner "container" of frame 0 or 1 without touching the frame's title bar.
	 */
	private void clearContainerAt(int index) {
		ViewGroup pageFrame = (ViewGroup) containerViews.get(index);
		clearContainer(pageFrame);
	}

	private void showNotification(int icon, String tickerText) {
		// Tapping the notification reopens this group; NEW_TASK lets the intent start from outside
		// an activity.
		Intent notificationIntent = new Intent(this, FrameActivityGroup.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(
				activityInstance, 0, notificationIntent, 0);

		Notification notification = new Notification();
		// FLAG_NO_CLEAR keeps the notification until exitApp calls cancelAll.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.icon = icon;
		notification.tickerText = tickerText;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentIntent = contentIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, tickerText);
		// Posting again with the same AppConstants.notificationId replaces the earlier
		// notification instead of adding one.
		notificationManager.notify(AppConstants.notificationId, notification);
	}

	private void copyAssets(AssetManager assetManager) throws IOException {

		// Lists the top level of the assets; only the three document folders named below are
		// copied, and files in them are copied flat, one level deep.
		String[] top_files = assetManager.list("");
		if (top_files != null) {
			for (int i = 0; i < top_files.length; i++) {
				String dirname = top_files[i];

				if (dirname.equals("ARNMHealthLecture")
						|| dirname.equals("ARNMPorducts")
						|| dirname.equals("ARNMRelated")) {
					String[] sub_files = assetManager.list(dirname);
					for (int j = 0; j < sub_files.length; j++) {
						copyAssetFile(assetManager, dirname, sub_files[j]);
					}
				}

			}
		}
	}

	/**
	 * Copies one asset to the matching folder under the document directory. Four known file names,
	 * matched case-insensitively, are written under display names instead; for example
	 * "MIANMO.doc" in ARNMPorducts is saved under its mapped name, and any other name keeps its
	 * own.
	 */
	private void copyAssetFile(AssetManager assetManager, String dirname,
			String filename) throws IOException {
		InputStream in;
		in = assetManager.open(dirname + "/" + filename);

		if (filename.equalsIgnoreCase("2013yuekan.doc")) {
			filename = "2013年第二期《博源月刊》(体系年会专刊).doc";
		} else if (filename.equalsIgnoreCase("mianmo.doc")) {
			filename = "博源强力净白无瑕面膜.doc";
		} else if (filename.equalsIgnoreCase("shiyeshouce.ppt")) {
			filename = "事业说明手册.ppt";
		} else if (filename.equalsIgnoreCase("chunjiyangsheng.doc")) {
			filename = "春季养生重在五脏.doc";
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(
					"mnt/sdcard/ARNMDocument/" + dirname + "/" + filename);
			byte[] buffer = new byte[1024];
			int read;
			// Reads up to 1024 bytes per pass and stops when read returns -1 at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The nested finally closes the output stream even when closing the input throws.
			try {
				in.close();
			} finally {
				if (out != null)
					out.close();
			}
		}
	}

	/**
	 * Frames hold their pages in a child tagged "container"; a frame without one is left as it is.
	 */
	void clearContainer(ViewGroup pageFrame) {
		ViewGroup container = (ViewGroup) pageFrame.findViewWithTag("container");
		if (container != null)
			container.removeAllViews();
	}

	/**
	 * Showing raises the mask, then the menu, then the bottom bar, so the bar ends up on top, with
	 * the menu above the mask. Hiding only starts the slide-out and attaches
	 * HideViewsAnimationListener to it. isMenuShown changes at once, before any animation ends.
	 */
	private void setMenuVisible(boolean visible) {
		if (visible) {
			menuMask.setVisibility(View.VISIBLE);
			menuMask.bringToFront();
			menuFrame.setVisibility(View.VISIBLE);
			menuFrame.startAnimation(menuShowAnimation);
			menuFrame.bringToFront();
			blankLayout.bringToFront();
		} else {
			menuFrame.startAnimation(menuHideAnimation);
			menuHideAnimation
					.setAnimationListener(new HideViewsAnimationListener(this));
		}
		isMenuShown = visible;
	}

	final void showTopBanner(String jsonString) {
		// Parses the ad list into the pager before the rotation task starts, so the first rotation
		// finds the pages in place.
		topBannerPager.parseAds(jsonString);
		// 设置循环滚动的图片; the timer is cancelled once the group is destroyed
		if (!isDestroyed())
			rotationTimer.schedule(adRotationTask, adIntervalMillis,
					adIntervalMillis);
	}

	/**
	 * Runs once per install: the "copyfile" user-info flag is set only after every asset copies.
	 * Folders are created only while external storage is mounted. Any failure shows the exception
	 * message in a toast and leaves the flag unset, so the copy is tried again on the next launch.
	 */
	private void prepareDocuments() {
		Object copied = ZkbrApplication.getUserInfo("copyfile");
		if (!copied.toString().equals("true")) {
			// SDCard Mounted
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file_documentDir = new File(documentDirPath);
				if (!file_documentDir.exists()) {
					file_documentDir.mkdirs();
				}

				File file_healthLectureDir = new File(healthLectureDirPath);
				if (!file_healthLectureDir.exists()) {
					file_healthLectureDir.mkdirs();
				}

				File file_relatedDir = new File(relatedDirPath);
				if (!file_relatedDir.exists()) {
					file_relatedDir.mkdirs();
				}

				File file_productsDir = new File(productsDirPath);
				if (!file_productsDir.exists()) {
					file_productsDir.mkdirs();
				}
			}

			AssetManager assetManager = getAssets();
			try {
				copyAssets(assetManager);
				ZkbrApplication.putUserInfo("copyfile", "true");

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Posts a blocking request for the ad service's full list, for the current customer and
	 * organisation, and returns the server's raw reply string.
	 */
	final String requestAdList() {

		ServerRequest sr = new ServerRequest();
		HashMap paramsCheckKey = new HashMap();
		paramsCheckKey.put("servicename", "AdService");
		paramsCheckKey.put("action", "getall");
		paramsCheckKey.put("customerno", ZkbrApplication.getCustomerNo());
		paramsCheckKey.put("orgID", ZkbrApplication.getOrgId());
		String result = sr.postMap(paramsCheckKey, "");
		return result;
	}

	private void startAdTimer() {
		adTimer = new Timer();
		// Runs CountdownTask at once and then every 1000 ms on the timer's own thread.
		CountdownTask timerTask = new CountdownTask(this);
		adTimer.schedule(timerTask, 0, 1000);
	}
	
    /**
     * 返回StringExtra信息
     */
    public String getStringExtra(String key) {
        // Returns an empty string, never null, for a null or unknown key.
        if (key == null)
            return "";
        if (stringExtras.containsKey(key)) {
            return (String)stringExtras.get(key);
        }
        return "";
    }

    public void navigateTo(Class activity) {
        this.navigateToPage(activity, "", false, false);
    }

    /**
     * Stores the bundle under the target's class name, so the page can find it with getBundleExtra
     * after it starts.
     */
    public void navigateToWithBundle(Class activity, Bundle bundle) {
        this.putBundleExtra(activity.getName(), bundle);
        this.navigateToPage(activity, "", false, false);
    }

    public void navigateToWithTitle(Class activity, String title) {
        this.navigateToPage(activity, title, false, false);
    }

    public void navigateToWithTitleAndBundle(Class activity, String title, Bundle bundle) {
        this.putBundleExtra(activity.getName(), bundle);
        this.navigateToPage(activity, title, false, false);
    }

    /**
     * Case selection: from home, both frames are cleared and the one at currentIndex receives the
     * page. From a page to home, the toolkit returns and isInitialPage goes back to true. Page to
     * page moves currentIndex to the other frame, so with index 0 the new page goes into frame 1
     * and frame 0 slides out. A request for home while home is already shown returns early.
     */
    public void navigateToPage(Class activity, String title, boolean hideForward, boolean isBackPressed)
    {
        String className = activity.getName();
        String prevClassName = currentActivity;
        String prevTitle = currentTitle;
        currentTitle = title;
        currentActivity = className;

        // Home has no activity window of its own; choosing it only shows the toolkit container
        // again.
        boolean showHomePage = className.equals(rootActivity);
        if (isInitialPage && showHomePage) {
            return;
        }

        // 显示即将访问的页面
        ViewGroup spareContainer = null;
        if (isInitialPage) {
            outgoingContainer = toolkitContainer;
            // 清空一个容器内容留用
            clearContainerAt(0);
            // 清空另一个容器内容留用
            clearContainerAt(1);
            // 使用被隐藏的容器
            incomingContainer = (ViewGroup) containerViews.get(currentIndex);
            spareContainer = (ViewGroup) incomingContainer.findViewWithTag("container");
            isInitialPage = false;
        } else {
            // 显示主页则回到工具箱
            outgoingContainer = (ViewGroup) containerViews.get(currentIndex);
            if (showHomePage) {
                incomingContainer = toolkitContainer;
                isInitialPage = true;
            } else {
                // 循环显示他们, 使用被隐藏的容器
                currentIndex++;
                if (currentIndex >= containerViews.size())
                    currentIndex = 0;
                incomingContainer = (ViewGroup) containerViews.get(currentIndex);
                spareContainer = (ViewGroup) incomingContainer.findViewWithTag("container");
                isInitialPage = false;
            }
        }
        // 设置初始容器位置和显示页面信息
        incomingContainer.layout(screenWidth, 0, screenWidth, screenHeight - 50);
        if(isBackPressed) {
            incomingContainer.layout(0, 0, 0, screenHeight - 50);
        }

        incomingContainer.setVisibility(View.VISIBLE);
        if (!showHomePage) {
            ViewGroup titleContainer = (ViewGroup) incomingContainer.findViewWithTag("title_bg");
            // incomingContainer中找到标签为_buttonBack的按钮
            View backButton = incomingContainer.findViewWithTag("_buttonBack");
            // An empty title hides the whole title bar; any other title shows the bar and its back
            // button.
            if (title.length() == 0) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
            TextView titleView = (TextView) titleContainer.findViewWithTag("title_text");
            titleView.setText(title);

            // 开始新的页面并加入之前的页面
            // A back move resumes the page kept below (LocalActivityManager restarts a page whose
            // intent has CLEAR_TOP), so it keeps its state and reads what a page returned to it.
            Window window = getLocalActivityManager().startActivity(className,
                    new Intent(this, activity)
                            .addFlags(isBackPressed ? 0 : Intent.FLAG_ACTIVITY_CLEAR_TOP));
            View view = window.getDecorView();
            // Only a page frame has a spare "container"; the toolkit container receives no window.
            if (spareContainer != null) {
                spareContainer.removeAllViews();
                spareContainer.addView(view);
            }

        }
        // Raising the incoming frame keeps it above the outgoing one while both move.
        incomingContainer.bringToFront();

        outgoingContainer.layout(-screenWidth, 0, -screenWidth, screenHeight - 50);
        if(isBackPressed) {
            outgoingContainer.layout(screenWidth, 0, screenWidth, screenHeight - 50);
        }

        // Forward, the outgoing frame slides from 0 to -screenWidth, so with a width of 480 it
        // ends at -480; a back move sends it to +480 instead.
        TranslateAnimation appearAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -screenWidth,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);

        if(isBackPressed) {
            appearAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, screenWidth,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        }

        appearAnimation.setDuration(animDuration);
        // Fill-after keeps each frame at its end position once the animation stops.
        appearAnimation.setFillAfter(true);
        // Receives hideForward and the previous class name when the outgoing animation ends.
        appearAnimation.setAnimationListener(new TabRemoveAnimationListener(
                this, hideForward, prevClassName));

        outgoingContainer.startAnimation(appearAnimation);

        // The incoming frame slides from the right edge to 0 forward, and from the left edge to 0
        // on a back move, mirroring the outgoing frame.
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, screenWidth,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);

        if(isBackPressed) {
            Log.d("mylog","isBackPressed true");
            showAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, -screenWidth,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
        }

        showAnimation.setDuration(animDuration);
        showAnimation.setFillAfter(true);
        incomingContainer.startAnimation(showAnimation);

        // History rules: leaving home starts a fresh history, and a forward move pushes the page
        // being left, but never home. For example, home → A → B leaves [A]. goBack from B pops A
        // and pushes nothing, and a further goBack finds the list empty and returns home.
        if (prevClassName.equals(rootActivity)) {
            historyClasses.clear();
            historyTitles.clear();
        }

        if (!isBackPressed && !prevClassName.equals(rootActivity)) {
            historyClasses.add(prevClassName);
            historyTitles.add(prevTitle);
        }
    }


    public void putBundleExtra(String key, Bundle bundle) {
        if (key == null)
            return;
        if (bundleExtras.containsKey(key)) {
            bundleExtras.remove(key);
        }
        bundleExtras.put(key, bundle);
    }

    public void putStringExtra(String key, String value) {
        if (key == null)
            return;
        if (stringExtras.containsKey(key)) {
            stringExtras.remove(key);
        }
        stringExtras.put(key, value);
    }

    /**
     * Does nothing when the target is already on screen; an unknown class name is printed and the
     * navigation skipped.
     */
    public void navigateToClassName(String className, String title, boolean hideForward) {
        // 相同界面不起作用，如主界面没有回退，仍然是主界面
        if (className.equals(currentActivity)) {
            Log.d("", "click the same activity!!!");
        } else {
            Class clazz;
            try {
                clazz = Class.forName(className);
                navigateToPage(clazz, title, hideForward, false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public Bundle getBundleExtra(String key) {
        if (key == null)
            return null;
        if (bundleExtras.containsKey(key)) {
            return (Bundle) bundleExtras.get(key);
        }
        return null;
    }

    public void clearHistory() {
        historyClasses.clear();
        historyTitles.clear();
    }

    public void openPage(String className, String title) {
        navigateToClassName(className, title, false);
    }

    /**
     * Hides the soft keyboard and drops focus first, so it does not stay open over the page being
     * revealed.
     */
    public void goBack() {

        InputMethodManager imputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imputMethodManager.isActive()) {
            View focusedView = getWindow().getCurrentFocus();
            if (focusedView != null) {
                imputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
                focusedView.clearFocus();
            }
        }

        if (historyClasses.size() > 0) {
            // Reads and removes the last class and title together, keeping the two lists the same
            // length.
            String className = (String) historyClasses.get(historyClasses.size()-1);
            String title = (String) historyTitles.get(historyTitles.size()-1);

            historyClasses.remove(historyClasses.size()-1);
            historyTitles.remove(historyTitles.size()-1);

            Class clazz;
            try {
                // Marks the target page as reached by going back, not from home;
                // onNavigationSelected sets the same key to "1".
                putStringExtra("isFromHomePage","0");
                clazz = Class.forName(className);
                navigateToPage(clazz, title, true, true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // 返回主页
            navigateToPage(FrameActivityGroup.class, "", true, true);
        }
    }

    /**
     * Changes the title of whichever container was shown last; the toolkit container may have no
     * title bar, hence the null check.
     */
    public void setTitleText(String title) {
        // incomingContainer中找到标签为title_bg的容器显示
        ViewGroup titleContainer = (ViewGroup) incomingContainer.findViewWithTag("title_bg");
        if (titleContainer != null) {
            titleContainer.setVisibility(View.VISIBLE);
            TextView view = (TextView) titleContainer.findViewWithTag("title_text");
            view.setText(title);
        }
    }

	@Override
	public void onNavigationSelected(String handler, String title) {
		boolean hideForward = false;
		Class clazz;

		if (isMenuShown) {
			setMenuVisible(false);
		}

		if (currentActivity.equalsIgnoreCase(handler)) {
			return;
		}

		if (handler.length() == 0) {
			bottomBar.highlightItem("");
		} else {
			try {
				if (ZkbrApplication.isOpenModule()
						|| (!(title.equalsIgnoreCase("当期薪资") || title
								.equalsIgnoreCase("账户余额")))) {
					// History is cleared and currentActivity is reset to home before navigating.
					// Because of that, navigateToPage sees home as the previous page and pushes
					// nothing. A bar item starts its page afresh, as a grid cell does.
					historyClasses.clear();
					historyTitles.clear();
					currentActivity = rootActivity;
					putStringExtra("isFromHomePage", "1");
					clazz = Class.forName(handler);
					// Passed as isBackPressed, so a bar item that leads home plays the reverse
					// slide; every other item plays the forward slide.
					hideForward = handler.equalsIgnoreCase(rootActivity);
					navigateToPage(clazz, title, true, hideForward);
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child result whose action is "exit", in any case, closes this group.
		if (data != null && "exit".equalsIgnoreCase(data.getAction())) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_activitygroup);

		rootActivity = getClass().getName();
		currentActivity = rootActivity;
		currentTitle = "";
		activityInstance = this;
		stringExtras = new HashMap();
		bundleExtras = new HashMap();
        blankLayout = (RelativeLayout) findViewById(R.id.blank);

        // 获取屏幕相关尺寸
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
		// 加入两个渐变显示的页面容器
        toolkitContainer = (ViewGroup) findViewById(R.id.toolkit_container);
        topBannerPager = (ADViewPager) findViewById(R.id.topBanner);

		containerViews = new ArrayList();
        containerViews.add((ViewGroup) findViewById(R.id.containerBody));
        containerViews.add((ViewGroup) findViewById(R.id.containerBody2));

        menuMask = findViewById(R.id.menu_mask);
        blankLayout = (RelativeLayout) findViewById(R.id.blank);
        // 预留一个位置给底部控制条
        blankLayout.removeAllViews();
        bottomBar = NavigationBar.getInstance();
        bottomBar.bringToFront();
        bottomBar.setNavigationVisibility(View.VISIBLE);
        bottomBar.setListener(this);
        blankLayout.addView(bottomBar.getView());

        menuFrame = (ViewGroup) findViewById(R.id.menuframe);
        menuController = new MenuClickListener(menuFrame);

		menuShowAnimation = AnimationUtils.loadAnimation(activityInstance,
				R.anim.push_up_in);
        menuHideAnimation = AnimationUtils.loadAnimation(activityInstance,
				R.anim.push_down_out);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posts the notification that stays on screen until exitApp calls cancelAll.
        showNotification(R.drawable.ic_notification, getResources().getString(
				R.string.app_notification_text));
        mapManager = ZkbrApplication.getMapManager();

        Button containerBackButton = (Button)findViewById(R.id.containerBodyBackButton);
        containerBackButton.setOnClickListener(backClickListener);
        Button containerBackButton_2 = (Button)findViewById(R.id.containerBody2BackButton);
        containerBackButton_2.setOnClickListener(backClickListener);

        prepareDocuments();

        restartAdTimer();

        //启动
        new LoadHomeTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adding one item makes the menu key reach onMenuOpened, where the custom menu is shown
		// instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back is always consumed: it closes the menu or clears the bar
		// highlight, and it never finishes the activity. Repeats and other keys go to the default
		// handling.
		boolean retValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isMenuShown) {
				setMenuVisible(false);
			} else {
				if (pageIndex >= 0) {
					onNavigationSelected("", "");

				}
			}
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the system options menu from opening, leaving only the custom menu
		// frame on screen.
		if (!isMenuShown) {
			setMenuVisible(true);
		}
		return false;
	}

	/**
	 * Drives the banner rotation that showTopBanner schedules; cancelled in onDestroy.
	 */
	Timer rotationTimer = new Timer();

	@Override
	protected void onPause() {
		// Location updates are registered in onResume and removed here, so they run only while the
		// group is in the foreground.
		mapManager.getLocationManager().removeUpdates(locationListener);
		mapManager.stop();
		com.umeng.a.a_2.a(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops both timers so that none of their tasks runs after the group is destroyed.
		stopAdTimer();
		rotationTimer.cancel();
		super.onDestroy();
	}

	LocationListener locationListener = new LocationUpdateListener(this);

	@Override
	protected void onResume() {
		// Pairs with onPause; the toolkit pager is also initialised again on every resume.
		mapManager.getLocationManager().requestLocationUpdates(locationListener);
		mapManager.start();
		ToolkitViewPager toolkitPager = (ToolkitViewPager) findViewById(R.id.toolkitpager);
		toolkitPager.init();
		com.umeng.a.a_2.b(this);

		super.onResume();

	}

	Handler messageHandler = new FrameUiHandler(this);

	TimerTask adRotationTask = new RefreshTimerTask(this);

	Handler updateHandler = new FrameErrorHandler(this);

	public void stopAdTimer() {
		if(adTimer != null)
		{
			adTimer.cancel();
			adTimer = null;
		}
		// The second assignment repeats the first and has no further effect.
		adTimer = null;
	}

	public void restartAdTimer() 
	{
		// Cancels any running timer before starting a new one, so only one CountdownTask schedule
		// is ever active.
		if(adTimer != null)
		{				
			adTimer.cancel();				
			adTimer = null;
			startAdTimer();
		}
		else{
			startAdTimer();
		}
	}

	/**
	 * Empties every container and destroys the bar, then cancels all notifications, which is the
	 * only thing that removes the no-clear notification. It finishes the group and ends the
	 * process, so nothing after it runs.
	 */
	public void exitApp() {
		if (outgoingContainer != null) {
			outgoingContainer.removeAllViews();
		}
		if (incomingContainer != null) {
			incomingContainer.removeAllViews();
		}
		if (toolkitContainer != null) {
			toolkitContainer.removeAllViews();
		}
		if (blankLayout != null) {
			blankLayout.removeAllViews();
		}
		if (bottomBar != null) {
			bottomBar.destroy();
		}
		notificationManager.cancelAll();
		finish();
		// 强制杀死进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
