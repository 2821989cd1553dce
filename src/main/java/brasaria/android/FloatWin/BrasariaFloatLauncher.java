package brasaria.android.FloatWin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.android.pay.Brasaria_GetResId;

/** The drop target at the bottom of the screen that hides the floating button. */
public class BrasariaFloatLauncher extends LinearLayout {
	public ImageView launcherImg;
	public int height;
	private Context mContext;

	public BrasariaFloatLauncher(Context context) {
		super(context);
		mContext = context;
		setGravity(Gravity.BOTTOM);
		LayoutInflater.from(context).inflate(
				Brasaria_GetResId.GetId(context, "brasaria_float_launcher", "layout"), this);
		launcherImg = (ImageView) findViewById(Brasaria_GetResId.GetId(context,
				"brasaria_float_launcher_img", "id"));
		measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		height = getMeasuredHeight();
	}

	/** The red image while the button is over the launcher. */
	public void updateLauncherStatus(boolean ready) {
		launcherImg.setImageResource(Brasaria_GetResId.GetId(mContext,
				ready ? "brasaria_float_delete_on" : "brasaria_float_delete_up", "drawable"));
	}
}
