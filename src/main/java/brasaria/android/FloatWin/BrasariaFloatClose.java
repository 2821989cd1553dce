/*
 * Runs a draggable floating button in its own overlay window. Its position lives in the shared
 * static BrasariaFloatManager.mParams and is saved to the brasaria_floatwin preferences. The
 * container takes all touches itself: a press cancels the image timers, and movement beyond a
 * 5-pixel dead zone drags the window and lazily adds a bottom-right launcher window. A release
 * either counts as a tap or snaps the button to the nearer screen side. After each release, a
 * 3-second timer swaps in another image and starts a 2-second timer that shows a half-edge image,
 * and refresh picks the image from side, feedback flag and hidden state.
 */
package brasaria.android.FloatWin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

/**
 * Floating button placed in a WindowManager window at BrasariaFloatManager.mParams. Dragging moves
 * it and snaps it to the nearer side, a tap opens the user center, and dropping it over the
 * launcher at the bottom asks whether to hide it.
 */
public class BrasariaFloatClose extends LinearLayout
{

	/**
	 * Kept so init, which runs from the constructors, can inflate layouts, look up resources and
	 * reach the window service.
	 */
	private Context mContext;
	private ImageView mIBtn;
	/**
	 * Inflated layout used only as a source for the button image, which is moved out of it into
	 * this container.
	 */
	private View mButtonView;
	/**
	 * Static, so one launcher window is shared by all instances and is also reachable from the
	 * static isReadyToLaunch; null means no launcher window is currently added.
	 */
	private static BrasariaFloatLauncher mLauncher;
	private int mScreenHeight; // 屏幕高度
	private int mScreenWidth; // 屏幕宽度
	private CountDownTimer mTransparentTimer; // 计时器
	private static final int TIME_TRANSPARENT = 3; // 透明度时间
	private CountDownTimer mHideTimer; // 计时器
	private boolean mIsTransparent; // 是否超过透明时间
	/**
	 * Offset of the touch inside the button at ACTION_DOWN, subtracted in updatePosition so the
	 * point under the finger stays under it while dragging.
	 */
	private int mXInView; // 点击悬浮窗点
	private int mYInView;
	/**
	 * Raw screen position of the press; 0 means unset, so only the first ACTION_DOWN after a
	 * release records it, and ACTION_UP resets both to 0.
	 */
	private int mPressDownX = 0; // 点击时 悬浮窗点坐
	private int mPressDownY = 0; // 点击时 悬浮窗点坐标
	/**
	 * True when the window's x is closer to the left edge than to the right, which selects the
	 * left-edge images.
	 */
	private boolean mIsRightBigger;
	/**
	 * True while the half-edge image is showing; a tap in that state restores the full button
	 * instead of opening the user center.
	 */
	private boolean mIsHide;

	/**
	 * Holds float_x and float_y, written on every drag release and read back in init.
	 */
	private SharedPreferences mSharedPreferences;

	private BrasariaFloatUtils mBrasariaFloatUtils;

	/**
	 * Static copy of the display height taken in init, read by isReadyToLaunch, which has no
	 * instance to read mScreenHeight from.
	 */
	private static int mLauncherScreenHeight;

	public WindowManager.LayoutParams launcherParams;

	private Brasaria_Tip mBrasaria_Tip;

	/**
	 * Looked up from the context on every call rather than cached.
	 */
	private WindowManager getWM()
	{
		return (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
	}

	private void init()
	{
		Logs.i("info", "winClose init");

		// Inflates with a null root, then detaches the image from its inflated parent before
		// adding it here, because a view may have only one parent and addView would otherwise
		// throw.
		mButtonView = LayoutInflater.from(mContext).inflate(
				Brasaria_GetResId.GetId(mContext, "brasaria_float_layout",
						"layout"), null);

		mIBtn = (ImageView) mButtonView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_float_out", "id"));
		((ViewGroup) mButtonView).removeView(mIBtn);
		addView(mIBtn);

		DisplayMetrics dm = new DisplayMetrics();
		getWM().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mLauncherScreenHeight = dm.heightPixels;

		mScreenHeight = dm.heightPixels;
		BrasariaFloatManager.mParams.y = mScreenHeight / 2;

		Logs.i("info", "mScreenWidth=" + mScreenWidth + "mScreenHeight=" + mScreenHeight);

		this.mSharedPreferences = mContext.getSharedPreferences(
				"brasaria_floatwin", Context.MODE_PRIVATE);

		// Saved position from the last drag; with nothing saved the button starts at the left
		// edge, halfway down, e.g. y = 960 on a 1920-pixel-high display.
		int x = this.mSharedPreferences.getInt("float_x", 0);
		int y = this.mSharedPreferences.getInt("float_y", mScreenHeight / 2);

		Logs.i("info", "mScreenWidth="+mScreenWidth+"mScreenHeight="+mScreenHeight+"float_x="+x+"float_y="+y);
		
		BrasariaFloatManager.mParams.x = x;
		BrasariaFloatManager.mParams.y = y;
		mIsHide = false;
		mBrasariaFloatUtils = new BrasariaFloatUtils();
		mBrasariaFloatUtils.startFloat();

	}

	/**
	 * Reads fresh display metrics so a changed screen size is taken into account; on a
	 * 1080-pixel-wide screen, x = 0 gives left 0 < right 1080 so mIsRightBigger is true, while x =
	 * 1080 gives false.
	 */
	private void updateIsRightBigger()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWM().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		int winX = BrasariaFloatManager.mParams.x;

		int left = winX;
		int right = mScreenWidth - winX;

		mIsRightBigger = left < right;

	}

	/**
	 * Both constructors store the context before calling init, since init needs it for inflation,
	 * preferences and the window service.
	 */
	private BrasariaFloatClose(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public BrasariaFloatClose(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	@Override
	// 重写布局
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Gives the single image the same bounds this container was given, so it fills the
		// floating window.
		mIBtn.layout(l, t, r, b);
	}

	@Override
	// 计算绘图
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Adds the launcher window only once: while the static launcher exists further calls do
	 * nothing, and END | BOTTOM gravity anchors it to the bottom-right corner.
	 */
	@SuppressLint("InlinedApi")
	public void createLauncher()
	{
		if(mLauncher == null)
		{
			mLauncher = new BrasariaFloatLauncher(mContext);
			launcherParams = new WindowManager.LayoutParams();
			launcherParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			launcherParams.format = PixelFormat.RGBA_8888;
			launcherParams.gravity = Gravity.END | Gravity.BOTTOM;

			getWM().addView(mLauncher, launcherParams);
		}
	}

	/**
	 * True when the button's left edge is strictly right of the launcher image's left edge, its
	 * right edge (x plus window width) is strictly left of the image's right edge, and y plus the
	 * launcher height plus a 50-pixel margin reaches the stored display height; e.g. with height
	 * 1920 and launcher height 300, y must be at least 1570. It dereferences the static launcher
	 * without a null check, so it relies on createLauncher having run.
	 */
	@SuppressLint("NewApi")
	public static boolean isReadyToLaunch(float x, float y)
	{
		if(BrasariaFloatManager.mParams.x > mLauncher.launcherImg.getX()
				&& (BrasariaFloatManager.mParams.x + BrasariaFloatManager.mParams.width) < (mLauncher.launcherImg
						.getX() + mLauncher.launcherImg.getWidth())
				&& (BrasariaFloatManager.mParams.y + mLauncher.height + 50) >= mLauncherScreenHeight)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Claims down, move and up events so they reach this container's onTouchEvent instead of
		// the child image; other actions are not intercepted.
		boolean flag = false;
		int action = ev.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				Logs.i("info", "down");
				flag = true;
				break;
			case MotionEvent.ACTION_MOVE:
				Logs.i("info", "move");
				flag = true;
				break;
			case MotionEvent.ACTION_UP:
				Logs.i("info", "up");
				flag = true;
				break;
		}
		return flag;

	}

	@SuppressLint({"ClickableViewAccessibility", "NewApi"})
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean flag = false;

		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_MOVE:
			{
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				// Any move event, even one inside the dead zone, clears the hidden state before
				// the dead-zone test.
				mIsHide = false;

				// Dead zone of 5 pixels each way around the press point: with a press at (100,
				// 200), a move to (104, 197) is consumed and ignored, while (106, 200) drags.
				if (x >= mPressDownX - 5 && x <= mPressDownX + 5
						&& y >= mPressDownY - 5 && y <= mPressDownY + 5)
				{

					return true;
				}
				Logs.i("info", "ACTION_MOVE:mPressDownX=" + mPressDownX + " pressUpX=" + x + " mPressDownY=" + mPressDownY + " pressUpY=" + y);
				updatePosition((int) event.getRawX(), (int) event.getRawY());

				// The launcher window is added on the first real drag step, and on each step it is
				// told whether the button is over it.
				createLauncher();
				if (mLauncher != null)
				{
					mLauncher.updateLauncherStatus(isReadyToLaunch(
							event.getRawX(),
							event.getRawY()));
				}

				break;
			}
			case MotionEvent.ACTION_DOWN:
			{

				// Stops both image timers so the button stays on its normal image while held.
				if (mTransparentTimer != null)
				{
					mTransparentTimer.cancel();
				}
				if (mHideTimer != null)
				{
					mHideTimer.cancel();
				}
				mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
						"brasaria_float_on", "drawable"));
				mXInView = (int) event.getX();
				mYInView = (int) event.getY();

				if(mPressDownX == 0)
				{
					mPressDownX = (int) event.getRawX();
				}
				if(mPressDownY == 0)
				{
					mPressDownY = (int) event.getRawY();
				}
				Logs.i("info", "当前的X轴=" + mPressDownX + "当前的Y轴=" + mPressDownY);
				// A launcher left from a previous drag is removed at every press; the next real
				// move adds it again.
				if (mLauncher != null)
				{
					getWM().removeView(mLauncher);
					mLauncher = null;
					Logs.i("info", "mLauncher removeView!!");
				}
				return flag;
			}
			case MotionEvent.ACTION_UP:
			{
				Logs.i("info", "MotionEvent.ACTION_UP");
				int pressUpX = (int) event.getRawX();
				int pressUpY = (int) event.getRawY();
				Logs.i("info", "mPressDownX=" + mPressDownX + " pressUpX=" + pressUpX + " mPressDownY=" + mPressDownY + " pressUpY=" + pressUpY);
				// Every release restarts the 3-second timer that leads to the click and then
				// half-edge images, whether it was a tap or a drag.
				startTransparentTimer();

				if (pressUpX >= mPressDownX - 5
						&& pressUpX <= mPressDownX + 5
						&& pressUpY >= mPressDownY - 5
						&& pressUpY <= mPressDownY + 5)
				{
					// Both press coordinates go back to 0 so the next ACTION_DOWN records a fresh
					// press point.
					mPressDownX = 0;
					mPressDownY = 0;

					Logs.i("info", "点击事件");
					// A tap on the half-edge button only brings back the full image; a tap on the
					// full button opens the user center on the activity kept by
					// Brasaria_Entry_Model.
					if (mIsHide)
					{
						mIsHide = false;
						mIBtn.setImageResource(Brasaria_GetResId.GetId(
								mContext, "brasaria_float_on", "drawable"));
						this.refresh();
					}
					else
					{
						Brasaria_Account.UserCenter_Menu(Brasaria_Entry_Model.mActivity);
					}
					mIsHide = false;

					return true;
				}
				else
				{
					Logs.i("info", "MotionEvent.ACTION_UP START MOVE");
					mPressDownX = 0;
					mPressDownY = 0;

					Logs.i("info", "mScreenHeight=" + mScreenHeight + " and mScreentWidth=" + mScreenWidth);

					// Raw touch minus the touch offset in the view gives the window's left edge on
					// screen; e.g. on a 1080-pixel screen, raw x 430 with offset 30 gives left 400
					// and right 680, so the button goes to x = 0.
					int left = (int) (event.getRawX() - event.getX());
					int right = mScreenWidth - left;

					Logs.i("info", "left=" + left + " and right=" + right);

					SharedPreferences.Editor edit = this.mSharedPreferences.edit();

					// Both branches save the chosen side and current y so init restores them, but
					// they start the slide only when the manager reports the button as shown.
					if (left < right)
					{
						if (BrasariaFloatManager.getInstance().mCloseShown)
						{
							new MagneticMoveTask(0, BrasariaFloatManager.mParams.y).execute();
						}
						edit.putInt("float_x", 0);
						edit.putInt("float_y", BrasariaFloatManager.mParams.y);
						edit.apply();
					}
					else
					{
						edit.putInt("float_x", mScreenWidth);
						edit.putInt("float_y", BrasariaFloatManager.mParams.y);
						edit.apply();

						if (BrasariaFloatManager.getInstance().mCloseShown)
						{
							new MagneticMoveTask(mScreenWidth, BrasariaFloatManager.mParams.y)
									.execute();
						}
					}

					// Dropped over the launcher: a confirmation dialog asks before hiding the
					// button.
					if (isReadyToLaunch(event.getX(), event.getY()))
					{
						mBrasaria_Tip = new Brasaria_Tip(
								Brasaria_Entry_Model.mActivity, false,
								Brasaria_GetResId.GetString(mContext,
										"brasaria_float_la_confirm"),
								Brasaria_GetResId.GetString(mContext,
										"brasaria_float_la_cancel"),
								Brasaria_GetResId.GetString(mContext,
										"brasaria_float_la_tiptext"),
								new Brasaria_Tip.OnTipClickListener()
								{
									@SuppressLint("InlinedApi")
									@Override
									public void onClickConfirm()
									{
										// Confirm hides the button; only if the launcher is still
										// present does it remove the launcher, reset the manager
										// and register a sensor listener that, once the button is
										// neither shown nor closed, rebuilds and shows it and
										// unregisters itself.
										BrasariaFloatManager.getInstance().gone();
										if(mLauncher != null)
										{
											getWM().removeView(mLauncher);
											mLauncher = null;
											BrasariaFloatSensor.getInstance().registerListener(new BrasariaFloatSensor.BrasariaSensorListener()
											{
												@Override
												public void callback()
												{
													if(!BrasariaFloatManager
															.getInstance().mCloseShown
															&& !BrasariaFloatManager.getInstance().mIsClose)
													{
														BrasariaFloatManager.getInstance().init();
														BrasariaFloatManager.getInstance().show();
														BrasariaFloatSensor.getInstance().unregisterListener();
													}
												}
											});

											BrasariaFloatManager.getInstance().reset();
											Logs.i("info", "onClickConfirmm Launcher removeView!!");
										}
										else
										{
											Logs.i("info", "onClickConfirm mLauncher is null!!");
										}

									}

									@Override
									public void onClickCancel()
									{
										// Cancel removes the launcher window and redraws the
										// button for its side.
										if(mLauncher != null)
										{
											getWM().removeView(mLauncher);
											mLauncher = null;
											Logs.i("info", "onClickCancel mLauncher removeView!!");
										}
										else
										{
											Logs.i("info", "onClickCancel mLauncher is not null!!");
										}

										refresh();
									}
								});
						mBrasaria_Tip.setTitleText(Brasaria_GetResId.GetString(
								mContext, "brasaria_float_la_titile"));
						mBrasaria_Tip.show();
						refresh();

						break;
					}
					else
					{
						// Not over the launcher: drop the launcher window and redraw.
						if (mLauncher != null)
						{
							getWM().removeView(mLauncher);
							mLauncher = null;
							Logs.i("info", "mLauncher removeView!!");
						}

						refresh();
						break;
					}

				}
			}
		}
		flag = super.onTouchEvent(event);
		return flag;

	}

	/**
	 * Slides the window toward a screen edge in 10-pixel steps on a background thread, posting
	 * each step to the UI thread through publishProgress. The target point only picks the
	 * direction, and each loop runs until the coordinate has passed 0 or the screen size.
	 */
	private class MagneticMoveTask extends AsyncTask<Void, Void, Void>
	{

		private int pX = 0;
		private int pY = 0;
		private int deltaX;
		private int deltaY;

		public MagneticMoveTask(int x, int y)
		{
			this.pX = x;
			this.pY = y;
		}

		@Override
		protected void onPreExecute()
		{
			// Direction is the target minus the absolute current coordinate, with x checked first,
			// so y moves only when the x difference is zero; e.g. target 0 from x = 400 gives
			// deltaX = -400, a slide to the left.
			deltaX = pX - Math.abs(BrasariaFloatManager.mParams.x);
			deltaY = pY - Math.abs(BrasariaFloatManager.mParams.y);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (deltaX == 0)
			{
				// X坐标 不变
				if (deltaY > 0)
				{
					// 向下滑动
					while (BrasariaFloatManager.mParams.y <= mScreenHeight)
					{
						BrasariaFloatManager.mParams.y += PER_MAGNETIC_DISTANCE;
						// 每次走动10
						publishProgress();
					}
				}
				else if (deltaY < 0)
				{
					// 向上滑动
					while (BrasariaFloatManager.mParams.y >= 0)
					{
						BrasariaFloatManager.mParams.y -= PER_MAGNETIC_DISTANCE;
						publishProgress();
					}
				}
			}
			else if (deltaX >= 0)
			{
				// X坐标 向右移动
				while (BrasariaFloatManager.mParams.x <= mScreenWidth)
				{
					BrasariaFloatManager.mParams.x += PER_MAGNETIC_DISTANCE;
					// 每次走动10
					publishProgress();
				}
			}
			else
			{
				// X坐标 向左移动
				while (BrasariaFloatManager.mParams.x >= 0)
				{
					BrasariaFloatManager.mParams.x -= PER_MAGNETIC_DISTANCE;
					publishProgress();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			// Runs on the UI thread for each published step; if the layout update throws, the
			// error is logged and later steps still run.
			try
			{
				getWM().updateViewLayout(BrasariaFloatClose.this, BrasariaFloatManager.mParams);
			}
			catch (Exception e)
			{
				Logs.i("info", e.toString());
			}
		}
	}

	/**
	 * Pixels moved per slide step.
	 */
	private static final int PER_MAGNETIC_DISTANCE = 10; // 浮动悬窗移动距离

	/**
	 * Keeps the touched point under the finger: with an offset of (15, 20) and a raw touch at
	 * (500, 800), the window moves to (485, 780).
	 */
	private void updatePosition(int x, int y)
	{
		BrasariaFloatManager.mParams.x = x - mXInView;
		BrasariaFloatManager.mParams.y = y - mYInView;
		getWM().updateViewLayout(this, BrasariaFloatManager.mParams);
	}

	/**
	 * Cancels any pending timer first, so only the last release counts; it finishes 3 seconds
	 * later, and its one-second ticks do nothing.
	 */
	public void startTransparentTimer()
	{
		if(mTransparentTimer != null)
		{
			mTransparentTimer.cancel();
		}
		mTransparentTimer = new TransparentTimer(TIME_TRANSPARENT * 1000, 1 * 1000);
		mTransparentTimer.start();
	}

	/**
	 * Clears the hidden flag and starts a 2-second countdown; the side is recomputed right after
	 * starting, well before onFinish reads it.
	 */
	public void startHideTimer()
	{
		if(mHideTimer != null)
		{
			mHideTimer.cancel();
		}
		mIsHide = false;

		mHideTimer = new HideTimer(2 * 1000, 1 * 1000);
		mHideTimer.start();

		updateIsRightBigger();
	}

	/**
	 * On finish, and only while the manager reports the button shown, marks it hidden and shows
	 * the edge image for its side: start-aligned left images or end-aligned right images, with the
	 * _new variants when mFeedBack is set.
	 */
	private class HideTimer extends CountDownTimer
	{

		public HideTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish()
		{
			if(!mIsTransparent)
			{

				Logs.i("info", "MyCountDownTimer:onFinish:" + BrasariaFloatManager.getInstance().mCloseShown);

				if (BrasariaFloatManager.getInstance().mCloseShown)
				{

					mIsHide = true;
					if (mIsRightBigger)
					{
						if(BrasariaFloatManager.getInstance().mFeedBack)
						{
							mIBtn.setScaleType(ImageView.ScaleType.FIT_START);
							mIBtn.setImageResource(Brasaria_GetResId
									.GetId(mContext,
											"brasaria_float_on_left_new",
											"drawable"));
						}
						else
						{
							mIBtn.setScaleType(ImageView.ScaleType.FIT_START);
							mIBtn.setImageResource(Brasaria_GetResId
									.GetId(mContext,
											"brasaria_float_on_left",
											"drawable"));
						}
					}
					else
					{
						if(BrasariaFloatManager.getInstance().mFeedBack)
						{
							mIBtn.setScaleType(ImageView.ScaleType.FIT_END);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(
									mContext,
									"brasaria_float_on_rigth_new",
									"drawable"));

						}
						else
						{
							mIBtn.setScaleType(ImageView.ScaleType.FIT_END);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(
									mContext,
									"brasaria_float_on_right",
									"drawable"));
						}
					}
				}

			}

		}

	}

	/**
	 * Picks one of eight images from three flags: side, mFeedBack and mIsHide; hidden states use
	 * the start- or end-aligned edge images and shown states use the full images.
	 */
	public synchronized void refresh()
	{
		Logs.i("info", "==refresh==");

		updateIsRightBigger();

		if (mIsRightBigger)
		{
			if(BrasariaFloatManager.getInstance().mFeedBack)
			{
				if(mIsHide)
				{
					mIBtn.setScaleType(ImageView.ScaleType.FIT_START);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_left_new", "drawable"));
				}
				else
				{
					mIBtn.setImageDrawable(getResources()
							.getDrawable(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_left_new",
									"drawable")));
					mIBtn.invalidate();

				}
			}
			else
			{
				if (mIsHide)
				{
					mIBtn.setScaleType(ImageView.ScaleType.FIT_START);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_left", "drawable"));
				}
				else
				{
					mIBtn.setImageDrawable(getResources()
							.getDrawable(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on", "drawable")));
					mIBtn.invalidate();

				}
			}
		}
		else
		{
			if(BrasariaFloatManager.getInstance().mFeedBack)
			{
				if (mIsHide)
				{
					mIBtn.setScaleType(ImageView.ScaleType.FIT_END);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_rigth_new", "drawable"));
				}
				else
				{
					mIBtn.setImageDrawable(getResources().getDrawable(Brasaria_GetResId.GetId(mContext,"brasaria_float_rigth_new","drawable")));
					mIBtn.invalidate();

				}
			}
			else
			{
				if (mIsHide)
				{
					mIBtn.setScaleType(ImageView.ScaleType.FIT_END);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_right", "drawable"));
				}
				else
				{
			
					mIBtn.setImageDrawable(getResources().getDrawable(Brasaria_GetResId.GetId(mContext,"brasaria_float_on","drawable")));
					mIBtn.invalidate();
					
				}
			}
		}
	}

	/**
	 * After 3 seconds, if the manager reports the button shown, switches to the click image and
	 * hands over to the 2-second hide timer.
	 */
	@SuppressLint("NewApi")
	private class TransparentTimer extends CountDownTimer
	{

		public TransparentTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
			if(!mIsTransparent)
			{
				Logs.i("info", "MyCountDownTimer:onFinish:");
				if (BrasariaFloatManager.getInstance().mCloseShown)
				{
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_click", "drawable"));
					startHideTimer();
				}
			}

		}

	}

}
