/*
 * A ListView with a non-selectable header that turns a long drag at the top into a refresh request
 * and one at the end into a load request, and offers a shared ImageLoader for row images.
 * refreshing and loading block further requests until the owner calls onFinishRefresh or
 * onFinishLoad.
 */
package cy.com.morefan.view;

import android.content.Context;
import android.graphics.*;
import android.os.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import java.io.InputStream;
import java.net.URL;

/** Pull down at the top to refresh, up at the end to load more. */
public class PullDownUpListView extends ListView {
	public interface OnRefreshOrLoadListener {
		void onRefresh();

		void onLoad();
	}

	public static class ImageLoader {
		private Handler handler = new Handler(Looper.getMainLooper());

		public void loadImage(int defaultRes, ImageView img, ProgressBar bar, String url, String folder) {
			// Downloads on a new thread and posts to the main looper, since views may only change
			// there; a failed download leaves bitmap null, which clears the image.
			new Thread(() -> {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
				}
				Bitmap shown = bitmap;
				handler.post(() -> {
					img.setImageBitmap(shown);
					if (bar != null)
						bar.setVisibility(View.GONE);
				});
			}).start();
		}
	}

	private OnRefreshOrLoadListener listener;
	private ImageLoader imageLoader = new ImageLoader();
	private boolean refreshing, loading;
	private float downY;

	public PullDownUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView header = new TextView(context);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
	}

	public void setOnRefreshOrLoadListener(OnRefreshOrLoadListener listener) {
		this.listener = listener;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void onFinishRefresh() {
		refreshing = false;
	}

	public void onFinishLoad() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		// E.g. down at 300 and up at 600 moves 300 px down, over the 100 threshold, so at the top
		// this refreshes; the listener must be set before such a gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && !loading) {
			if (ev.getY() - downY > 100 && getFirstVisiblePosition() == 0) {
				refreshing = true;
				listener.onRefresh();
			} else if (downY - ev.getY() > 100 && getLastVisiblePosition() == getCount() - 1) {
				loading = true;
				listener.onLoad();
			}
		}
		return super.onTouchEvent(ev);
	}
}
