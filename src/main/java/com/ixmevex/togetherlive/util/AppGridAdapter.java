/*
 * Adapts the list it was given into grid cells. For each position it reuses or inflates the cell
 * layout. It then has the shared image loader fill the icon view from the record's icon address,
 * using the given display options, and sets the title text.
 */
package com.ixmevex.togetherlive.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.togetherlive.R;
import com.ixmevex.togetherlive.model.AppsDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 추천앱 그리드의 어댑터.
 * MainActivity가 다시 채우는 목록을 그대로 들고 있으므로 notifyDataSetChanged만 부르면 된다.
 */
public class AppGridAdapter extends ArrayAdapter<AppsDTO> {
	/**
	 * The cell layout id, kept for inflating new cells in getView.
	 */
	private int mLayout;
	private DisplayImageOptions mOptions;

	public AppGridAdapter(Context context, int layout, ArrayList<AppsDTO> list, DisplayImageOptions options) {
		super(context, layout, list);
		mLayout = layout;
		mOptions = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled cell whenever the grid has one, so both views are filled again
		// on every call rather than only when the cell is created.
		if (convertView == null) {
			// Inflated with parent for layout parameters but not attached, since the grid attaches
			// the views it receives.
			convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
		}

		AppsDTO dto = getItem(position);

		// 아이콘은 이미지로더가 받아서 보여준다.
		ImageLoader.getInstance().displayImage(dto.getApp_icon(), (ImageView) convertView.findViewById(R.id.img_app_icon), mOptions);
		((TextView) convertView.findViewById(R.id.txt_app_title)).setText(dto.getTitle());

		return convertView;
	}
}
