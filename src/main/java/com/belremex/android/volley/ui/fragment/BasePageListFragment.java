package com.belremex.android.volley.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.volley.data.GsonRequest;
import com.belremex.android.volley.data.RequestManager;

import java.util.Map;

/**
 * A list filled page by page: the page is a Gson POST to baseUrl + getRequestPath() with
 * getParams(), read into getDataClass() and handed to onDataLoaded. The next page is asked for
 * when the user scrolls the list to its end, until the subclass sets isLastPage or isDataEmpty.
 */
public abstract class BasePageListFragment<T> extends Fragment {

	protected ListView listView;
	/** Page to ask for next; 1 is the first page. */
	protected int pageIndex = 1;
	protected boolean isRefresh = false;
	protected boolean isLastPage = false;
	protected boolean isDataEmpty = false;
	/** First item name of the latest and of the previous page, to spot a repeated page. */
	protected String firstNickname = "";
	protected String lastFirstNickname = "";
	/** Rows shown. */
	protected int dataCount = 0;

	private BaseAdapter adapter;
	private boolean loading = false;

	protected abstract int getLayoutId();

	protected abstract BaseAdapter createAdapter();

	protected abstract void onDataLoaded(T data);

	protected abstract String getRequestPath();

	protected abstract Map<String, String> getParams();

	protected abstract Class getDataClass();

	/** The adapter made by createAdapter. */
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	/** Inflates getLayoutId(), sets the adapter on R.id.list_view and asks for the first page. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && v.getCount() > 0
						&& v.getLastVisiblePosition() >= v.getCount() - 1) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadData();
		return view;
	}

	@Override
	public void onDestroyView() {
		RequestManager.cancelRequests(this);
		loading = false;
		super.onDestroyView();
	}

	/** Starts again from the first page. */
	public void refreshData() {
		isRefresh = true;
		pageIndex = 1;
		isLastPage = false;
		isDataEmpty = false;
		firstNickname = "";
		lastFirstNickname = "";
		RequestManager.cancelRequests(this);
		loading = false;
		loadData();
	}

	private void loadNextPage() {
		if (!isLastPage && !isDataEmpty && !isRefresh && pageIndex > 1) {
			loadData();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		if (loading) {
			return;
		}
		loading = true;
		GsonRequest<T> request = new GsonRequest<T>(CommonApplication.baseUrl + getRequestPath(), getParams(),
				(Class<T>) getDataClass(), new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						loading = false;
						if (getActivity() != null) {
							onDataLoaded(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading = false;
						isRefresh = false;
						if (getActivity() != null) {
							String message = error.getMessage();
							Toast.makeText(getActivity(), message != null ? message : error.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		RequestManager.addRequest(request, this);
	}
}
