/*
 * Drives a paged list: a RecyclerView inside a TwinklingRefreshLayout, plus an error/no-data view
 * and a loading overlay, with subclasses supplying the requests, layout manager, view holders and
 * callbacks. createView inflates the layout, initViews binds the views, wires pull-to-refresh and
 * load-more to loadData and builds an adapter that hands view types and holders to the subclass,
 * then onViewReady runs. loadData picks a search or a plain list request, enqueues it, and sends
 * the result to showRefreshResult (replace all rows) or handleLoadMoreResult (append rows). Both
 * update hasMore, which turns load-more on or off. createView must run before any load, because
 * the load methods use the adapter and views that initViews sets.
 */
package com.calnelor.cloudgame.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.BaseListModel;
import com.calnelor.cloudgame.widget.NetworkErrorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import app.network.ModelCallback;
import app.network.ApiError;

/**
 * 自定义刷新列表  RecyclerView + TwinklingRefreshLayout
 */
public abstract class BaseRefreshList {

    public BaseFragment fragment;
    public final boolean refreshEnabled;
    public final boolean loadMoreEnabled;
    /**
     * Every request asks for this many rows, and a page shorter than this ends paging: 30 rows
     * back gives hasMore false, 50 gives true.
     */
    public final int pageSize = 50;
    /**
     * Kept beside the adapter's own list: a refresh replaces its contents and load-more appends,
     * in both cases only after the adapter is updated, and a null page leaves it as it was.
     */
    public List items = new ArrayList();
    /**
     * Picks the request kind: on refresh only a non-null, non-empty keyword uses
     * createSearchRequest, otherwise createListRequest.
     */
    public String keyword;
    /**
     * Starts true and turns false after an empty page or a page shorter than pageSize; an error
     * leaves it unchanged.
     */
    public boolean hasMore = true;
    /**
     * Cleared in both response callbacks; loadIfNeeded reloads while it is set.
     */
    public boolean refreshing = false;

    public RecycleViewAdapter adapter;
    public RecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout;
    public NetworkErrorView errorView;
    public LinearLayout loadLayout;

    /**
     * The two flags are fixed for the list's life. fragment may be null, and the message code then
     * skips strings and toasts.
     */
    public BaseRefreshList(BaseFragment fragment, boolean refreshEnabled, boolean loadMoreEnabled) {
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
        this.fragment = fragment;
    }

    public abstract void onViewReady();


    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract int getItemViewType(Serializable item);

    public abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * May return null, in which case loadData only hides the loading overlay and sends nothing.
     * offset is 0 on refresh and the adapter's item count on load-more, so after two full pages it
     * is 100.
     */
    public abstract Call createSearchRequest(boolean refresh, int offset, int count, String keyword);

    public abstract Call createListRequest(boolean refresh, int offset, int count);

    public abstract int getNoDataIcon();

    public abstract String getRequestTag();

    public abstract View.OnClickListener getRetryListener();


    /**
     * Runs only for a refresh, after onLoadFinished and before the adapter is filled; onDataLoaded
     * runs after it is filled. Errors call none of the three.
     */
    public abstract void onFirstPageLoaded(BaseListModel model);

    public abstract void onLoadFinished();

    public abstract void onDataLoaded(BaseListModel model);

    /**
     * clearCache true reloads from offset 0 under the new keyword; false asks for the next page
     * with it and appends.
     */
    public void search(String keyword, boolean clearCache) {
        this.keyword = keyword;
        loadData(clearCache);
    }

    public void loadData(boolean isRefresh) {
        Call call;
        // Refresh always starts at offset 0, while load-more continues from the number of rows the
        // adapter already holds.
        if (isRefresh) {
            if (keyword != null && !keyword.isEmpty()) {
                call = createSearchRequest(true, 0, pageSize, keyword);
            } else {
                call = createListRequest(true, 0, pageSize);
            }
        } else {
            if (keyword != null) {
                call = createSearchRequest(false, adapter.getItemCount(), pageSize, keyword);
            } else {
                call = createListRequest(false, adapter.getItemCount(), pageSize);
            }
        }
        if (call == null) {
            showLoadLayout(false);
            return;
        }

        call.enqueue(new ModelCallback<BaseListModel>() {
            @Override
            public void onSuccess(BaseListModel listModel) {
                // The overlay and flag are reset before any result handling, so they end the same
                // way on success and on error.
                showLoadLayout(false);
                refreshing = false;
                onLoadFinished();

                if (isRefresh) {
                    onFirstPageLoaded(listModel);
                    List dataList = listModel.getListData(true);
                    showRefreshResult(dataList, null);
                    onDataLoaded(listModel);
                    // A null page leaves the items list as it was while the error or toast path
                    // runs.
                    if (dataList != null) {
                        items.clear();
                        items.addAll(dataList);
                    }
                } else {
                    List dataList = listModel.getListData(false);
                    handleLoadMoreResult(dataList, null);
                    if (dataList != null) {
                        items.addAll(dataList);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                showLoadLayout(false);
                refreshing = false;
                if (isRefresh) {
                    showRefreshResult(null, error);
                } else {
                    handleLoadMoreResult(null, error);
                }
            }
        });
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's list, which can differ from the items field if the adapter is changed
     * directly.
     */
    public List getDataList() {
        return adapter.getItems();
    }

    public void setExtraData(Serializable extraData) {
        adapter.setExtraData(extraData);
    }

    /**
     * Shows the overlay first; the callbacks or a null request hide it again.
     */
    public final void refreshData() {
        showLoadLayout(true);
        loadData(true);
    }

    /**
     * Given to the error view as its retry action, so retry repeats a full refresh with the
     * overlay.
     */
    public final void onRetryClick(View v) {
        refreshData();
    }

    /**
     * Four cases: null data with an empty adapter shows the full error view with retry; null data
     * with rows shows a toast and keeps them; an empty page clears the adapter and shows the
     * no-data view; otherwise rows are replaced and hasMore is size >= pageSize.
     */
    public void showRefreshResult(List dataList, ApiError error) {
        if (!refreshing) {
            refreshLayout.finishRefreshing();
        }
        if (dataList == null) {
            if (adapter.getItemCount() ==0) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                String errorString = "";
                // Text falls back to the network_error string and an error's message replaces it;
                // with no fragment or context it stays empty.
                if (fragment != null && fragment.getContext() != null) {
                    errorString = fragment.getString(R.string.network_error);
                    if (error != null) {
                        errorString = error.getMessage();
                    }
                }
                errorView.showErrorText(errorString, this::onRetryClick);
            } else {
                if (fragment != null && fragment.getContext() != null) {
                    String msg = fragment.getString(R.string.network_error);
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (dataList.isEmpty()) {
                adapter.setItems(dataList);
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                hasMore = false;
                errorView.showNoDataView(getNoDataIcon(), getRequestTag(), getRetryListener());
            } else {
                adapter.setItems(dataList);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                hasMore = dataList.size() >= pageSize;
            }
        }
        // Load-more is only toggled on lists built with it enabled, so a list without it never
        // gains it.
        if (loadMoreEnabled) {
            refreshLayout.setEnableLoadmore(hasMore);
        }
    }

    public final void handleLoadMoreResult(List dataList, ApiError error) {
        // The footer animation is stopped first, whatever the outcome.
        refreshLayout.finishLoadmore();
        // A failed page only shows a toast; the rows already shown and hasMore stay as they were.
        if (dataList == null) {
            if (fragment != null && fragment.getContext() != null) {
                String errorString = fragment.getString(R.string.network_error);
                if (error != null) {
                    errorString = error.getMessage();
                }
                Toast.makeText(fragment.getContext(), errorString, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (dataList.isEmpty()) {
                hasMore = false;
            } else {
                adapter.appendItems(dataList);
                hasMore = dataList.size() >= pageSize;
            }
        }
        if (loadMoreEnabled) {
            refreshLayout.setEnableLoadmore(hasMore);
        }
    }


    /**
     * Reloads when nothing is shown yet or the refreshing flag is set; otherwise the current rows
     * are kept.
     */
    public void loadIfNeeded() {
        if (refreshing || adapter.getItemCount() == 0) {
            refreshData();
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.refresh_recyclerview, container, false);
        // Views and adapter are set before onViewReady, so the subclass can use them there.
        initViews(view);
        onViewReady();
        return view;
    }


    public final void showLoadLayout(boolean b) {
        if (b) {
            loadLayout.setVisibility(View.VISIBLE);
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.id_refresh_layout);
        errorView = view.findViewById(R.id.empty_error);
        loadLayout = view.findViewById(R.id.load_layout);
        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setEnableLoadmore(loadMoreEnabled);
        // No listener is set when both gestures are off.
        if (refreshEnabled || loadMoreEnabled) {
            refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                    loadData(false);
                }

                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    loadData(true);
                }
            });
        }

        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new RecycleViewAdapter() {
            @Override
            public int getItemViewType(Object item) {
                // Each item is cast to Serializable, so the adapter must only hold Serializable
                // items or this throws ClassCastException.
                return BaseRefreshList.this.getItemViewType((Serializable) item);
            }

            @Override
            public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return BaseRefreshList.this.createViewHolder(parent, viewType);
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
