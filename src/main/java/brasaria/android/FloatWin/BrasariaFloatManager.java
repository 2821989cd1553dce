package brasaria.android.FloatWin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Keeps the floating button (BrasariaFloatClose) in the game's WindowManager at mParams.
 * mCloseShown: it shows; mFeedBack: a customer-service reply is unread; mIsClose: closed by
 * logout, so a shake does not bring it back.
 */
public class BrasariaFloatManager {
	public static WindowManager.LayoutParams mParams = null;
	private static BrasariaFloatManager mInstance = null;
	public boolean mCloseShown = false;
	public boolean mFeedBack = false;
	public boolean mIsClose = false;
	BrasariaFloatClose mFloatClose = null;

	public static BrasariaFloatManager getInstance() {
		if (mInstance == null) {
			mInstance = new BrasariaFloatManager();
		}
		return mInstance;
	}

	private WindowManager getWM() {
		return (WindowManager) Brasaria_Entry_Model.mActivity.getSystemService(Context.WINDOW_SERVICE);
	}

	/** A new button at the side and height saved by the last drag. */
	public void init() {
		gone();
		mParams = new WindowManager.LayoutParams();
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mFloatClose = new BrasariaFloatClose(Brasaria_Entry_Model.mActivity);
	}

	public void show() {
		if (!mCloseShown && mFloatClose != null) {
			getWM().addView(mFloatClose, mParams);
			mCloseShown = true;
		}
	}

	public void gone() {
		if (mCloseShown) {
			getWM().removeView(mFloatClose);
			mCloseShown = false;
		}
	}

	/** Drops the hidden button; init() makes the next one. */
	public void reset() {
		mFloatClose = null;
	}

	void refresh() {
		if (mFloatClose != null) {
			mFloatClose.refresh();
		}
	}
}
