/*
 * Shows the user's gift records in the same way: pages from gift/getGiftList are written into a
 * GiftAndFlowerDataHelper table for gift income, and a cursor loader on that table fills the
 * adapter. On the first page it also shows or removes the no-data footer.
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
import com.belremex.android.volley.dao.GiftAndFlowerDataHelper;
import com.belremex.android.volley.item.GiftAndFlowerItems;
import com.belremex.android.volley.model.GiftAndFlower;
import com.belremex.android.volley.ui.adapter.GiftAndFlowerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's gift records. Pages from the server are stored through GiftAndFlowerDataHelper; the
 * list shows the stored rows through a loader, with a no-data footer when there are none.
 */
public class GirfAndFlowerDetailFragment extends BasePageListFragmentFt<GiftAndFlower.GetData> implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private GiftAndFlowerDataHelper dataHelper;

	public static GirfAndFlowerDetailFragment newInstance() {
		return new GirfAndFlowerDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The helper is created before super.onCreateView starts the first request whose answer it
		// stores.
		dataHelper = new GiftAndFlowerDataHelper(CommonApplication.getInstance(), GiftAndFlowerItems.GiftIncome);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The loader is initialised after super so the adapter exists for onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_list;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new GiftAndFlowerAdapter(getActivity(), listView);
	}

	@Override
	protected String getRequestPath() {
		return "gift/getGiftList";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", SharedPrefUtil.getToken(getActivity()));
		data.put("uid", SharedPrefUtil.getUid(getActivity()));
		data.put("page_size", "20");
		// Only pages after the first send page_index.
		if (pageIndex > 1 && !isRefresh) {
			data.put("page_index", String.valueOf(pageIndex));
		}
		return data;
	}

	@Override
	protected Class getDataClass() {
		return GiftAndFlower.GetData.class;
	}

	@Override
	protected void onDataLoaded(GiftAndFlower.GetData data) {
		boolean firstPage = pageIndex == 1 || isRefresh;
		isRefresh = false;
		// Unlike the credit list, ret is an int here; a non-zero value or missing data shows the
		// message and changes no paging state.
		if (data.getRet() != 0 || data.getData() == null) {
			if (data.getMsg() != null) {
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		List<GiftAndFlower> list = data.getData().getGiftlist();
		boolean empty = list == null || list.isEmpty();
		if (firstPage) {
			dataHelper.deleteAll();
			// Only the first page decides the footer, so an empty later page doesn't show it.
			updateFooter(empty);
		}
		if (empty) {
			isDataEmpty = true;
			// Since nothing is inserted here, the helper is notified directly after the possible
			// deleteAll.
			dataHelper.notifyDataChanged();
			return;
		}
		int next = data.getData().getNext_page_index();
		// On the first page, the next index is compared with 1: a next index of 1 makes it the
		// last page, while 2 continues.
		isLastPage = next <= (firstPage ? 1 : pageIndex);
		pageIndex = next;
		dataHelper.insertAll(list);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return dataHelper.getCategoryLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		((GiftAndFlowerAdapter) getAdapter()).changeCursor(cursor);
		// The count is the number of stored rows the loader delivered.
		dataCount = cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((GiftAndFlowerAdapter) getAdapter()).changeCursor(null);
	}
}
