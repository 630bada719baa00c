/*
 * Base for the app's screens: counts started screens to announce a return from the background,
 * keeps at most one progress dialog, and takes UserService replies, storing the login reply in
 * UserData itself.
 */
package cy.com.morefan;

import android.app.*;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cy.com.morefan.bean.*;
import cy.com.morefan.listener.MyBroadcastReceiver;
import cy.com.morefan.service.UserService;

public class BaseActivity extends Activity {
	/** None started: the app is in the background. */
	private static int startedCount;
	private ProgressDialog progress;

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onStart raises the shared count, so zero here means no other
		// screen was started, as when the app comes back from the background.
		if (startedCount == 0)
			MyBroadcastReceiver.sendBroadcast(this, MyBroadcastReceiver.ACTION_BACKGROUD_BACK_TO_UPDATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startedCount++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		startedCount--;
	}

	public void showProgress() {
		// A second call keeps the one dialog.
		if (progress == null)
			progress = ProgressDialog.show(this, null, "加载中...");
	}

	public void dismissProgress() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	protected void onBack() {
		finish();
	}

	public void onClickButton(View v) {
	}

	public void userLogin() {
		new UserService(this).userLogin();
	}

	public void onDataFinish(int type, String des, BaseData[] datas, Bundle extra) {
		// Runs on UserService's worker thread, hence runOnUiThread; 6001 is the userLogin reply
		// type.
		if (type == 6001) {
			UserData.getUserData().loginCode = extra.getString("loginCode");
			UserData.getUserData().favCount = extra.getInt("favCount");
			UserData.getUserData().isLogin = true;
			runOnUiThread(() -> toast("登录成功"));
		}
	}

	public void onDataFailed(int type, String des, Bundle extra) {
	}
}
