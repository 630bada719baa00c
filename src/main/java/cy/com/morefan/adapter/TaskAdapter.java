/*
 * Builds each task row in code as an image followed by its title, reusing recycled rows and
 * passing each image download to the given ImageLoader.
 */
package cy.com.morefan.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import cy.com.morefan.bean.TaskData;
import cy.com.morefan.view.PullDownUpListView.ImageLoader;

import java.util.List;

public class TaskAdapter extends ArrayAdapter<TaskData> {
	public enum TaskAdapterType {
		Normal
	}

	private ImageLoader loader;

	public TaskAdapter(ImageLoader loader, Context context, List<TaskData> datas, TaskAdapterType type) {
		// Resource id 0 because getView builds the rows itself.
		super(context, 0, datas);
		this.loader = loader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is taken to be one this method built: image first, title second.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(getContext());
			row.addView(new ImageView(getContext()), 96, 96);
			row.addView(new TextView(getContext()));
		}
		((TextView) row.getChildAt(1)).setText(getItem(position).title);
		loader.loadImage(0, (ImageView) row.getChildAt(0), null, getItem(position).imgUrl, null);
		return row;
	}
}
