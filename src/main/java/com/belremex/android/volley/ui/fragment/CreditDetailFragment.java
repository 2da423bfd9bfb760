/*
 * Shows one gold or diamond record list. BasePageListFragment fetches the pages, onDataLoaded
 * writes them into the CreditDataHelper table, and a cursor loader on that table feeds the
 * adapter. A server response changes only the stored rows; the list itself updates when the loader
 * delivers a new cursor. The list kind travels in the arguments as the enum's ordinal, and the
 * currency as the type int.
 */
package com.belremex.android.volley.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.dao.CreditDataHelper;
import com.belremex.android.volley.item.GoldItems;
import com.belremex.android.volley.model.CreditDetails;
import com.belremex.android.volley.ui.adapter.CreditDetailAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gold (type 0) or diamond (type 1) records of one GoldItems list. Pages from the server are
 * stored through CreditDataHelper; the list shows the stored rows through a loader.
 */
public class CreditDetailFragment extends BasePageListFragment<CreditDetails.GetData> implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String ARG_ITEMS = "items";
	private static final String ARG_TYPE = "type";

	private GoldItems items;
	private int type;
	private CreditDataHelper dataHelper;

	public static CreditDetailFragment newInstance(GoldItems items, int type) {
		CreditDetailFragment fragment = new CreditDetailFragment();
		Bundle args = new Bundle();
		// The value is stored as an ordinal and read back through GoldItems.values(), so it
		// depends on the enum order staying the same.
		args.putInt(ARG_ITEMS, items.ordinal());
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		items = GoldItems.values()[getArguments().getInt(ARG_ITEMS)];
		type = getArguments().getInt(ARG_TYPE);
		// The helper is created before super.onCreateView, which builds the adapter and starts the
		// first request whose answer this helper stores.
		dataHelper = new CreditDataHelper(CommonApplication.getInstance(), items);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The loader starts after super so that the adapter exists when onLoadFinished casts and
		// fills it.
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_list;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new CreditDetailAdapter(getActivity(), listView, type);
	}

	@Override
	protected String getRequestPath() {
		return "user/getCreditDetails";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", SharedPrefUtil.getToken(getActivity()));
		data.put("uid", SharedPrefUtil.getUid(getActivity()));
		data.put("page_size", "20");
		// The first page and a refresh omit page_index; from the second page on, the index the
		// server last returned is sent, such as "3".
		if (pageIndex > 1 && !isRefresh) {
			data.put("page_index", String.valueOf(pageIndex));
		}
		data.put("credit_type", type == 1 ? "diamond" : "gold");
		data.put("type", String.valueOf(type));
		data.put("range", getRange());
		return data;
	}

	/**
	 * The list asked for, in the codes of BusinessHelper.requestCreditDetails/getDiamondRecords:
	 * 1 total income, 5 total payments, 3 week payments; week income is 2 for diamonds, 4 for gold.
	 */
	private String getRange() {
		switch (items) {
		case TotalIncome:
			return "1";
		case WeekIncome:
			return type == 1 ? "2" : "4";
		case Totalpay:
			return "5";
		default:
			return "3";
		}
	}

	@Override
	protected Class getDataClass() {
		return CreditDetails.GetData.class;
	}

	@Override
	protected void onDataLoaded(CreditDetails.GetData data) {
		// This is read before isRefresh is cleared; it is true for the first page or a refresh,
		// either of which replaces all stored rows.
		boolean firstPage = pageIndex == 1 || isRefresh;
		isRefresh = false;
		// ret is compared as a string here; any other value, or missing data, shows the message
		// and leaves the paging state unchanged.
		if (!"0".equals(data.getRet()) || data.getData() == null) {
			if (data.getMsg() != null) {
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		List<CreditDetails> list = data.getData().getCredit_details();
		if (firstPage) {
			dataHelper.deleteAll();
		}
		if (list == null || list.isEmpty()) {
			isDataEmpty = true;
			// Since nothing is inserted here, the helper is notified directly after the possible
			// deleteAll.
			dataHelper.notifyDataChanged();
			return;
		}
		int next = data.getData().getNext_page_index();
		// It is the last page when the server's next index doesn't move forward: at page 2, a next
		// index of 3 continues and a next index of 2 stops.
		isLastPage = next <= pageIndex;
		pageIndex = next;
		dataHelper.insertAll(list);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return dataHelper.getCategoryLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		((CreditDetailAdapter) getAdapter()).changeCursor(cursor);
		// dataCount follows the rows the loader delivers, not the size of the last response.
		dataCount = cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((CreditDetailAdapter) getAdapter()).changeCursor(null);
	}
}
