/*
 * Registers itself for the given actions as soon as it is built and forwards the
 * return-from-background broadcast to its listener; sendBroadcast limits delivery to this app's
 * own package.
 */
package cy.com.morefan.listener;

import android.content.*;

public class MyBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_USER_MAINDATA_UPDATE = "cy.com.morefan.USER_MAINDATA_UPDATE";
	public static final String ACTION_BACKGROUD_BACK_TO_UPDATE = "cy.com.morefan.BACKGROUD_BACK_TO_UPDATE";

	public enum ReceiverType {
		BackgroundBackToUpdate
	}

	public interface BroadcastListener {
		void onFinishReceiver(ReceiverType type, Object msg);
	}

	private Context context;
	private BroadcastListener listener;

	public MyBroadcastReceiver(Context context, BroadcastListener listener, String... actions) {
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		// Not exported, so only broadcasts from this app reach it; call unregisterReceiver when
		// leaving, and only once.
		context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(this);
	}

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other registered actions reach here but are not forwarded; msg is always null.
		if (ACTION_BACKGROUD_BACK_TO_UPDATE.equals(intent.getAction()))
			listener.onFinishReceiver(ReceiverType.BackgroundBackToUpdate, null);
	}
}
