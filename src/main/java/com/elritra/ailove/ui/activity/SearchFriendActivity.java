/*
 * Finds a user on the server to add as a friend. The typed account id or phone number is sent as
 * the id of a TCP userProfile request off the main thread; a result opens FriendDetailActivity for
 * the returned user, where the request can be sent. A failure shows the server's message.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class SearchFriendActivity extends BaseActivity {

    private EditText mEditSearch;

    /**
     * Starts the screen from any context; since the intent has no flags, a non-activity context
     * may need its own.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("添加好友");
        initTitleWithNoMoreBtn();

        mEditSearch = findViewById(R.id.edit_search_friend);
        TextView tvSearch = findViewById(R.id.tv_btn_search_friend);

        // Taps that come within CLICK_DELAY of the last accepted tap are dropped, so one search is
        // not sent twice.
        RxView.clicks(tvSearch).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> search());
        // The keyboard's search key does the same as the button.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search key, so the keyboard does not apply its
                    // default action as well.
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Spaces around the input are dropped, so input made only of spaces counts as empty and is
        // refused.
        final String word = mEditSearch.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showErrorToast("请输入用户账号或手机号");
            return;
        }
        KeyboardUtils.hideSoftInput(mEditSearch);
        // The dialog is dismissed in both onSuccess and onFail, so each search that starts closes
        // it again.
        showLoadingDialog(this);
        // doInBackground runs on a pooled worker thread, keeping the blocking network call off the
        // main thread; the result callbacks run back on the main thread.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature cf = ClientService.getUserProfile(word);
                if (!cf.hasResponse()) {
                    // No reply in time is reported as a timeout; the message of each thrown
                    // Throwable becomes the error toast in onFail.
                    throw new Throwable("网络连接超时");
                }
                Command res = cf.getResponse();
                // A false "result" flag means the server refused, and its "msg" text is shown.
                if (!res.getBooleanParam("result")) {
                    throw new Throwable(res.getStringParam("msg"));
                }
                return ModelParser.parse(res);
            }

            @Override
            public void onSuccess(MFriend result) {
                dismissDialog();
                // Only the found user's fid is passed on; FriendDetailActivity works from that id.
                FriendDetailActivity.open(SearchFriendActivity.this, result.getFid());
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }
}
