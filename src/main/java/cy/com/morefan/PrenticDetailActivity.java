/*
 * Shows one prentice's name, join time and contribution: onCreate requests the detail for the "id"
 * extra, and the reply, which arrives on a worker thread, is passed through mHandler to the main
 * thread, where handleMessage fills the text view.
 */
package cy.com.morefan;

import android.os.*;
import android.widget.TextView;

import cy.com.morefan.bean.*;
import cy.com.morefan.service.UserService;

public class PrenticDetailActivity extends BaseActivity implements Handler.Callback {
	private Handler mHandler = new Handler(this);
	private TextView txtDetail;

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgress();
		// Failures arrive as -6036 with the message in obj, and only close the progress dialog.
		if (msg.what == 6036) {
			PrenticeData data = ((PrenticeData[]) msg.obj)[0];
			txtDetail.setText("姓名:" + data.name + "\n加入时间:" + data.time + "\n贡献:" + data.contribution);
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtDetail = new TextView(this);
		setContentView(txtDetail);
		new UserService(this).getPrenticeDetail(UserData.getUserData().loginCode, getIntent().getExtras().getInt("id"));
		showProgress();
	}

	@Override
	public void onDataFinish(int type, String des, BaseData[] datas, Bundle extra) {
		mHandler.obtainMessage(type, datas).sendToTarget();
	}

	@Override
	public void onDataFailed(int type, String des, Bundle extra) {
		mHandler.obtainMessage(type, des).sendToTarget();
	}
}
