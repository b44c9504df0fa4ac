/*
 * Shows a one-column list of recent winners fetched from the server, with a gift box view that
 * slides sideways as the list scrolls. init creates the adapter and the scroll listener after the
 * layout is bound. onFirstVisible sends the request the first time the fragment becomes visible. A
 * non-empty result fills the adapter; otherwise the empty layout appears with a no-record image
 * and text. The success callback writes into the adapter that init created.
 */
package com.zentafen.winner.ui.winner;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.ui.base.BaseFragment;
import com.zentafen.winner.ui.common.GiftBox;
import com.zentafen.winner.ui.common.adapter.RecentWinnerAdapter;
import com.zentafen.winner.widget.EmptyLayout;
import com.ads.adapter.AppUtil;

public class WinnerFragment extends BaseFragment {
    @BindView(2131296625)
    EmptyLayout emptyLayout;
    @BindView(2131296338)
    GiftBox giftBox;
    /**
     * Created in init rather than bound from the layout, then filled by the success callback in
     * onFirstVisible.
     */
    RecentWinnerAdapter adapter;
    @BindView(2131297177)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_winner;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Hides the network block and sets the no-message preset; showImageAndText later replaces
        // that preset when the list turns out empty.
        emptyLayout.setShowRetry(false);
        // A span count of 1 makes the grid act as a single-column vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        adapter = new RecentWinnerAdapter();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast requires the gift box to sit inside a RelativeLayout; any other parent
                // throws ClassCastException here.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftBox.getLayoutParams();
                // Uses the total scroll offset rather than dy, so the margin follows absolute
                // position: at an offset of 40 px the end margin becomes -40 px, moving the box 40
                // px past the end edge.
                int i = recyclerView.computeVerticalScrollOffset();
                // Once the offset passes 160 dp converted to pixels, updates stop and the margin
                // keeps the last value applied.
                if (i <= DensityUtils.dp2px(160.0F)) {
                    lp.setMarginEnd(-i);
                    giftBox.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ApiClient.getInstance().getWinners(AppUtil.getVersionName())
                .attach(getContext())
                .onSuccess(bean -> {
                    // A null list and an empty list are handled the same way: the empty layout is
                    // shown and the adapter is left untouched.
                    if (bean.getList() != null && bean.getList().size() != 0) {
                        adapter.setWinners(bean.getList());
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.showImageAndText(R.mipmap.ic_no_record, getString(R.string.no_record));
                    }
                })
                .onError(e -> {
                    // Request failures show the same no-record state as an empty result, with no
                    // retry offered.
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.showImageAndText(R.mipmap.ic_no_record, getString(R.string.no_record));
                })
                .start();
    }
}
