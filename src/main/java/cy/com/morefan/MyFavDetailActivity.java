/*
 * Shows a store's details with a paged list of its tasks, and lets the user add or remove the
 * store as a favorite. Requests go through UserService; onDataFinish and onDataFailed forward each
 * reply to the handler by type code, so handleMessage updates the views on the thread that created
 * the handler. Paging state is oldTaskId: 0 means first page and clears the list, otherwise it
 * holds the id of the last task received. finish reports result 8001 whenever the store is not a
 * favorite, and a background broadcast closes the screen.
 */
package cy.com.morefan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cy.com.morefan.adapter.TaskAdapter;
import cy.com.morefan.bean.BaseData;
import cy.com.morefan.bean.TaskData;
import cy.com.morefan.bean.UserData;
import cy.com.morefan.constant.Constant;
import cy.com.morefan.listener.MyBroadcastReceiver;
import cy.com.morefan.service.UserService;
import cy.com.morefan.view.PullDownUpListView;

import java.util.ArrayList;
import java.util.List;

public class MyFavDetailActivity extends BaseActivity implements Handler.Callback,
		PullDownUpListView.OnRefreshOrLoadListener, MyBroadcastReceiver.BroadcastListener {
	private Handler mHandler = new Handler(this);
	private PullDownUpListView listView;
	private UserService userService;
	private TaskAdapter adapter;
	private List<TaskData> datas;
	private ImageView imgStore;
	private TextView txtName, txtTaskCount, txtPhone, txtDes;
	private ImageView imgFavTag, layEmpty;
	private LinearLayout layFav;

	private String storeId;
	private boolean isFav;
	/**
	 * taskId is the task this screen was opened from and is left out of the list; oldTaskId is the
	 * paging cursor sent with each request.
	 */
	private int taskId,oldTaskId;

	@Override
	public boolean handleMessage(Message msg) {
		// 6025 carries the detail Bundle: store fields plus a TaskData array under "taskData".
		if (msg.what == 6025) {
			dismissProgress();
			Bundle extra = (Bundle) msg.obj;
			listView.getImageLoader().loadImage(0,
					imgStore, findViewById(R.id.load_pb),
					extra.getString("imgUrl"), Constant.IMAGE_PATH_STORE);
			txtName.setText(extra.getString("name"));
			txtTaskCount.setText(extra.getString("taskCount"));
			((TextView) findViewById(R.id.txtTitle)).setText(extra
					.getString("name"));
			txtPhone.setText("联系方式:" + extra.getString("contact"));
			txtDes.setText("所属行业:" + extra.getString("industry"));

			// A first load or refresh replaces the list; a load-more keeps it and appends.
			if (oldTaskId == 0)
				datas.clear();
			TaskData[] results = (TaskData[]) extra.getSerializable("taskData");
			// 跳过当前任务，记录最后一条的id用于分页
			int length = results.length;
			// Example: ids [5, 7, 9] with taskId 7 add 5 and 9 and set oldTaskId to 9; the last id
			// is recorded even when that task is skipped, and an empty page leaves oldTaskId
			// unchanged.
			for (int i = 0; i < length; i++) {
				if (taskId != results[i].id)
					datas.add(results[i]);
				if (i == length - 1)
					oldTaskId = results[i].id;
			}
			layEmpty.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
			listView.onFinishLoad();
			listView.onFinishRefresh();
		} else if (msg.what == 6021) {// 取消收藏
			dismissProgress();
			toast("取消收藏成功!");
			layFav.setClickable(true);
			isFav = false;
			// The shared UserData count is adjusted locally, and the broadcast lets other screens
			// refresh their user data.
			UserData.getUserData().favCount -= 1;
			imgFavTag.setBackgroundResource(isFav ? R.drawable.task_fav_on
					: R.drawable.task_fav_off);

			MyBroadcastReceiver.sendBroadcast(this,
					MyBroadcastReceiver.ACTION_USER_MAINDATA_UPDATE);
		} else if (msg.what == 6012) {// 收藏
			dismissProgress();
			toast("收藏成功!");
			layFav.setClickable(true);
			isFav = true;
			UserData.getUserData().favCount += 1;
			imgFavTag.setBackgroundResource(isFav ? R.drawable.task_fav_on
					: R.drawable.task_fav_off);

			MyBroadcastReceiver.sendBroadcast(this,
					MyBroadcastReceiver.ACTION_USER_MAINDATA_UPDATE);
		} else if (msg.what == -6025
				|| msg.what == -6012
				|| msg.what == -6021) {
			// Only a failed list load has pull states to close; favorite failures just re-enable
			// the button.
			if (msg.what == -6025) {
				layEmpty.setVisibility(datas.size() == 0 ? View.VISIBLE
						: View.GONE);
				listView.onFinishLoad();
				listView.onFinishRefresh();
			}
			layFav.setClickable(true);
			dismissProgress();
			// For failures msg.obj is the des string passed by onDataFailed.
			toast(msg.obj.toString());
		}
		return false;
	}

	/**
	 * 进入任务详情
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intentDetail = new Intent(MyFavDetailActivity.this,
					TaskDetailActivity.class);
			// List positions are one ahead of datas indexes, so position 1 maps to datas[0]; that
			// index is also stored on the task.
			TaskData taskData = datas.get(position - 1);
			taskData.position = position - 1;
			intentDetail.putExtra("taskData", taskData);
			intentDetail.putExtra("notClickable", true);// 不可点击详情
			startActivityForResult(intentDetail, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fav_detail);

		listView = findViewById(R.id.listView);
		listView.setOnRefreshOrLoadListener(this);
		listView.setOnItemClickListener(itemListener);

		imgStore = findViewById(R.id.imgStore);
		txtName = findViewById(R.id.txtName);
		txtTaskCount = findViewById(R.id.txtTaskCount);
		txtPhone = findViewById(R.id.txtPhone);
		txtDes = findViewById(R.id.txtDes);
		imgFavTag = findViewById(R.id.imgFavTag);
		layEmpty = findViewById(R.id.layEmpty);
		layFav = findViewById(R.id.layFav);

		userService = new UserService(this);
		storeId = getIntent().getExtras().getString("storeId");
		isFav = getIntent().getExtras().getBoolean("isFav");
		// Defaults to 0 when the extra is absent.
		taskId = getIntent().getExtras().getInt("taskId",0);
		imgFavTag.setBackgroundResource(isFav ? R.drawable.task_fav_on
				: R.drawable.task_fav_off);

		datas = new ArrayList<TaskData>();
		adapter = new TaskAdapter(listView.getImageLoader(), this, datas,
				TaskAdapter.TaskAdapterType.Normal);
		listView.setAdapter(adapter);

		initData();
		// Created after the first request; onDestroy unregisters it, so it must exist before the
		// activity can be destroyed.
		myBroadcastReceiver = new MyBroadcastReceiver(this, this,
				MyBroadcastReceiver.ACTION_BACKGROUD_BACK_TO_UPDATE);
	}

	@Override
	protected void onBack() {
		finish();
		super.onBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8002 means the detail screen changed the favorite; the icon follows its isFav.
		if (resultCode == 8002) {// 详情页操作收藏后返回
			if (data == null)
				return;
			// Only the icon follows the returned state; the task list is not reloaded.
			TaskData taskData = (TaskData) data.getExtras().getSerializable(
					"taskData");
			isFav = taskData.isFav;
			imgFavTag.setBackgroundResource(isFav ? R.drawable.task_fav_on
					: R.drawable.task_fav_off);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 未收藏时设置返回结果
	 */
	@Override
	public void finish() {
		// Result 8001 is set on every exit path (back, broadcast) while the store is not a
		// favorite.
		if (!isFav)
			setResult(8001);
		super.finish();
	}

	@Override
	public void onDataFinish(int type, String des, BaseData[] datas,
							 Bundle extra) {
		// type becomes msg.what and the extra Bundle becomes msg.obj, which the 6025 branch reads.
		mHandler.obtainMessage(type, extra).sendToTarget();
		super.onDataFinish(type, des, datas, extra);
	}

	@Override
	public void onDataFailed(int type, String des, Bundle extra) {
		mHandler.obtainMessage(type, des).sendToTarget();
		super.onDataFailed(type, des, extra);
	}

	// 用于保存BroadcastReceiver实例

	private MyBroadcastReceiver myBroadcastReceiver;

	public void initData() {
		oldTaskId = 0;
		getDataFromSer();
	}

	private void reLoadData() {
		getDataFromSer();
	}

	public void getDataFromSer() {
		// Requests 10 tasks after the task whose id is oldTaskId, 0 meaning from the start.
		userService.getFavDetail(UserData.getUserData().loginCode, storeId,
				10, oldTaskId);
		showProgress();
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoad() {
		// oldTaskId is kept, so the request continues after the last received task.
		reLoadData();
	}

	@Override
	public void onClickButton(View v) {
		switch (v.getId()) {
			case R.id.layFav:
				if (UserData.getUserData().isLogin) {
					// The current isFav is sent; a 6012 reply means the store became a favorite,
					// 6021 that it was removed.
					userService.userFavOrNotStore(
							UserData.getUserData().loginCode, storeId, isFav);
					// Stays unclickable until a success or failure reply re-enables it, so only
					// one request is in flight.
					layFav.setClickable(false);
					showProgress();
				} else {
					userLogin();
				}
				break;
		}
		super.onClickButton(v);
	}

	@Override
	protected void onDestroy() {
		myBroadcastReceiver.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onFinishReceiver(MyBroadcastReceiver.ReceiverType type, Object msg) {
		if (type == MyBroadcastReceiver.ReceiverType.BackgroundBackToUpdate) {
			finish();
		}
	}
}
