/*
 * Toggles the favorite state of the task passed in the "taskData" extra: a tap either signs in or
 * asks UserService to flip it, and the reply, relayed to the main thread by mHandler, updates the
 * task, the shared favCount and the result handed back to the caller.
 */
package cy.com.morefan;

import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import cy.com.morefan.bean.*;
import cy.com.morefan.service.UserService;

public class TaskDetailActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private Handler mHandler = new Handler(this);
	private TaskData taskData;
	private TextView txtFav;

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgress();
		if (msg.what == 6012 || msg.what == 6021) {
			// userFavOrNotStore sends 6012 when the task was not a favorite, so a 6012 reply means
			// it now is; e.g. isFav false, reply 6012, favCount 0 becomes 1.
			taskData.isFav = msg.what == 6012;
			UserData.getUserData().favCount += taskData.isFav ? 1 : -1;
			// Set on each change so the caller can take back the updated task.
			setResult(8002, new Intent().putExtra("taskData", taskData));
			showFav();
		} else if (msg.what < 0) {
			toast(msg.obj.toString());
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskData = (TaskData) getIntent().getExtras().getSerializable("taskData");
		setTitle(taskData.title);
		txtFav = new TextView(this);
		txtFav.setText("收藏");
		txtFav.setOnClickListener(this);
		setContentView(txtFav);
		showFav();
	}

	private void showFav() {
		txtFav.setCompoundDrawablesWithIntrinsicBounds(taskData.isFav ? R.drawable.task_fav_on : R.drawable.task_fav_off, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (UserData.getUserData().isLogin) {
			new UserService(this).userFavOrNotStore(UserData.getUserData().loginCode, taskData.storeId, taskData.isFav);
			showProgress();
		} else {
			userLogin();
		}
	}

	@Override
	public void onDataFinish(int type, String des, BaseData[] datas, Bundle extra) {
		super.onDataFinish(type, des, datas, extra);
		mHandler.sendEmptyMessage(type);
	}

	@Override
	public void onDataFailed(int type, String des, Bundle extra) {
		super.onDataFailed(type, des, extra);
		mHandler.obtainMessage(type, des).sendToTarget();
	}
}
