/*
 * Shows an order's number and amount as a two-row list. Each row is a map built from the Intent
 * extras "id" and "price", and a SimpleAdapter binds its "text" and "number" keys to cell_text and
 * cell_number in item_listview_cell.
 */
package com.jalrifen.sddjcq.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalrifen.sddjcq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情：订单号和金额
 */
public class OrderInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		findViewById(R.id.orderinfo_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelf();
			}
		});
		// Rows appear in the order they are added: number first, then amount.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		addRow(rows, "订单号", getIntent().getStringExtra("id"));
		addRow(rows, "金额", getIntent().getStringExtra("price"));
		((ListView) findViewById(R.id.orderinfo_lists)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.item_listview_cell, new String[] { "text", "number" },
				new int[] { R.id.cell_text, R.id.cell_number }));
	}

	private void addRow(List<Map<String, String>> rows, String text, String number) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("text", text);
		// A missing or empty value shows as 暂无, so an Intent without "price" still gives a
		// complete second row.
		row.put("number", number == null || number.length() == 0 ? "暂无" : number);
		rows.add(row);
	}
}
