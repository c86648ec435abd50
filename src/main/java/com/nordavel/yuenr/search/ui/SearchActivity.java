/*
 * Runs the search entry screen: a title bar with a type filter, a text field and a search button,
 * and below it hot keywords, saved history and keyword suggestions. onCreate resolves the search
 * type from the intent, builds the views and requests the hot keyword list, and onResume reloads
 * history on a worker thread. Typing goes through afterTextChanged, which filters and caps the
 * text into keyword and, for skill searches, requests matching suggestions. Server replies arrive
 * in onDataReceived, which fills the hot or suggestion adapter. Each route that opens the result
 * screen also saves its keyword to the history store.
 */
package com.nordavel.yuenr.search.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.search.model.SearchHistory;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.List;

import unnamed.CategoryApi;
import unnamed.HotKeywordAdapter;
import unnamed.MatchedKeywordAdapter;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchHistoryDao;
import unnamed.TagListResult2;
import unnamed.AnalyticsHelper;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.HttpLogger;

/**
 * 选择搜索类型
 */
public class SearchActivity extends BaseHttpActivity implements TextWatcher, OnClickListener, OnKeyListener,
        OnItemClickListener {

    private TextView filterLabel;
    private EditText searchEdit;
    private View clearButton;
    private Button searchButton;
    private View filterArrow;

    /**
     * The filter popup is created once in initFilterPopup. popupShowing tracks it only for
     * the filter toggle.
     */
    private PopupWindow filterPopup;
    private boolean popupShowing = false;
    /**
     * Set from the intent in onCreate and by the filter popup rows. Every result screen started
     * here receives it, and afterTextChanged uses it to pick the text filter.
     */
    private int searchType;
    /**
     * Filtered form of the field text, kept current by afterTextChanged. The search button and the
     * Enter key submit this value, not the raw field text.
     */
    private String keyword = "";
    /**
     * Read on a worker thread by loadHistory; saved to and cleared on the UI thread.
     */
    private SearchHistoryDao historyStore;

    private View hotSearchLayout;
    private GridView hotGridView;
    private View historyLayout;
    private ListView historyListView;
    private ListView matchedListView;

    private HotKeywordAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;
    private MatchedKeywordAdapter matchedAdapter;

    /**
     * The call order matters. Title views are bound before updateSearchTypeLabel writes the label and
     * hint. The content layout is set before its views are looked up. The popup exists before any
     * click can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume runs, because loadHistory reads from it.
        historyStore = new SearchHistoryDao(this);
        // 搜索类型：1 技能，2 用户，3 需求
        searchType = getIntent().getIntExtra("search_type", 0);
        // A missing extra (0) and type 3 both fall back to skill search, so an intent carrying 3
        // shows the skill label and hint.
        if (searchType == 0) {
            searchType = 1;
        } else if (searchType == 3) {
            searchType = 1;
        }
        View titleView = addCustomTitleView(R.layout.title_search);
        bindViews(titleView);
        updateSearchTypeLabel();
        inflateContent(R.layout.activity_search);
        initFilterPopup();
        bindContentViews();
        // The reply comes back through onDataReceived, which makes the hot search section visible.
        execute(CategoryApi.getHotKeywordList(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * Reads all history on a new thread on every resume and posts the list back to the UI thread.
     * A null or empty result changes nothing, so a section hidden earlier stays hidden.
     */
    private void loadHistory() {
        // 搜索记录，查询数据库不能在主线程进行
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchHistory> histories = historyStore.getAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (histories != null && !histories.isEmpty()) {
                            historyAdapter.setDataAndNotify(histories);
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Builds the popup only when none exists yet, and routes clicks on both type rows to onClick.
     * The background drawable and the outside-touchable flag let a tap outside dismiss it. The
     * dismiss listener then hides the arrow and resets popupShowing.
     */
    private void initFilterPopup() {
        if (filterPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_title_filter, null);
            popupView.findViewById(R.id.search_type_skill).setOnClickListener(this);
            popupView.findViewById(R.id.search_type_user).setOnClickListener(this);
            int width = getResources().getDimensionPixelSize(R.dimen.search_title_pop_width);
            filterPopup = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setOutsideTouchable(true);
            filterPopup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setVisibility(View.INVISIBLE);
                    popupShowing = false;
                }
            });
        }
    }

    /**
     * Binds the title views to this activity's listeners. The search button starts disabled
     * because the field starts empty; afterTextChanged enables it once text appears.
     */
    private void bindViews(View titleView) {
        filterLabel = (TextView) titleView.findViewById(R.id.search_filter);
        searchEdit = (EditText) titleView.findViewById(R.id.search_edit);
        clearButton = titleView.findViewById(R.id.search_clear);
        searchButton = (Button) titleView.findViewById(R.id.search_button);
        filterArrow = titleView.findViewById(R.id.search_filter_arrow);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnKeyListener(this);
        titleView.findViewById(R.id.title_back).setOnClickListener(this);
        titleView.findViewById(R.id.search_filter_layout).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        ViewHelper.disableView(searchButton);
    }

    /**
     * Binds the content views, so it must run after inflateContent.
     */
    private void bindContentViews() {
        hotSearchLayout = findViewById(R.id.hot_search_layout);
        hotGridView = (GridView) findViewById(R.id.hot_gridview);
        historyListView = (ListView) findViewById(R.id.history_listview);
        matchedListView = (ListView) findViewById(R.id.matched_listview);

        historyLayout = findViewById(R.id.history_layout);
        findViewById(R.id.clear_search_history).setOnClickListener(this);

        // All three lists share onItemClick, which tells them apart by the parent view's id.
        hotAdapter = new HotKeywordAdapter(this);
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(this);
        historyAdapter = new SearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        matchedAdapter = new MatchedKeywordAdapter(this);
        matchedListView.setAdapter(matchedAdapter);
        matchedListView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    /**
     * Does nothing before the field is bound. Otherwise it closes the soft keyboard using the
     * field's window token.
     */
    private void hideKeyboard() {
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Derives keyword from the field text. A setText call here fires this watcher again, so a
     * change is processed once more on the rewritten text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (StringUtils.isEmpty(text)) {
            keyword = "";
            clearButton.setVisibility(View.GONE);
            matchedListView.setVisibility(View.GONE);
            ViewHelper.disableView(searchButton);
        } else {
            ViewHelper.enableView(searchButton);
            // EVA、VIE 开头的机型只做长度限制，不过滤字符
            String model = Build.MODEL;
            HttpLogger.i(model + "      " + Build.MANUFACTURER);
            // On models starting with EVA or VIE the characters are kept and only the length is
            // capped. When the formatted length exceeds 20, one trailing character is dropped, and
            // the re-entry through setText repeats this until the length is 20 or less.
            if (!StringUtils.isEmpty(model) && (model.startsWith("EVA") || model.startsWith("VIE"))) {
                int length = TextFormatUtils.getFormatedLength(text);
                keyword = text;
                if (length > 20) {
                    searchEdit.setText(text.substring(0, text.length() - 1));
                    searchEdit.setSelection(searchEdit.getText().length());
                    keyword = searchEdit.getText().toString();
                }
                clearButton.setVisibility(View.VISIBLE);
            } else {
                // On other devices the text is first filtered for the current type, then cut to 20
                // formatted units by getStringForNum.
                if (searchType == 1) {
                    keyword = StringUtils.skillnameFilter(text);
                } else {
                    keyword = StringUtils.stringFilter(text);
                }

                if (TextFormatUtils.getFormatedLength(this.keyword) > 20) {
                    keyword = TextFormatUtils.getStringForNum(20, keyword);
                }

                // The field is rewritten only when filtering or cutting changed something. Text
                // that already equals keyword is not set again, which ends the re-entry through
                // the watcher.
                if (!keyword.equals(text)) {
                    Log.i("test", keyword + "   " + text);
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(searchEdit.getText().length());
                }
                clearButton.setVisibility(View.VISIBLE);
            }

            // 搜索匹配的关键字
            if (!StringUtils.isEmpty(keyword) && searchType == 1) {
                // Suggestions are requested only for skill searches with a non-empty keyword;
                // switching to user search clears and hides them in onClick.
                execute(CategoryApi.getMatchedKeywordList(keyword), false);
            }
        }
    }

    /**
     * Handles clicks from the title bar, the content area and the popup rows, dispatched by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                hideKeyboard();
                SearchActivity.this.finish();
                break;
            case R.id.clear_search_history:
                // Clears stored history and hides its section at once. The adapter keeps its rows,
                // and later resumes leave the section hidden while the store stays empty.
                historyStore.clear();
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.search_filter_layout:
                // popupShowing changes here, on type selection and on every dismissal.
                if (popupShowing) {
                    filterPopup.dismiss();
                    popupShowing = false;
                } else {
                    // Places the popup at a fixed horizontal offset, level with the title's top
                    // edge on screen. For example, a title whose top sits at screen y 75 puts the
                    // popup's top at 75.
                    int x = getResources().getDimensionPixelSize(R.dimen.search_title_pop_x_offset);
                    int[] pos = new int[] { 0, 0 };
                    getTitleParent().getLocationOnScreen(pos);
                    int y = pos[1];
                    filterPopup.showAtLocation(getContentLayout(), Gravity.NO_GRAVITY, x, y);
                    filterArrow.setVisibility(View.VISIBLE);
                    popupShowing = true;
                }
                break;
            case R.id.search_clear:
                searchEdit.setText("");
                break;
            case R.id.search_button:
                // Saves before opening results. The button is disabled whenever the field text is
                // empty.
                historyStore.save(new SearchHistory(keyword));
                startSearchListActivity(keyword, searchType);
                break;
            case R.id.search_type_skill:
                searchType = 1;
                updateSearchTypeLabel();
                filterPopup.dismiss();
                popupShowing = false;
                break;
            case R.id.search_type_user:
                // User search also clears and hides suggestions, because those are only requested
                // for skill searches.
                searchType = 2;
                updateSearchTypeLabel();
                filterPopup.dismiss();
                popupShowing = false;
                matchedAdapter.clearData();
                matchedListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the label and hint for types 1 to 3; any other value leaves both unchanged.
     */
    private void updateSearchTypeLabel() {
        if (searchType == 1) {
            filterLabel.setText(R.string.search_type_skill);
            searchEdit.setHint(R.string.search_edit_skill_hint);
        } else if (searchType == 2) {
            filterLabel.setText(R.string.search_type_user);
            searchEdit.setHint(R.string.search_edit_user_hint);
        } else if (searchType == 3) {
            filterLabel.setText(R.string.search_type_requirement);
            searchEdit.setHint(R.string.search_edit_requirement_hint);
        }
    }

    /**
     * Takes the keyword from the clicked row's name, opens results with the current type, then
     * saves that keyword to history.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String sKeyword = "";
        switch (parent.getId()) {
            case R.id.hot_gridview:
                sKeyword = hotAdapter.getItem(position).name;
                // Hot word taps are also reported to analytics before results open.
                AnalyticsHelper.clickSearchHotWord(this, sKeyword);
                startSearchListActivity(sKeyword, searchType);
                break;
            case R.id.history_listview:
                if(searchType == 3){
                    // 需求改跳技能页面
                    searchType = 1;
                }
                // 点击历史记录的内容
                sKeyword = historyAdapter.getItem(position).name;
                startSearchListActivity(sKeyword, searchType);
                break;
            case R.id.matched_listview:
                sKeyword = matchedAdapter.getItem(position).name;
                startSearchListActivity(sKeyword, searchType);
                break;
            default:
                break;
        }
        // 保存搜索历史记录
        historyStore.save(new SearchHistory(sKeyword));
    }

    /**
     * Consumes both the down and the up event of Enter, so the field never receives the key, but
     * only key-down starts a search. An empty keyword shows a toast instead.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                // Only the key-down event starts a search.
            } else if (StringUtils.isEmpty(keyword)) {
                ToastHelper.showToast(R.string.search_keyword_empty);
            } else {
                historyStore.save(new SearchHistory(keyword));
                startSearchListActivity(keyword, searchType);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Tells replies apart by request URL; both carry a list of tag results, cast unchecked. Hot
     * words always reveal the hot section, while an empty suggestion list hides the suggestion
     * list rather than showing it blank.
     */
    @Override
    protected void onDataReceived(String url, Object response) {
        if (url.equals("http://api.app.example/app/category/getHotTags")) {
            // 获取热门搜索词语之后
            List<TagListResult2> result = (List<TagListResult2>) response;
            hotSearchLayout.setVisibility(View.VISIBLE);
            hotAdapter.setDataAndNotify(result);
        } else if (url.equals("http://api.app.example/app/category/getTagsByKeyword")) {
            List<TagListResult2> result = (List<TagListResult2>) response;
            if (!result.isEmpty()) {
                matchedAdapter.setDataAndNotify(result);
                matchedListView.setVisibility(View.VISIBLE);
            } else {
                matchedListView.setVisibility(View.GONE);
            }
        }
    }
}
