/*
 * Collects a feedback message and a contact email, checks both locally, and sends them through the
 * shared API client. On success it clears a stored preference flag and closes the screen. The
 * views are filled in by the generated binding class, which also routes the submit view's click to
 * onClick. onCreate attaches a single text watcher instance to both inputs.
 */
package com.zentafen.winner.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.NoResultBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.widget.FilterFaceEditText;
import com.zentafen.winner.widget.TitleBar;

import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_feebback)
    FilterFaceEditText etFeebback;
    @BindView(R.id.et_mail)
    FilterFaceEditText etMail;
    @BindView(R.id.iv_submit)
    TextView ivSubmit;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.feedback);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etFeebback.addTextChangedListener(textWatcher);
        etMail.addTextChangedListener(textWatcher);
    }

    @OnClick(R.id.iv_submit)
    public void onClick() {

        // Trimming first means a message made only of spaces counts as empty, so it is rejected
        // with the hint toast and nothing is sent.
        if (TextUtils.isEmpty(etFeebback.getText().toString().trim())) {
           ToastUtils.showShort(R.string.feedback_hint);
            return;
        }

        // The email check only requires an '@' somewhere in the trimmed text: "a@b" passes, while
        // "ab" or an empty field shows the invalid-input toast and stops.
        if (!etMail.getText().toString().trim().contains("@")) {
            ToastUtils.showShort(R.string.pa_unlawful);
            return;
        }


        Map<String, String> m = new WeakHashMap<>();
        // Both values are trimmed again, so the request carries exactly the text that passed the
        // checks; the mail goes under "subject" and the message under "content".
        m.put("subject", etMail.getText().toString().trim());
        m.put("content", etFeebback.getText().toString().trim());

        // The request is bound to this activity and only a success handler is set, so finish is
        // reached only after a successful response.
        ApiClient.getInstance().feedback(m)
                .bindTo(this)
                .onSuccess((NoResultBean bean) -> {
                    PrefsStore.getInstance().setShowGoogle(false);
                    finish();
                })
                .execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
