/*
 * Feeds a string array to a spinner, creating a new centered TextView for each closed or drop-down
 * row and sizing padding and text against a 640 by 384 reference. The screen size is copied from
 * GameState when the adapter is built, so it must be set beforehand.
 */
package utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dorlario.pisti.R;

public class TextSpinnerAdapter extends BaseAdapter implements
		SpinnerAdapter {

	private String[] items;
	private final Context context;
	private int screenWidth = GameState.getInstance().screenWidth;
	private int screenHeight = GameState.getInstance().screenHeight;

	public TextSpinnerAdapter(Context context, String[] objects) {

		this.items = objects;
		this.context = context;
	}

	@Override
	public int getCount() {

		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int scaleY(int input) {
		return (screenWidth * input) / 640;
	}

	private int scaleX(int input) {
		return (screenHeight * input) / 384;
	}

	/**
	 * convertView is never reused; the drop-down row gets the background color and even padding on
	 * all sides.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = new TextView(context);
		txt.setPadding(scaleX(3), scaleY(3), scaleX(3), scaleY(3));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(18));
		txt.setBackgroundResource(R.color.back_groung_color);
		txt.setGravity(Gravity.CENTER);
		txt.setText(items[position]);
		txt.setTextColor(context.getResources().getColor(R.color.fontcolor));

		return txt;
	}

	/**
	 * The closed view puts the spinner icon at the right, with wider right padding; with a height
	 * of 768, scaleX(18) gives 36-pixel text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setPadding(scaleX(3), scaleY(3), scaleX(10), scaleY(3));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(18));
		txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.spinner_icon, 0);
		txt.setText(items[position]);
		txt.setTextColor(context.getResources().getColor(R.color.fontcolor));
		return txt;
	}

}
