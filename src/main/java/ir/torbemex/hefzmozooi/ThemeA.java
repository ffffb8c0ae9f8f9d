package ir.torbemex.hefzmozooi;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;

public class ThemeA {
	/** Paints the activity's window with colour number id of R.array.theme_colors. */
	public static void setTheme(Activity activity, int id) {
		TypedArray colors = activity.getResources().obtainTypedArray(R.array.theme_colors);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(colors.getColor(id, 0)));
		colors.recycle();
	}
}
