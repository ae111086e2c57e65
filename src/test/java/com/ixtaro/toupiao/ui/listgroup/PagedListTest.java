/*
 * Tests the paging rules of BaseListPresent through a minimal list activity whose presenter
 * answers each page request from a static queue of prepared responses and records each page number
 * asked for. ListScreen gives the base class an empty ViewStub to fill and a one-label row
 * adapter; the base class supplies the empty and error views and the load-more footer in the last
 * adapter position. Tests queue responses before each action that triggers a fetch, then poll
 * views and check the recorded page sequence. Both static lists are shared across tests; only the
 * page record is cleared, in ListScreen.onCreate.
 */
package com.ixtaro.toupiao.ui.listgroup;

import static com.ixtaro.toupiao.testing.VoteServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListActivity;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListPresent;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import nucleus5.factory.RequiresPresenter;

/** The paged-list rules of BaseListPresent as a list screen and its load-more footer show them. */
@RunWith(RobolectricTestRunner.class)
public class PagedListTest {

    /** Each fetch takes the next response; the page numbers asked for are recorded. */
    static final LinkedList<Response<ListData<String>>> responses = new LinkedList<>();
    /**
     * Page numbers in request order, e.g. 1, 1, 2, 2 for a load, a retry and two tries of page 2.
     */
    static final List<Integer> asked = new ArrayList<>();

    @Test
    public void emptyFirstPageShowsTheEmptyState() {
        // A success response (code 1) with an empty list, the only answer for page 1.
        responses.add(page());
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        // waitFor polls, because the fetch result reaches the views asynchronously.
        waitFor(() -> isShown(screen, R.id.tvErrorIcon));
        assertEquals(screen.getString(R.string.loading_empty), text(screen, R.id.tvErrorIcon));
        // Only page 1 is asked: an empty first page does not lead to a request for page 2.
        assertEquals(Arrays.asList(1), asked);
    }

    @Test
    public void errorsOfferRetryAndTheEmptyNextPageEndsPaging() {
        // Code 500 with null data: the base class shows this message in the full-screen error
        // view.
        responses.add(new Response<>(500, "服务器错误", null));
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        waitFor(() -> isShown(screen, R.id.tvErrorText));
        assertEquals("服务器错误", text(screen, R.id.tvErrorText));

        // Retry reloads page 1; its rows show and the footer then asks for page 2, which fails.
        responses.add(page("a", "b"));
        responses.add(new Response<>(500, "超时", null));
        // Reload asks page 1 again, giving 1, 1; its two rows fill the list, and the footer then
        // requests page 2 on its own, which gets the queued 500 and shows the retry text.
        screen.findViewById(R.id.tvReloadButton).performClick();
        waitFor(() -> footerText(screen).equals(screen.getString(R.string.load_more_retry)));
        // An error on a later page shows only in the footer; the full-screen error view stays
        // hidden.
        assertFalse(isShown(screen, R.id.tvErrorText));
        assertEquals(Arrays.asList(1, 1, 2), asked);

        // Tapping the footer retries page 2; an empty page 2 (-90004) means no more pages.
        responses.add(page());
        footer(screen).performClick();
        waitFor(() -> footerText(screen).equals(screen.getString(R.string.load_more_end)));
        assertEquals(Arrays.asList(1, 1, 2, 2), asked);
        // The empty page 2 adds no rows, so the two rows of page 1 remain.
        assertEquals(2, screen.getPresenter().getItems().size());
    }

    /**
     * Wraps the given titles as a success response with code 1 and an empty message.
     */
    private static Response<ListData<String>> page(String... items) {
        ListData<String> data = new ListData<>();
        data.list = new ArrayList<>(Arrays.asList(items));
        return new Response<>(1, "", data);
    }

    private static boolean isShown(ListScreen screen, int id) {
        View view = screen.findViewById(id);
        // findViewById returns null until the base class has inflated the view, which counts as
        // not shown.
        return view != null && view.isShown();
    }

    private static String text(ListScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View footer(ListScreen screen) {
        RecyclerView list = screen.getRecyclerView();
        // The footer is the holder at the last adapter position; it is null while that position is
        // not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    private static String footerText(ListScreen screen) {
        View footer = footer(screen);
        TextView text = footer == null ? null : footer.findViewById(R.id.tvLoadMore);
        // Returns "" rather than null, so waitFor conditions can call equals while the footer is
        // absent or has no load-more text.
        return text == null ? "" : text.getText().toString();
    }

    @RequiresPresenter(ListPresent.class)
    public static class ListScreen extends BaseListActivity<String, ListPresent> {
        /**
         * generateViewId gives an id that cannot clash with a resource id; getStubId hands it to
         * the base class.
         */
        private static final int STUB = View.generateViewId();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // setTheme must run before any view is created for the theme to apply to those views.
            setTheme(R.style.AppTheme);
            // Clearing before super.onCreate keeps the page-1 request made during creation in the
            // record.
            asked.clear();
            super.onCreate(savedInstanceState);
        }

        @Override
        protected View createContentView(ViewGroup vg, LayoutInflater inflater) {
            // The content is a full-size FrameLayout holding only the stub, which the base class
            // finds through getStubId.
            FrameLayout content = new FrameLayout(this);
            ViewStub stub = new ViewStub(this);
            stub.setId(STUB);
            content.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return content;
        }

        @Override
        public int getStubId(ListOptions options) {
            return STUB;
        }

        @Override
        public RecyclerView.Adapter createAdapter(RecyclerView rv, List<String> items) {
            // Each row is item_screen with its tvLabel set to the string item.
            return new CommonAdapter<String>(this, R.layout.item_screen, items) {
                @Override
                protected void convert(ViewHolder holder, String item, int position) {
                    holder.setText(R.id.tvLabel, item);
                }
            };
        }

        /**
         * This screen has nothing to set up or restore, so these hooks stay empty.
         */
        @Override
        protected void initData() {
        }

        @Override
        protected void initViews(Bundle savedInstanceState, View v) {
        }

        @Override
        protected void restoreState(Bundle savedInstanceState) {
        }
    }

    public static class ListPresent extends BaseListPresent<String, ListScreen> {
        @Override
        public Observable<Response<ListData<String>>> fetchPage(int page) {
            // Recorded before polling, so every request counts, even one that finds the queue
            // empty.
            asked.add(page);
            // Responses are used in FIFO order, one per request, so tests queue them in the order
            // the pages will be asked.
            return Observable.just(responses.poll());
        }

        @Override
        public void injectComponent(AppComponent component) {
        }
    }
}
