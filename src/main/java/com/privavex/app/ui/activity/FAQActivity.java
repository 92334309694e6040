/*
 * Shows frequently asked questions as an expandable list, with each question as a group and its
 * answers as that group's children. onCreate sets up the views, starts loadData and then attaches
 * FaqAdapter, which reads the questions list and the answers map filled by the request's callback.
 * Expanding one group collapses all the others. EmptyView shows loading, empty or content, and
 * calls loadData again on retry.
 */
package com.privavex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.api.FaqApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.FAQ;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class FAQActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView rightButton;
    private TextView titleText;
    private FaqAdapter faqAdapter;
    ExpandableListView listView = null;
    List<String> questions = new ArrayList<String>();
    /**
     * Keyed by question text; the adapter finds each group's answers by looking up the question
     * string from questions.
     */
    Map<String, List<String>> answers = new HashMap<String, List<String>>();
    private EmptyView emptyView;

    /**
     * Public because EmptyView.bindRetryClick receives this method's name as the string
     * "loadData", so the name must stay in step with that string.
     */
    public void loadData() {
        emptyView.showLoading();
        new FaqApi().requestFaq(this, new FaqApi.FaqCallback() {

            @Override
            public void onError(int code, String message) {
                emptyView.showEmptyState();
            }

            @Override
            public void onFaqLoaded(FAQ faq) {
                // Results are appended, not replaced. A repeated question shows as two groups but
                // keeps a single entry in the answers map.
                questions.addAll(faq.getQuestion());
                answers.putAll(faq.getAnswer());
                if (questions.isEmpty()) {
                    emptyView.showEmptyState();
                } else {
                    emptyView.hideEmptyState();
                }
                faqAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.img_title_left);
        rightButton = (ImageView) findView(R.id.img_title_right);
        titleText = (TextView) findView(R.id.tv_title_middle);
        titleText.setText(R.string.CommonProblem);
        backButton.setImageResource(R.drawable.arrow_left);
        listView = (ExpandableListView) findView(R.id.main_expandablelistview);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open by collapsing every other group whenever one
                // expands.
                for (int i = 0; i < faqAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(listView);
        // Retry calls loadData on this activity by the name given here.
        emptyView.bindRetryClick(this, "loadData");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_faq, null);
        setContentView(contentView);
        ViewInjector.inject(contentView);
        initViews();
        loadData();
        faqAdapter = new FaqAdapter();
        listView.setAdapter(faqAdapter);
    }

    class FaqAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int parentId, int childId) {
            // Maps a group index to its question text, then to that question's answer list.
            String question = questions.get(parentId);
            List<String> child = answers.get(question);
            return child.get(childId);

        }

        @Override
        public long getChildId(int parentId, int childId) {
            return childId;
        }

        @Override
        public int getChildrenCount(int parentId) {
            String question = questions.get(parentId);
            return answers.get(question).size();
        }

        @Override
        public View getChildView(int parentId, int childId, boolean isLastChildId,
                                 View convertView, ViewGroup parentIdView) {
            String question = questions.get(parentId);
            String answer = answers.get(question).get(childId);
            // Inflates only when no recycled view is given; a recycled row just gets new text.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_listview_faq_child, null);
                ViewInjector.inject(convertView);
            }
            TextView childTextView = (TextView) convertView.findViewById(R.id.second_textview);
            childTextView.setText(answer);
            return convertView;
        }

        @Override
        public Object getGroup(int parentId) {
            return questions.get(parentId);
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public long getGroupId(int parentId) {
            return parentId;
        }

        @Override
        public View getGroupView(int parentId, boolean isExpanded, View convertView, ViewGroup parentLayout) {
            // Same reuse as the child rows: inflate once, then only set the question text.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_listview_faq_parent, null);
                ViewInjector.inject(convertView);
            }
            TextView groupTextView = (TextView) convertView.findViewById(R.id.parent_textview);
            groupTextView.setText(questions.get(parentId));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int parentId, int childId) {
            return true;
        }

    }

}
