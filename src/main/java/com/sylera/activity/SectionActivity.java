/*
 * Shows the chapter-practice screen: it loads the chapter tree for the current customer and
 * subject on a background task, flattens the nested chapters into rows linked by id and parent id,
 * and gives those rows to a tree adapter that draws each row and handles its taps. loadData binds
 * the views and calls initData, and onResume reloads only when another screen has set the static
 * isLoadSection flag. A response code of "1" marks an unpurchased item: the payment banner is
 * shown and row taps go to pay() instead of the question screen. The PayInfoActivity pay-info flag
 * hides the scrollable header while loading, and the header is shown again and the flag cleared
 * once the result arrives.
 */
package com.sylera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.QuestionBankSectionData;
import com.sylera.data.QuestionBankSectionDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.ScrollableLayout;

/**
 * 显示章节练习内容
 */
public class SectionActivity extends BaseActivity {

    /**
     * List widget for the chapter tree; initAssignment sets a new adapter on it each time data
     * loads.
     */
    private ListView lv_section;
    private ProgressDialogLoader loader;
    private Context context;
    private ImageButton section_back;
    private LinearLayout payLayout;
    private Intent intent;

    /**
     * Flat row list built by recursiveData; initData replaces it before each load, so a reload
     * never adds rows onto old ones.
     */
    private List<QuestionBankSectionDataList> mDatas;

    private String customerId;
    private String subjectId;

    /**
     * Static so another screen can ask for a reload before this activity resumes; onResume reads
     * and clears it.
     */
    private static boolean isLoadSection;

    /**
     * Last loaded response, kept for pay(), which reads the goods details from it.
     */
    private QuestionBankSectionData data;
    private ScrollableLayout scrollableLayout;
    /**
     * Response code from the last load; click listeners read it at tap time, and "1" sends every
     * tap to pay().
     */
    private String mCode;

    @Override
    protected void initContentView(final Bundle savedInstanceState) {
        // Only the layout is set here; the views are looked up afterwards in loadData.
        setContentView(R.layout.section_fragemnt);
    }

    @Override
    protected void loadData() {

        lv_section = (ListView) findViewById(R.id.lv_pay);

        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);

        payLayout = (LinearLayout) findViewById(R.id.layout_payment);

        section_back = (ImageButton) findViewById(R.id.section_back);

        section_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last so that every view the load uses is already bound.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later resumes do not reload again unless it is
        // set once more.
        if (isLoadSection()) {
            setIsLoadSection(false);
            initData();
        }
    }

    /**
     * Starts a fresh load: new row list, new progress dialog, and the question type set to 1 in
     * CustomerInfo before the request runs.
     */
    public void initData() {

        context = this;

        CustomerInfo.setQuestionsType(1);

        mDatas = new ArrayList<>();

        loader = new ProgressDialogLoader(context);
        // The dialog stays up until onPostExecute or onDestroy dismisses it.
        loader.showProgressDialog();

        //是否支付完成
        if (PayInfoActivity.isPayInfo()) {
            //是否显示支付信息界面
            scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
            // Hidden only when a payment has just finished; onPostExecute makes it visible again
            // after the load.
            scrollableLayout.setVisibility(View.GONE);
        }
        // No arguments are passed; the task reads the customer and subject ids from CustomerInfo
        // itself.
        new SectionAsyncTask().execute();

    }

    /**
     * 章节练习
     */
    public class SectionAsyncTask extends AsyncTask<String, Void, QuestionBankSectionData> {

        /**
         * Posts customerId and subjectId to the chapter endpoint and unwraps the reply in two
         * steps: ParseJsonUtils parses the outer envelope, and the data string inside is parsed
         * into QuestionBankSectionData. A null reply skips parsing, returns null, and is shown as
         * a network error.
         */
        @Override
        protected QuestionBankSectionData doInBackground(String... params) {

            // These activity fields are assigned here on the worker thread.
            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();

            Map<String, Object> data = new HashMap<>();
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);

            String result = RequestUrl.sendData(GlobalProperty.getSubjectUnderChapterInfo, data, context);

            QuestionBankSectionData sectionData = null;

            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                sectionData = FlagRecognitionJsonDataUtils.parseJson(resultData, QuestionBankSectionData.class);
            }

            return sectionData;
        }

        @Override
        protected void onPostExecute(QuestionBankSectionData result) {

            // Three outcomes: a non-empty list builds the tree, an empty list replaces
            // section_layout's content with an empty-state message, and a null result shows a
            // network-error toast.
            if (result != null && result.getList().size() != 0) {
                initAssignment(result);
            } else if (result != null && result.getList().size() <= 0) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.section_layout);
                layout.removeAllViews();
                new EmptyContent(context, layout).setExplain("章节练习暂没有试题，试试别的吧");
            } else {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            //是否显示支付信息界面
            if (PayInfoActivity.isPayInfo()) {
                scrollableLayout.setVisibility(View.VISIBLE);
                PayInfoActivity.setPayInfo(false);
            }
            // Dismissed on the main thread after every branch has finished.
            if (loader != null) {
                loader.dismissProgressDialog();
            }
        }

    }

    /**
     * Keeps the response for pay(), records its code, sets up the payment banner to match, then
     * flattens the chapters into mDatas and attaches a new adapter to the list.
     */
    public void initAssignment(QuestionBankSectionData sectionData) {
        data = sectionData;
        mCode = sectionData.getCode();

        //1没有购买
        if (mCode.equals("1")) {

            payLayout.setVisibility(View.VISIBLE);

            CustomerInfo.setGoodsId(sectionData.getEdu().getId());
            CustomerInfo.setGoodsType(sectionData.getEdu().getEduServiceType());

            TextView pay_name = (TextView) findViewById(R.id.pay_name);
            pay_name.setText(sectionData.getEdu().getMark());
            TextView pay_money_xian = (TextView) findViewById(R.id.pay_money);
            pay_money_xian.setText(sectionData.getEdu().getPayMoney());

            ImageView iv_pay = (ImageView) findViewById(R.id.image_pay);

            iv_pay.setImageDrawable(getResources().getDrawable(R.drawable.zhangjielianxi));

        } else {
            payLayout.setVisibility(View.GONE);
            // Purchased: the banner is taken out of the scrollable layout rather than only hidden.
            scrollableLayout.removeView(payLayout);
        }

        try {

            // The banner click is wired in both cases, even when the banner has just been removed.
            payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay();
                }
            });
            // Top-level rows are numbered from 1 with parent 0; this relies on mDatas being the
            // empty list made in initData.
            recursiveData(mDatas, 1, 0, sectionData.getList());
            // Expand level 0 is passed to the adapter; its constructor can throw the two
            // reflective exceptions caught below, in which case no adapter is set.
            SectionTreeAdapter<QuestionBankSectionDataList> mAdapter = new SectionTreeAdapter<>(lv_section, context, mDatas, 0);

            lv_section.setCacheColorHint(Color.TRANSPARENT);

            lv_section.setAdapter(mAdapter);

        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the payment screen with the goods details from the last response, so it must not run
     * before initAssignment has stored data. The service time uses serviceDate when it is
     * non-null, otherwise serviceDay.
     */
    public void pay() {
        new PayInfoActivity.PayIntent(context)
                .setName(data.getEdu().getName())
                .setMark(data.getEdu().getMark())
                .setOriginalMoney(data.getEdu().getOriginalMoney())//原价
                .setPayMoney(data.getEdu().getPayMoney())//支付后的金额
                .setGoodsId(data.getEdu().getId())//产品id
                .setGoodsType(data.getEdu().getEduServiceType())//产品类型
                .setServiceType(data.getEdu().getServiceType())
                .setServiceTime(data.getEdu().getServiceDate() == null ? data.getEdu().getServiceDay() : data.getEdu().getServiceDate())//时长
                .setAcctype(1)
                .intent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.dismissProgressDialog();
        }
    }

    /**
     * Depth-first flattening: each chapter is added before its subchapters, with a new row id and
     * parent row id plus its own id, pId, name, counts and flags. Siblings get consecutive ids,
     * and a chapter's children start at _id * 1001. Example: top-level chapters 1 and 2; chapter
     * 1's children get 1001 and 1002, chapter 2's get 2002 and 2003, and child 1001's own children
     * start at 1002001.
     */
    public void recursiveData(List<QuestionBankSectionDataList> mDatas, int _id, int _pId, List<QuestionBankSectionDataList> list) {

        for (QuestionBankSectionDataList data : list) {
            mDatas.add(new QuestionBankSectionDataList(_id, _pId, data.getId(), data.getpId(), data.getChapterName(), data.getExamTotal(), data.getDoExamTotal(), data.getBool(), data.getIsLeaf()));

            if (data.getSubChapters() != null && data.getSubChapters().size() > 0) {
                // The child ids come from a copy of _id, so the _id++ below still numbers the next
                // sibling correctly after the recursion returns.
                recursiveData(mDatas, _id * 1000 + _id, _id, data.getSubChapters());
            }
            _id++;
        }

    }

    /**
     * Supplies the row views for the tree base class; each row shows the chapter name, a
     * done/total count, and connector images chosen by the node's icon code.
     */
    public class SectionTreeAdapter<T> extends TreeListViewAdapter<QuestionBankSectionDataList> {

        DecimalFormat decimalFormat = new DecimalFormat(".000");

        public SectionTreeAdapter(ListView mTree, Context context, List<QuestionBankSectionDataList> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
            super(mTree, context, datas, defaultExpandLevel);
        }

        /**
         * A new row is inflated on every call and the holder is local, so no state from an earlier
         * row carries over. The node's icon code picks the arrow or dot image and which connector
         * segments show; codes 2, 3 and 4 also wire the go button, and every row wires
         * access_layout.
         */
        @Override
        public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.question_bank_section_fragment_listview_item, parent, false);
            mHolder.section_icon = (ImageView) convertView.findViewById(R.id.imageView_der_dropdownpfeil_ico);
            mHolder.section_title = (TextView) convertView.findViewById(R.id.textView_question_bank_title);
            mHolder.section_number = (TextView) convertView.findViewById(R.id.textView_question_bank_number);
            mHolder.access_layout = (LinearLayout) convertView.findViewById(R.id.access_layout);
            mHolder.section_layout_line = (LinearLayout) convertView.findViewById(R.id.layout_question_bank_line);
            mHolder.section_line_down = convertView.findViewById(R.id.view_question_bank_line_down);
            mHolder.linerLayout_go = (LinearLayout) convertView.findViewById(R.id.linerLayout_go);


            // Code 0 uses the unfold image with no connector; code 1 uses the shrink image with
            // the connector shown.
            if (node.getIcon() == 0) {
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_unfold);
                mHolder.section_layout_line.setVisibility(View.GONE);
            } else if (node.getIcon() == 1) {
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);
            } else if (node.getIcon() == 2) {

                // The downward segment is hidden when the node is its parent's last child, so the
                // connector ends at this row; a node with no parent keeps it.
                boolean bLast = false;
                Node nParent = node.getParent();
                if (nParent != null) {
                    bLast = nParent.isLastChildNode(node);
                }

                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);

                if (bLast) {
                    mHolder.section_line_down.setVisibility(View.INVISIBLE);
                }

                // Tap rule: unpurchased goes to pay(). Otherwise a node whose bool is "Yes" is
                // opened as a chapter with no leaf, and any other node as a leaf under its
                // parent's pId. Then the question screen is opened.
                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            pay();
                        } else {
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(context, QuestionsActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            } else if (node.getIcon() == 3) {

                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.GONE);

                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            pay();
                        } else {
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(context, QuestionsActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            } else if (node.getIcon() == 4) {

                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_unfold);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);

                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            pay();
                        } else {
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(context, QuestionsActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            } else if (node.getIcon() == 5) {

                // Code 5 hides the upper connector segment.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);
                mHolder.section_line_up = convertView.findViewById(R.id.view_question_bank_line_up);
                mHolder.section_line_up.setVisibility(View.INVISIBLE);

            } else if (node.getIcon() == 6) {

                // Code 6 hides both connector segments, so the dot stands alone.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);
                mHolder.section_line_down = convertView.findViewById(R.id.view_question_bank_line_down);
                mHolder.section_line_down.setVisibility(View.INVISIBLE);
                mHolder.section_line_up = convertView.findViewById(R.id.view_question_bank_line_up);
                mHolder.section_line_up.setVisibility(View.INVISIBLE);

            }

            mHolder.section_title.setText(node.getName());

            int doExamTotal = node.getDoExamTotal();
            int examTotal = node.getExamTotal();

            // For example, 3 questions done out of 20 shows "3/20".
            mHolder.section_number.setText(doExamTotal + "/" + examTotal);

            // A tap on the whole row follows the same rule as the go button.
            mHolder.access_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCode.equals("1")) {
                        pay();
                    } else {
                        if (node.getBool().equals("Yes")) {
                            CustomerInfo.setChapterId(node.getId());
                            CustomerInfo.setLeafId(null);
                        } else {
                            CustomerInfo.setChapterId(node.getpId());
                            CustomerInfo.setLeafId(node.getId());
                        }
                        CustomerInfo.setQuestionsType(1);
                        intent = new Intent(context, QuestionsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Groups the looked-up child views for a single call; it is not stored on the row.
         */
        class ViewHolder {
            private ImageView section_icon;
            private TextView section_title;
            private TextView section_number;

            private LinearLayout access_layout;
            private LinearLayout section_layout_line;
            private LinearLayout linerLayout_go;
            private View section_line_down;
            private View section_line_up;
        }


    }

    /**
     * Set by other screens to ask for a reload on the next resume; the value is static, so it is
     * shared by every instance of this activity.
     */
    public static void setIsLoadSection(boolean isLoadSection) {
        SectionActivity.isLoadSection = isLoadSection;
    }

    public static boolean isLoadSection() {
        return isLoadSection;
    }

}
