/*
 * Shows a paged list of the user's prentice records, ordered by orderType 0 or 1, which a tap on
 * txtTime or txtContri selects. Requests go through UserService; onDataFinish stores the total
 * count from the reply extra and forwards the records to the handler as message 6035, or -6035 on
 * failure, where the list, count text and empty view are updated. pageTag is the paging cursor: 0
 * for the first page, otherwise the id of the last record received. Refresh and a sort change
 * restart paging; load-more continues from pageTag.
 */
package cy.com.morefan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cy.com.morefan.adapter.PrenticeListAdapter;
import cy.com.morefan.bean.BaseData;
import cy.com.morefan.bean.PrenticeData;
import cy.com.morefan.bean.UserData;
import cy.com.morefan.service.UserService;
import cy.com.morefan.util.SPUtil;
import cy.com.morefan.view.PullDownUpListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrenticeListActivity extends BaseActivity implements
		Handler.Callback, PullDownUpListView.OnRefreshOrLoadListener {
	private PullDownUpListView mListView;
	private UserService mService;

	private Handler mHandler = new Handler(this);
	private List<PrenticeData> datas;
	private PrenticeListAdapter adapter;
	private ImageView layEmpty;
	private TextView txtTime, txtContri, txtCount;

	/**
	 * prenticeCount holds the total from the latest successful reply extra and is shown in
	 * txtCount.
	 */
	private int pageTag, orderType,prenticeCount;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 6035:
			dismissProgress();
			PrenticeData[] results = (PrenticeData[]) msg.obj;
			int length = results.length;
			// Example: ids [12, 15] append two rows and set pageTag to 15; an empty page leaves
			// pageTag unchanged.
			if (length != 0) {
				datas.addAll(Arrays.asList(results));
				pageTag = results[length - 1].id;
				adapter.notifyDataSetChanged();
			}
			mListView.onFinishRefresh();
			mListView.onFinishLoad();
			// prenticeCount is set in onDataFinish before this message is posted, so the text
			// shows the current total.
			txtCount.setText(String.format("已有:%d人",prenticeCount));
			layEmpty.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
			// The empty view and the list swap visibility so exactly one of them shows.
			mListView.setVisibility(datas.size() == 0 ? View.GONE
					: View.VISIBLE);
			break;
		case -6035:
			dismissProgress();
			toast(msg.obj.toString());
			mListView.onFinishRefresh();
			mListView.onFinishLoad();
			layEmpty.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
			mListView.setVisibility(datas.size() == 0 ? View.GONE
					: View.VISIBLE);
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prentice_list);
		txtTime = findViewById(R.id.txtTime);
		txtContri = findViewById(R.id.txtContri);
		txtCount = findViewById(R.id.txtCount);
		layEmpty = findViewById(R.id.layEmpty);
		mListView = findViewById(R.id.listView);
		mListView.setOnRefreshOrLoadListener(this);
		datas = new ArrayList<PrenticeData>();
		adapter = new PrenticeListAdapter(this, datas);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentDetail = new Intent(PrenticeListActivity.this,
						PrenticDetailActivity.class);
				// Positions are one ahead of datas indexes, so position 1 opens datas[0].
				intentDetail.putExtra("id", datas.get(position - 1).id);
				startActivity(intentDetail);
			}

		});
		orderType = 0;
		mService = new UserService(this);

		initData();
	}

	@Override
	protected void onBack() {
		finish();
		super.onBack();
	}

	/**
	 * The list is cleared and redrawn before the request so rows from the previous order or page
	 * set vanish at once.
	 */
	private void initData() {
		datas.clear();
		adapter.notifyDataSetChanged();
		pageTag = 0;
		getDataFromSer();
	}

	private void getDataFromSer() {
		mService.getPrenticeList(UserData.getUserData().loginCode, orderType,
				pageTag, 10);
		showProgress();
	}

	/**
	 * Each tab highlights itself, greys the other and restarts from the first page with the new
	 * orderType.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtTime:
			txtTime.setTextColor(Color.WHITE);
			txtTime.setBackgroundResource(R.drawable.screen_select);
			txtContri.setTextColor(getResources().getColor(R.color.gray));
			txtContri.setBackgroundDrawable(null);
			orderType = 0;
			initData();
			break;
		case R.id.txtContri:
			txtContri.setTextColor(Color.WHITE);
			txtContri.setBackgroundResource(R.drawable.screen_select);
			txtTime.setTextColor(getResources().getColor(R.color.gray));
			txtTime.setBackgroundDrawable(null);
			orderType = 1;
			initData();
			break;
		}
	}

	@Override
	public void onDataFailed(int type, String des, Bundle extra) {
		super.onDataFailed(type, des, extra);
		mHandler.obtainMessage(type, des).sendToTarget();
	}

	@Override
	public void onDataFinish(int type, String des, BaseData[] datas,
							 Bundle extra) {
		super.onDataFinish(type, des, datas, extra);
		if (type == 6035 && extra != null){
			prenticeCount = extra.getInt("prenticeCount");
			// The key string includes a trailing space, so any reader must use exactly the same
			// text.
			SPUtil.saveIntToSpByName(this,
					"MFSP_NORMAL", "MFSP_PRENTICE_COUNT ",
					prenticeCount);
		}
		// The datas parameter shadows the field; the handler receives the reply array, not the
		// list.
		mHandler.obtainMessage(type, datas).sendToTarget();
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoad() {
		// pageTag is kept, so the next page starts after the last received record.
		getDataFromSer();
	}
}
