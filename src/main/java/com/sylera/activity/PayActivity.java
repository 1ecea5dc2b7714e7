/*
 * Lists the pre-exam papers for the current subject and either opens a paper or starts a purchase.
 * initData shows a progress dialog and runs PayAsyncTask, which posts customer id, subject id and
 * GlobalProperty.payExam and parses the data into QuestionBankPayData. onPostExecute builds a
 * RecyclerView of paper titles. When the reply's code is "1", every row shows a tag, and tapping a
 * row or the added header opens PayInfoActivity through pay(); otherwise a row opens
 * QuestionsActivity on that paper. The static isLoadPay flag makes onResume reload once, and
 * PayInfoActivity.isPayInfo hides the list during that reload.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.QuestionBankPayData;
import com.sylera.data.QuestionBankPayDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity {
    private Intent intent;// 创建Intent对象
    private Context context;
    /**
     * Static, so any caller can request a reload through setIsLoadPay before this screen resumes;
     * onResume consumes it.
     */
    private static boolean isLoadPay = false;
    /**
     * The inflated root is kept so EmptyContent can place its empty-list message inside it.
     */
    private View view;
    private CommonAdapter<String> adapter;
    private RecyclerView lv_pay;
    private ImageButton pay_back;
    private ProgressDialogLoader loader;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        view = LayoutInflater.from(this).inflate(R.layout.pay_fragnemt, null);
        setContentView(view);
    }

    // 初始化控件
    @Override
    protected void loadData() {
        context = this;
        lv_pay = (RecyclerView) findViewById(R.id.rv_list);
        ((TextView) findViewById(R.id.pay_title)).setText("考前押题");
        pay_back = (ImageButton) findViewById(R.id.pay_back);
        pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check-then-clear makes one request trigger exactly one reload.
        if (isLoadPay()) {
            setIsLoadPay(false);
            initData();
        }
    }

    /**
     * 加载数据
     */
    public void initData() {
        // Hides the old list while reloading after a payment screen; onPostExecute shows it again
        // and clears the flag.
        if (PayInfoActivity.isPayInfo()) {
            lv_pay.setVisibility(View.GONE);
        }
        // A fresh loader per call; each is dismissed by its own task's onPostExecute.
        loader = new ProgressDialogLoader(context);
        loader.showProgressDialog();
        new PayAsyncTask().execute();
    }

    public class PayAsyncTask extends AsyncTask<String, Void, QuestionBankPayData> {

        @Override
        protected QuestionBankPayData doInBackground(String... params) {
            String customerId = CustomerInfo.getCustomerId();
            String subjectId = CustomerInfo.getSubjectId();
            String realOrPayExam = GlobalProperty.payExam;
            String url = GlobalProperty.getSubjectPayExamInfo;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);
            data.put("realOrPayExam", realOrPayExam);
            String val = RequestUrl.sendData(url, data, context);
            if (val == null) {// 服务器返回空值
                return null;
            } else {
                ReturnData returnData = ParseJsonUtils.parseJson(val);
                String result = returnData.getData();
                return FlagRecognitionJsonDataUtils.parseJson(result, QuestionBankPayData.class);
            }

        }

        @Override
        protected void onPostExecute(final QuestionBankPayData payData) {
            // Only a non-empty list builds the adapter; an empty one goes to the empty-state
            // branch and a null reply to the error toast.
            if (payData != null && payData.getList().size() != 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                lv_pay.setLayoutManager(linearLayoutManager);
                final List<String> listTitle = new ArrayList<>();
                // Titles keep server order, so an adapter position maps straight back to
                // payData.getList().
                for (QuestionBankPayDataList datas : payData.getList()) {
                    listTitle.add(datas.getPaperTitle());
                }
                adapter = new CommonAdapter<String>(context, R.layout.question_bank_topic_pay_fragment_listview_item, listTitle) {
                    @Override
                    protected void convert(ViewHolder holder, String s, final int position) {
                        int pay_tag = R.id.textView_question_bank_topic_pay_tag;
                        int pay_title = R.id.textView_question_bank_topic_pay_title;
                        // Code "1" marks the whole list, so every row gets the same tag
                        // visibility.
                        if (payData.getCode().equals("1")) {
                            holder.setVisible(pay_tag, true);
                        } else {
                            holder.setVisible(pay_tag, false);
                        }

                        holder.setText(pay_title, s);

                        holder.setOnClickListener(R.id.pay_listview_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (payData.getCode().equals("1")) {
                                    pay(payData);
                                } else {
                                    // position is used only when code is not "1", where no header
                                    // wraps the adapter, so it indexes payData.getList() directly.
                                    CustomerInfo.setPaperId(payData.getList().get(position).getId());
                                    CustomerInfo.setQuestionsType(4);
                                    intent = new Intent(context, QuestionsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                };
                // Only the code "1" case adds the payment header showing the offer's mark and pay
                // money; tapping it starts the same purchase as tapping a row.
                if (payData.getCode().equals("1")) {
                    HeaderAndFooterWrapper header = new HeaderAndFooterWrapper(adapter);
                    View headerView = ((Activity) context).getLayoutInflater().inflate(R.layout.payment_header, null);
                    headerView.setVisibility(View.VISIBLE);
                    LinearLayout payLayout = (LinearLayout) headerView.findViewById(R.id.layout_payment);
                    TextView pay_name = (TextView) headerView.findViewById(R.id.pay_name);
                    pay_name.setText(payData.getEdu().getMark());
                    TextView pay_money_xian = (TextView) headerView.findViewById(R.id.pay_money);
                    pay_money_xian.setText(payData.getEdu().getPayMoney());
                    ImageView iv_pay = (ImageView) headerView.findViewById(R.id.image_pay);
                    iv_pay.setImageDrawable(getResources().getDrawable(R.drawable.kaoqianyati));
                    payLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pay(payData);
                        }
                    });
                    header.addHeaderView(headerView);
                    // The wrapper, not the inner adapter, is attached so the header appears above
                    // the rows.
                    lv_pay.setAdapter(header);
                    header.notifyDataSetChanged();
                } else {
                    lv_pay.setAdapter(adapter);
                }
            } else if (payData != null && payData.getList().size() <= 0) {
                EmptyContent emptyContent = new EmptyContent(context, view);
                emptyContent.setExplain("靠前押题暂没有试题，试试别的吧");
            } else {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            // Runs after every outcome, so the list hidden in initData is always restored and the
            // flag reset.
            if (PayInfoActivity.isPayInfo()) {
                lv_pay.setVisibility(View.VISIBLE);
                PayInfoActivity.setPayInfo(false);
            }
            // Closes the dialog opened by initData, whatever branch ran.
            loader.dismissProgressDialog();
        }

    }

    /**
     * Copies the offer from payData.getEdu() into PayInfoActivity's builder; service time uses the
     * service date, falling back to the service day count when the date is null.
     */
    private void pay(QuestionBankPayData payData) {
        new PayInfoActivity.PayIntent(context)
                .setName(payData.getEdu().getName())
                .setMark(payData.getEdu().getMark())
                .setOriginalMoney(payData.getEdu().getOriginalMoney())
                .setPayMoney(payData.getEdu().getPayMoney())
                .setGoodsId(payData.getEdu().getId())
                .setGoodsType(payData.getEdu().getEduServiceType())
                .setServiceType(payData.getEdu().getServiceType())
                .setServiceTime(payData.getEdu().getServiceDate() == null
                        ? payData.getEdu().getServiceDay() : payData.getEdu().getServiceDate())
                .setAcctype(4)
                .intent();
    }

    /**
     * Setting true makes the next onResume reload the list.
     */
    public static void setIsLoadPay(boolean isLoadPay) {
        PayActivity.isLoadPay = isLoadPay;
    }

    public static boolean isLoadPay() {
        return isLoadPay;
    }
}
