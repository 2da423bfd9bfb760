/*
 * Girls' order-details screen: the shared details activity with takesOrders answering true.
 */
package com.belremex.android.activity_girls;

import com.belremex.android.activity_common.OrderDetailsActivity;

/**
 * 女生看到的订制详情。extras："task_id"（int）。
 * 还没接的单显示"接单"；接了以后显示"拍摄"，用订单视频的方式打开录像。
 */
public class OrderDetailsGrilsActivity extends OrderDetailsActivity {

	@Override
	protected boolean takesOrders() {
		return true;
	}
}
