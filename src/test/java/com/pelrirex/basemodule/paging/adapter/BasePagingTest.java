/*
 * Drives PagingHelper with a fake refresh view, a loader that serves canned page observables and a
 * footer adapter, and checks the loader's page count and the footer's text. Creating the helper
 * loads the first page; pushing 1 on refreshEvents asks for the next one. The loader picks the
 * observable from pages by its currentPage. Io work runs at once on the calling thread, and idling
 * the main looper delivers the results, so each step's effects can be checked right after it.
 */
package com.pelrirex.basemodule.paging.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.paging2.ErrorCodeConfig;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.refresh.RefreshView;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Paged list: page counting in BasePageLoader and the footer states PagingHelper sets on a
 * FooterAdapter (loading while a next page is requested, hidden after it, end, error code).
 */
@RunWith(RobolectricTestRunner.class)
public class BasePagingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test gets fresh subjects, pages
     * and adapter.
     */
    private final PublishSubject<Integer> refreshEvents = PublishSubject.create();
    private final List<Observable<ListData<String>>> pages = new ArrayList<>();
    private final Loader loader = new Loader();
    private final Adapter adapter = new Adapter(context);
    private final LoadingPage loadingPage = new LoadingPage(context, LoadingPageType.DEFAULT);

    @Before
    public void setUp() {
        // Requests then run on the thread that subscribes, leaving only the work posted to the
        // main looper, which each idle() call runs.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Restores every RxJava hook so the immediate io scheduler does not reach other test
        // classes.
        RxJavaHooks.reset();
    }

    @Test
    public void pagesAreCountedAndFooterShowsLoadingThenEnd() {
        PublishSubject<ListData<String>> page2 = PublishSubject.create();
        pages.add(Observable.just(page(2, "a", "b")));
        pages.add(page2);
        start();
        // The first load read pages.get(0), so currentPage was 1 then; a page with items moved it
        // to 2.
        assertEquals(2, loader.getCurrentPage());
        assertEquals(View.GONE, loadingPage.getVisibility());

        // 1 asks for the next page; page2 has not emitted yet, so the footer stays in its loading
        // state.
        refreshEvents.onNext(1);
        shadowOf(getMainLooper()).idle();
        assertFooter(View.VISIBLE, "正在加载...");

        page2.onNext(page(2, "c"));
        page2.onCompleted();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, loader.getCurrentPage());
        // Items a and b from page one plus c from page two.
        assertEquals(3, adapter.getDataSize());
        // INVISIBLE rather than GONE, so the message view keeps its space in the footer row.
        assertEquals(View.INVISIBLE, footerMessage().getVisibility());

        refreshEvents.onNext(1);
        shadowOf(getMainLooper()).idle();
        // currentPage 3 is past totalPage 2, so load more shows the end text instead of loading.
        assertFooter(View.VISIBLE, "没有更多了");
    }

    @Test
    public void nextPageErrorShowsItsCodeInFooter() {
        pages.add(Observable.just(page(3, "a")));
        // The second page fails with code 500; currentPage stays at 2, so the next load more would
        // read pages.get(1) again.
        pages.add(Observable.<ListData<String>>error(new ApiException(500, "boom")));
        start();

        refreshEvents.onNext(1);
        shadowOf(getMainLooper()).idle();
        assertFooter(View.VISIBLE, "加载失败(500)");
        assertEquals(2, loader.getCurrentPage());
    }

    @Test
    public void emptyPageIsNoDataErrorAndDoesNotAdvance() {
        pages.add(Observable.just(page(2, "a")));
        pages.add(Observable.just(page(2)));
        TestSubscriber<List<String>> first = new TestSubscriber<>();
        // The loader is driven directly, without PagingHelper, so only BasePageLoader's own
        // counting and errors are checked.
        loader.loadFirstPage(context).subscribe(first);
        TestSubscriber<List<String>> next = new TestSubscriber<>();
        loader.loadNextPage(context).subscribe(next);
        shadowOf(getMainLooper()).idle();

        first.assertValue(Arrays.asList("a"));
        next.assertError(ApiException.class);
        assertEquals(ErrorCodeConfig.timeoutCode, ((ApiException) next.getOnErrorEvents().get(0)).code);
        // An empty page is not counted.
        assertEquals(2, loader.getCurrentPage());
    }

    private void start() {
        PagingHelper.create(context, new FakeRefreshView(), loader, adapter, loadingPage);
        // Runs the first page's results posted to the main looper, so each test starts with page
        // one shown.
        shadowOf(getMainLooper()).idle();
    }

    private TextView footerMessage() {
        return adapter.footer.itemView.findViewById(ViewIds.footerMessage);
    }

    private void assertFooter(int visibility, String text) {
        assertEquals(visibility, footerMessage().getVisibility());
        assertEquals(text, footerMessage().getText().toString());
    }

    /**
     * With no items, list is an empty list, not null.
     */
    private static ListData<String> page(int totalPage, String... items) {
        ListData<String> data = new ListData<>();
        data.totalPage = totalPage;
        data.list = Arrays.asList(items);
        return data;
    }

    /**
     * Serves page n from pages.get(n - 1).
     */
    private class Loader extends BasePageLoader<String> {
        @Override
        protected Observable<ListData<String>> requestPage(Context context) {
            // currentPage counts from 1, so page 1 is pages.get(0); a request past the list's end
            // throws IndexOutOfBoundsException here.
            return pages.get(currentPage - 1);
        }
    }

    private static class Adapter extends FooterAdapter<String, RecyclerView.ViewHolder> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            // Data rows are bare TextViews, which bindDataViewHolder casts back.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }
    }

    /**
     * Emits what refreshEvents gets: 0 pull-down, 1 load more.
     */
    private class FakeRefreshView implements RefreshView<String> {
        private RecyclerView recyclerView;

        @Override
        public void autoRefresh() {
        }

        @Override
        public Observable<Integer> observeRefresh() {
            // Every refresh request comes from the test through refreshEvents; nothing in this
            // view emits.
            return refreshEvents;
        }

        @Override
        public void finishRefresh() {
        }

        @Override
        public boolean isPullEnabled() {
            return false;
        }

        @Override
        public View getView() {
            return recyclerView;
        }

        @Override
        public void initView(Context context, PagedAdapterApi<String> adapter) {
            // getView returns null until initView has made the list.
            recyclerView = new RecyclerView(context);
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        }
    }
}
