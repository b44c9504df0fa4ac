/*
 * Fetches the message list with one POST, parses its data member into a MessageBean, and hands the
 * rows to the adapter together with the unread count taken from the cached status. Parse failures,
 * an empty list and request errors all end in the same empty state. After a successful load it
 * asks StatusManager to refresh, so the cached count is read before that refresh.
 */
package com.zentafen.winner.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.MessageBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.common.adapter.MessageBoxAdapter;
import com.zentafen.winner.widget.EmptyLayout;

import java.util.HashMap;

/**
 * The user's messages, newest first as the server sends them. The first message_count rows are
 * the unread ones and are highlighted; the server counts them as read once listed, so the status
 * is refreshed afterwards.
 */
public class MessageBoxActivity extends BaseActivity {
    private MessageBoxAdapter adapter;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.emptyLayout);
        // Retry is hidden, so the empty state stays until the screen is opened again.
        emptyLayout.setShowRetry(false);
        adapter = new MessageBoxAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        ApiClient.getInstance().post("api/messageList", new HashMap<String, Object>())
                .attach(this)
                .onSuccess(body -> {
                    MessageBean bean = null;
                    try {
                        // Parsed into a JsonObject first, so a body without a data member leaves
                        // bean null instead of failing the mapping.
                        JsonObject root = new Gson().fromJson(body, JsonObject.class);
                        if (root != null && root.has("data")) {
                            bean = new Gson().fromJson(root.get("data"), MessageBean.class);
                        }
                    } catch (RuntimeException e) {
                        // Malformed JSON is logged and then treated as no messages.
                        Logger.error("MessageBox", e.getMessage());
                    }
                    if (bean == null || bean.list == null || bean.list.isEmpty()) {
                        showEmpty();
                        return;
                    }
                    // The unread count is set before the rows, so the adapter already knows how
                    // many leading rows to highlight when it gets them.
                    adapter.setUnread(StatusManager.getInstance().getStatusBean().getMessage_count());
                    adapter.setWinners(bean.list);
                    // Refreshed last: the count above must come from the status cached before this
                    // listing marked the messages read.
                    StatusManager.getInstance().refreshStatus();
                })
                .onError(e -> showEmpty())
                .execute();
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.showImageAndText(R.mipmap.ic_no_record, getString(R.string.no_message));
    }
}
