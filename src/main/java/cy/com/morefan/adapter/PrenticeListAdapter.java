/*
 * Lists prentices with the platform one-line row, whose text is each item's toString: name, join
 * time and contribution.
 */
package cy.com.morefan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cy.com.morefan.bean.PrenticeData;

import java.util.List;

public class PrenticeListAdapter extends ArrayAdapter<PrenticeData> {
	public PrenticeListAdapter(Context context, List<PrenticeData> datas) {
		super(context, android.R.layout.simple_list_item_1, datas);
	}
}
