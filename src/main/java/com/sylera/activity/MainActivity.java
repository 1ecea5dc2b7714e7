/*
 * Home screen for the selected subject: it shows the subject name as the title, routes each menu
 * button to its screen, and may ask for a rating when the user returns. Clicks are bound through
 * MainActivity$$ViewInjector when ButterKnife.inject runs, which must follow setContentView.
 * loadData publishes this object in the static instance field. When the network is up and
 * WelcomeActivity flags an update, it also runs the UpData check once. The back key is intercepted
 * to confirm before leaving to the launcher.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvovex.categoryId_1.R;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.UpData;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.Notification;

import java.util.Properties;

public class MainActivity extends BaseActivity {
    /**
     * Set in loadData and never cleared here; isInstance is a separate flag changed only through
     * setInstance.
     */
    public static MainActivity instance = null;
    public static boolean isInstance = false;

    @OnClick(R.id.main_section)
    public void section() {
        intent(SectionActivity.class);
    }

    @OnClick(R.id.main_topic)
    public void topic() {
        intent(TopicActivity.class);
    }

    @OnClick(R.id.main_scroll)
    public void scroll() {
        intent(ScrollActivitiy.class);
    }

    // 考前押题
    @OnClick(R.id.main_pay)
    public void pay() {
        intent(PayActivity.class);
    }

    // 切换科目
    @OnClick(R.id.main_change)
    public void change() {
        intent(SubjectActivity.class);
    }

    // 设置
    @OnClick(R.id.main_menu)
    public void menu() {
        intent(SettingsActivity.class);
    }

    // 我要纠错
    @OnClick(R.id.main_error)
    public void error() {
        intent(ErrorRecognitionActivity.class);
    }

    // 我的收藏
    @OnClick(R.id.main_fav)
    public void fav() {
        intent(FlagRecognitionActivity.class);
    }

    // 我的历史
    @OnClick(R.id.main_history)
    public void history() {
        intent(ExerciseActivity.class);
    }

    // 主标题
    private static TextView mainTitle;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.main_layout);
        ButterKnife.inject(this);
    }

    @Override
    protected void loadData() {
        mainTitle = (TextView) findViewById(R.id.main_title);
        mainTitle.setText(CustomerInfo.getSubjectName());
        instance = this;
        CrashApplication.addActivity(this);
        // 判断网络是否正常连接
        if (NetworkInfoUtils.checkNetState(this)) {
            // The flag is cleared right after UpData starts, so a later loadData skips the update
            // check until WelcomeActivity sets it again.
            if (WelcomeActivity.isUpdata()) {
                new UpData(this).initDatas();
                WelcomeActivity.setUpdata(false);
                AccountSave.getLoginInfo(this, "sId");
            }
        } else {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts the given screen with no extras; every click method routes through here.
     */
    private void intent(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    public static void setSubjectName(String subjectName) {
        mainTitle.setText(subjectName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back to this screen, not on first launch, so the rating
        // prompt never shows at startup.
        GradeMethod();
    }

    /***
     * 显示评分对话框
     */
    private void GradeMethod() {
        // A null Properties or an empty GradeNumber skips the prompt; a non-numeric value would
        // make Integer.parseInt throw.
        Properties pro = GradeEncourage.getGradeNumber(this);
        if (null != pro) {
            String GradeNumber = pro.getProperty("GradeNumber");

            if (!TextUtils.isEmpty(GradeNumber)) {
                int number = Integer.parseInt(GradeNumber);

                // Example: a stored "25" shows the dialog, while "19" shows nothing.
                if (number >= 20) {
                    new Notification(this)
                            .setIcon(MaterialDesignIconic.Icon.gmi_favorite)
                            .setTitle("Warm Prompt!")
                            .setDescription("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）")
                            .setPositive("鼓励一下", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    GradeEncourage.GradeDialog(MainActivity.this);
                                    // Both buttons reset the stored number to "0", so the prompt
                                    // stays hidden until the value is back at 20 or more.
                                    GradeEncourage.saveGradeNumber(MainActivity.this, "0");
                                }
                            })
                            .setNegative("以后再说", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog,
                                                    DialogAction which) {
                                    dialog.dismiss();
                                    GradeEncourage.saveGradeNumber(MainActivity.this, "0");
                                }
                            })
                            .showDiaLog();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the activity is closed only through the
        // dialog; all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new Notification(this).setIcon(MaterialDesignIconic.Icon.gmi_notifications_active)
                        .setTitle("Warm Prompt!").setDescription("亲，不再学习一会儿吗？")
                        .setPositive("继续", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegative("退出", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                // A HOME intent with FLAG_ACTIVITY_NEW_TASK sends the user to the
                                // launcher before this screen finishes, rather than returning to
                                // any screen behind it.
                                Intent intent = new Intent("android.intent.action.MAIN");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                intent.addCategory("android.intent.category.HOME");
                                startActivity(intent);
                                finish();
                            }
                        })
                        .showDiaLog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plain accessor pair for the static flag; nothing in this class reads it.
     */
    public static boolean isInstance() {
        return isInstance;
    }

    public static void setInstance(boolean instance) {
        isInstance = instance;
    }
}
