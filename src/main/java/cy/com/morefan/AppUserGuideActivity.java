/*
 * Shows a full-screen guide image whose drawable id arrives in the "resId" extra, and records in
 * "MFSP_NORMAL" preferences that this image was shown. The screen closes on a tap on the layout,
 * on back, or through a handler message posted ten seconds after creation.
 */
package cy.com.morefan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cy.com.morefan.util.SPUtil;

public class AppUserGuideActivity extends BaseActivity implements
		Handler.Callback {
	private final int CODE_FINISH = 1;
	private Handler mHandler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CODE_FINISH) {
			finish();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_user_guide);
		int resId = getIntent().getExtras().getInt("resId");
		LinearLayout lay = findViewById(R.id.lay);
		lay.setBackgroundResource(resId);

		// The key is the resource id as text, so each guide image has its own shown flag.
		SPUtil.saveBooleanToSpByName(this, "MFSP_NORMAL",
				resId + "", true);
		// 10 * 1000L is 10,000 ms; the message reaches handleMessage, whose CODE_FINISH branch
		// calls finish.
		mHandler.sendEmptyMessageDelayed(CODE_FINISH, 10 * 1000L);

	}

	@Override
	protected void onBack() {
		finish();
		super.onBack();
	}

	@Override
	public void onClickButton(View v) {
		switch (v.getId()) {
		case R.id.lay:
			finish();
			break;
		}
		super.onClickButton(v);
	}
}
