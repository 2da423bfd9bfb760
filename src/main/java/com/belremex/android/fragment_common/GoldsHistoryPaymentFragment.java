/*
 * Reuses the gold-coin income history screen unchanged except for the range it asks for.
 */
package com.belremex.android.fragment_common;

/**
 * 金币支出记录（全部），和收入记录只差范围。
 */
public class GoldsHistoryPaymentFragment extends GoldsHistoryIncomeFragment {

	@Override
	protected String getRange() {
		// Only the range differs from the income list, so loading, paging and row layout all come
		// from the parent.
		return "5";
	}
}
