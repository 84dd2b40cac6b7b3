/*
 * Search page shown inside ContactsNotificationActivity, with a text box, a search button and
 * entries that open the public and personal group creation screens. The INTENT_BOOLEAN argument
 * picks the hint and whether the search request carries INTENT_USER, and ContactsPagerAdapter
 * builds one instance for each value. ContactSearchTextWatcher copies typed text to the host's
 * searchText, and both the keyboard search action and the search button go through startSearch.
 * The results of the group screens decide whether the host closes.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dordelix.R;
import com.dordelix.ui.search.SearchResultActivity;

import java.util.Observable;
import java.util.Observer;

public final class ContactSearchFragment extends Fragment implements View.OnClickListener, Observer {
    /**
     * Request code for CreatePublicGroupActivity. The personal group screen uses the literal 13,
     * and onActivityResult matches both.
     */
    public static int requestCodePublicGroup = 12;
    ContactsNotificationActivity activity;
    public EditText searchEditText;
    Button searchButton; // 搜索按钮（放大镜）
    String defaultHint;
    String userHint;
    LinearLayout personalGroupLayout; // 创建私人群组
    LinearLayout publicGroupLayout; // "创建公共群组"
    LinearLayout temporaryGroupLayout; // 临时群组
    boolean userSearch;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (ContactsNotificationActivity) this.getActivity();
        this.defaultHint = this.getResources().getString(R.string.search_hint);
        this.userHint = this.getResources().getString(R.string.search_hint2);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments userSearch stays false, which selects the default hint and makes
            // startSearch add INTENT_USER.
            this.userSearch = bundle.getBoolean("INTENT_BOOLEAN");
        }

    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View viewAdd = inflater.inflate(R.layout.addusergroup, null);
        this.searchEditText = (EditText) viewAdd.findViewById(R.id.search_edittext);
        if (this.userSearch) {
            this.searchEditText.setHint(this.userHint);
        } else {
            this.searchEditText.setHint(this.defaultHint);
        }
        // 打开软键盘
        final InputMethodManager inputMethodManager = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(this.searchEditText, 2);
        inputMethodManager.toggleSoftInput(2, 1);
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchEditText.addTextChangedListener(new ContactSearchTextWatcher(this));
        this.searchButton = (Button) viewAdd.findViewById(R.id.search_btn);
        this.publicGroupLayout = (LinearLayout) viewAdd.findViewById(R.id.create_public);
        this.personalGroupLayout = (LinearLayout) viewAdd.findViewById(R.id.create_personal);
        this.temporaryGroupLayout = (LinearLayout) viewAdd.findViewById(R.id.create_temporary);
        // Only these three views send clicks to onClick, whose switch handles exactly their ids.
        this.publicGroupLayout.setOnClickListener(this);
        this.personalGroupLayout.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        return viewAdd;
    }

    @Override
    public final void onStop() {

        super.onStop();
    }

    @Override
    public final void update(final Observable observable, final Object data) {

    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // The search starts before the keyboard is hidden, the same order as in
                // SearchEditorActionListener.
                startSearch();
                final InputMethodManager inputMethodManager = (InputMethodManager) this.activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
                break;
            case R.id.create_public:
                this.startActivityForResult(new Intent(activity, CreatePublicGroupActivity.class), this.requestCodePublicGroup);
                break;
            case R.id.create_personal:
                this.startActivityForResult(new Intent(activity, PersonalGroupActivity.class), 13);
                break;
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result code of 0, Activity.RESULT_CANCELED, skips everything here, including the call
        // to super.
        if (resultCode != 0) {
            // Result 20 comes from CreateGroupDismissListener after a public group is created. The
            // host then closes as well, without setting a result.
            if (requestCode == this.requestCodePublicGroup && resultCode == 20) {
                this.activity.finish();
            }
            // When the personal group screen returns RESULT_OK, the host passes RESULT_OK on to
            // whoever started it and closes.
            if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public final void startSearch() {
        final Intent intent = new Intent(this.activity, SearchResultActivity.class);
        final String keyword = this.searchEditText.getText().toString();
        // The extra is the inverse of the argument. The page built with INTENT_BOOLEAN false sends
        // INTENT_USER true, and the page built with true sends no INTENT_USER at all. The keyword
        // is sent as typed, even when it is empty.
        if (!this.userSearch) {
            intent.putExtra("INTENT_USER", true);
        }
        intent.putExtra("content", keyword);
        this.startActivity(intent);
    }
}
