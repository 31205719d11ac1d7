package com.dordeno.yulin.thinksnsbase.base;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.http.Header;

/**
 * Loads the pages of a list for its IBaseListView.
 * <p>
 * A subclass starts the request of the current page in loadNetData(), handing {@link #mHandler}
 * to the API call, and turns the reply text into items in parseList() (null: the reply was not
 * usable). Pages are counted by {@link #mCurrentPage} (1 on a refresh, advanced after each
 * non-empty page) or by the cursor {@link #maxId} (0 on a refresh; set from the list before a
 * further page). The first page can be kept in a cache file (getCachePrefix() + the cache key)
 * and shown before the network answers.
 */
public abstract class BaseListPresenter<T> {
    private static final int PAGE_SIZE = 20;

    protected Context mContext;
    protected IBaseListView<T> mView;
    protected int maxId;
    protected int mCurrentPage = 1;
    private boolean saveCache = true;
    private String cacheKey = "";
    private boolean refreshing;

    /**
     * Receives the reply of the request started by loadNetData(): the reply text of the API calls
     * made with a response handler, or the items (or text) of those made with a listener.
     */
    protected ReplyHandler mHandler = new ReplyHandler();

    /** Both kinds of receiver the API calls take. */
    public class ReplyHandler extends TextHttpResponseHandler implements ApiHttpClient.HttpResponseListener {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            deliver(parseList(responseString));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mView.onLoadDataError("网络异常，请稍后再试");
        }

        @Override
        public void onSuccess(Object result) {
            if (result instanceof ListData) {
                deliver((ListData<T>) result);
            } else {
                deliver(parseList(String.valueOf(result)));
            }
        }

        @Override
        public void onError(Object error) {
            mView.onLoadDataError(error == null ? "数据加载失败" : String.valueOf(error));
        }
    }

    private void deliver(ListData<T> data) {
        if (data == null) {
            mView.onLoadDataError("数据加载失败");
            return;
        }
        if (refreshing && saveCache) {
            writeCache(data);
        }
        if (!data.isEmpty()) {
            changePageNumber();
        }
        mView.onLoadDataSuccess(data);
    }

    public BaseListPresenter(Context context, IBaseListView<T> view) {
        this.mContext = context;
        this.mView = view;
    }

    /** Items of a reply, or null when it is not usable. */
    public abstract ListData<T> parseList(String result);

    /** Items of the cached first page. */
    protected abstract ListData<T> readList(Serializable seri);

    /** Starts the request of the current page with {@link #mHandler}. */
    public abstract void loadNetData();

    /** Name part of the cache file of this list. */
    public abstract String getCachePrefix();

    /**
     * First load: the cached first page is shown at once (when caching is on and
     * {@code useCache}), then the first page is requested.
     */
    public void loadInitData(boolean useCache) {
        if (useCache && saveCache) {
            ListData<T> cached = readCache();
            if (cached != null) {
                mView.onLoadDataSuccess(cached);
            }
        }
        requestData(true);
    }

    /** Requests the first page ({@code refresh}) or the next one. */
    public void requestData(boolean refresh) {
        refreshing = refresh;
        if (refresh) {
            mCurrentPage = 1;
            maxId = 0;
        }
        loadNetData();
    }

    /** Moves on to the next page after a page with items came in. */
    protected void changePageNumber() {
        mCurrentPage++;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getMaxId() {
        return maxId;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void setCurrentPage(int page) {
        this.mCurrentPage = page;
    }

    /** Items asked for per page. */
    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey == null ? "" : cacheKey;
    }

    private File cacheFile() {
        String name = getCachePrefix() + cacheKey;
        return new File(mContext.getCacheDir(), "list_" + (TextUtils.isEmpty(name) ? getClass().getName() : name));
    }

    private void writeCache(ListData<T> data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile()))) {
            out.writeObject(data);
        } catch (IOException e) {
            cacheFile().delete();
        }
    }

    private ListData<T> readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return readList((Serializable) in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            file.delete();
            return null;
        }
    }
}
