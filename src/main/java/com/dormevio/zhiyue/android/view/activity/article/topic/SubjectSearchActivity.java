/*
 * Builds on InputFormActivity's form. onCreate lists the stored search words, and tapping one
 * fills the field and searches as if it had been typed. onInput saves the word to history, runs
 * searchSubject in a GenericAsyncTask, and in the callback replaces the list with the matching
 * titles wrapped in #. Tapping a result ends the screen through finishOk. show swaps the label,
 * rows and click handler on every call, so the list holds one set of rows at a time.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.SubjectSearchMeta;
import com.dormevio.zhiyue.android.sqlite.manager.DBSubjectSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.InputFormActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic search: lists the searched words (history) until a search, then the server's topics whose
 * title holds the word; a picked topic returns RESULT_SEARCH_SUBJECT ("#title#"),
 * RESULT_SEARCH_SUBJECT_ID and RESULT_SEARCH_SUBJECT_PIC (≠0: a post in it needs a picture).
 */
public class SubjectSearchActivity extends InputFormActivity {
    public static final String RESULT_SEARCH_SUBJECT = "RESULT_SEARCH_SUBJECT";
    public static final String RESULT_SEARCH_SUBJECT_ID = "RESULT_SEARCH_SUBJECT_ID";
    public static final String RESULT_SEARCH_SUBJECT_PIC = "RESULT_SEARCH_SUBJECT_PIC";

    /**
     * Store of past search words; each search adds its word before its query starts.
     */
    private DBSubjectSearchHistoryManager history;
    private TextView label;
    private ListView list;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SubjectSearchActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, since initForm sets the content view that
        // holds these views.
        initForm(R.string.subject_search_title, R.string.subject_search_hint, R.string.subject_search_btn);
        label = (TextView) findViewById(R.id.tv_input_label);
        list = (ListView) findViewById(R.id.lv_input_list);
        history = new DBSubjectSearchHistoryManager(this);
        // The adapter is built from this same list, so a row's position indexes it directly in the
        // click listener.
        final List<String> words = new ArrayList<String>();
        for (DBSubjectSearchHistory h : history.getAll())
            words.add(h.getWord());
        show(R.string.subject_search_history, words, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText only shows the picked word in the field; onInput has to be called
                // directly to run the search.
                input.setText(words.get(position));
                onInput(words.get(position));
            }
        });
    }

    @Override
    protected void onInput(final String word) {
        // The word is stored before the query runs, so it stays in history even when the search
        // fails.
        history.put(new DBSubjectSearchHistory(word));
        new GenericAsyncTask<SubjectSearchMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                // The model's topic search for the word; whatever it returns reaches handle as
                // result.
                result.result = ZhiyueApplication.getApplication().getZhiyueModel().searchSubject(word);
            }
        }.setCallback(new GenericAsyncTask.Callback<SubjectSearchMeta>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, SubjectSearchMeta result, int code) {
                // On an error or a null response the history list stays on screen and only a
                // notice is shown.
                if (e != null || result == null) {
                    Notice.notice(SubjectSearchActivity.this, R.string.error_query_data_failed);
                    return;
                }
                // A null item list counts as empty, so the label becomes subject_search_none and
                // the list shows no rows.
                final List<SubjectSearchMeta.Item> items = result.getItems() == null
                        ? new ArrayList<SubjectSearchMeta.Item>() : result.getItems();
                List<String> titles = new ArrayList<String>();
                for (SubjectSearchMeta.Item item : items)
                    titles.add("#" + item.getTitle() + "#");
                show(items.isEmpty() ? R.string.subject_search_none : R.string.subject_search_result, titles,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SubjectSearchMeta.Item item = items.get(position);
                                // The title goes back in the same #…# form as the row shows; the
                                // subject id and the needPic value pass through as the item holds
                                // them.
                                finishOk(new Intent().putExtra(RESULT_SEARCH_SUBJECT, "#" + item.getTitle() + "#")
                                        .putExtra(RESULT_SEARCH_SUBJECT_ID, item.getSubjectId())
                                        .putExtra(RESULT_SEARCH_SUBJECT_PIC, item.getNeedPic()));
                            }
                        });
            }
        }).execute();
    }

    /**
     * Shared by history and results. Each call replaces the label text, the rows and the click
     * handler, and makes both views visible.
     */
    private void show(int labelRes, List<String> rows, AdapterView.OnItemClickListener listener) {
        label.setText(labelRes);
        label.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(listener);
    }
}
