/*
 * Base class for the screens hosted by the shared FrameActivityGroup. onCreate stores the
 * application context and the class names, hides the title bar, and calls the subclass's initViews
 * to build its layout. Only after that does it wire the header back and home buttons to onClick,
 * which hands navigation to the group. The class also supplies four 3D rotation animations for
 * ViewFlipper tab and page switches, routes the back key to the group's goBack, and restarts the
 * group's ad timer on every pause.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.garbevia.phone.animation.Rotate3dAnimation;
import com.garbevia.phone.application.ZkbrApplication;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Current activity name
     */
    public String activityName;
    /**
     * Fully qualified class name, set in onCreate. It is the key under which the group keeps this
     * page's extras.
     */
    protected String className;
    /**
     * activity context
     */
    public Context context = null;
    /**
     * Index of the page last shown by switchToPage; starts at 0.
     */
    int currentTab = 0;

    /**
     * Group singleton, looked up once when the activity object is built.
     */
    public FrameActivityGroup frameGroup = FrameActivityGroup.getInstance();

    // animation between pages
    private Rotate3dAnimation forwardOutAnim = new Rotate3dAnimation(0.0f, 90.0f, 0.0f, 0.0f, ZkbrApplication.halfScreenWidth, 0.0f);
    /**
     * The forward pair rotates the old page out from 0 to 90 degrees and the new page in from -90
     * to 0; the back pair mirrors it. The pivot x is ZkbrApplication.halfScreenWidth as read when
     * the activity object is built.
     */
    private Rotate3dAnimation forwardInAnim = new Rotate3dAnimation(-90.0f, 0.0f, 0.0f, 0.0f, ZkbrApplication.halfScreenWidth, 0.0f);
    private Rotate3dAnimation backOutAnim = new Rotate3dAnimation(0.0f, -90.0f, 0.0f, 0.0f, ZkbrApplication.halfScreenWidth, 0.0f);
    private Rotate3dAnimation backInAnim = new Rotate3dAnimation(90.0f, 0.0f, 0.0f, 0.0f, ZkbrApplication.halfScreenWidth, 0.0f);

    /**
     * initViews:
     * Init controls for a page
     */
	protected abstract void initViews();

    {
        // rotate 3d animation
        forwardOutAnim.setDuration (500);
        forwardInAnim.setDuration (500);
        backOutAnim.setDuration (500);
        backInAnim.setDuration (500);
    }

    /**
     * Uses className, so it returns the intended bundle only after onCreate has set that field.
     */
    public Bundle getActivityExtras() {
        return frameGroup.getBundleExtra(className);
    }

    /**
     * Does nothing when the current layout has no header logo.
     */
    public void setHeadLogo(int resId) {
        ImageView logo = (ImageView) findViewById(R.id.common_head_logo);
        if (logo != null) {
            logo.setBackgroundResource(resId);
        }
    }

    /**
     * set animation style for right rotation
     */
    public void setForwardAnimation(ViewFlipper viewFlipper) {
        viewFlipper.setInAnimation(forwardInAnim);
        viewFlipper.setOutAnimation(forwardOutAnim);

    }

    /**
     * set animation style for left rotation
     */
    public void setBackwardAnimation(ViewFlipper viewFlipper) {
        viewFlipper.setInAnimation(backInAnim);
        viewFlipper.setOutAnimation(backOutAnim);
    }

    /**
     * switch tab by tabId
     */
    public int switchTab(int tabId, ViewFlipper viewFlipper, int tabCurrent) {
        // Maps tab02 to 1, tab03 to 2 and any other id to 0. A move to a lower index uses the
        // forward animation and a move to a higher one the backward animation. For example,
        // tabCurrent 2 with tab02 gives coord 1, a forward flip and a return of 1. No state is
        // kept, so callers pass the returned value back as tabCurrent.
        int coord = 0;
        switch (tabId) {
            case R.id.tab02:
                coord = 1;
                break;
            case R.id.tab03:
                coord = 2;
                break;
        }

        if (tabCurrent != coord) {
            // set in and out animation
            if (tabCurrent > coord) {
                setForwardAnimation(viewFlipper);
            } else {
                setBackwardAnimation(viewFlipper);
            }

            viewFlipper.setDisplayedChild(coord);
        }

        return coord;
    }

    /**
     * 打开子页面
     */
    public void switchToPage(ViewFlipper viewFlipper, int pageCoord) {
        // set in and out animation
        if (currentTab > pageCoord) {
            setForwardAnimation(viewFlipper);
        } else {
            setBackwardAnimation(viewFlipper);
        }

        // Unlike switchTab, this keeps the index and sets the child even when it is unchanged. A
        // move to the same index uses the backward animation above.
        currentTab = pageCoord;
        viewFlipper.setDisplayedChild(pageCoord);
    }

    /**
     *
     * openPage: set the title text for header
     */
    public void openPage(String title) {
        frameGroup.setTitleText(title);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // The activity registers itself as the listener for both header buttons, so a subclass
        // that overrides onClick must call this method to keep them working.
        int id = v.getId();
        switch (id) {
            case R.id.common_head_back:
                // Back records the flag, then returns to the previous page.
                frameGroup.putStringExtra("isFromHomePage", "0");
                frameGroup.goBack();
                break;

            case R.id.common_head_home:
                // Home navigates the group to its own class.
                frameGroup.navigateTo(FrameActivityGroup.class);
                break;

            default:
                break;
        }
}

	/*
     * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context, so it stays valid beyond this activity.
		context = getApplicationContext();
		// Must come before any setContentView, and subclasses call that in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getLocalClassName can still include a sub-package, as in "ui.MainActivity"; keeping the
		// text after the last dot gives "MainActivity".
		activityName = this.getLocalClassName();
		// filter the prefix
		if (activityName.contains(".")) {
			activityName = activityName.substring(activityName
					.lastIndexOf(".") + 1);
		}

        className = this.getClass().getName();

		// Called once context, className and activityName are set; the header buttons are looked
		// up after it, in the layout it sets.
		initViews();

		View backBtn=findViewById(R.id.common_head_back);
		if(backBtn!=null){
		    backBtn.setOnClickListener(this);
		}

		View homeButton = findViewById(R.id.common_head_home);
		if (homeButton != null) {
		    homeButton.setOnClickListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes to the group and returns true, so the default handling does
		// not finish the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			FrameActivityGroup.getInstance().goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// 当menu展开时此方法被调用
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening.
		return false;
	};

    @Override
    protected void onPause() {
        Log.d("mylog", "Base onPause!");
        super.onPause();
        // The group instance can be null at this point, hence the check before restarting its ad
        // timer.
        if (FrameActivityGroup.getInstance() != null) {
            FrameActivityGroup.getInstance().restartAdTimer();
        }

    }

    @Override
    protected void onResume() {
        Log.d("mylog", "Base onResume!");
        super.onResume();
    }
}
