/*
 * Settings screen with a night-mode switch, an answer-save switch, links to the city, profile,
 * password, feedback and about screens, cache clearing, app rating, update checking and logout.
 * ButterKnife binds the view fields and routes clicks to the annotated methods. loadData then sets
 * each switch from its stored value and attaches listeners that save changes: the night mode goes
 * through CustomerInfo.setMode and NightOwl applies it at once, and answer saving is stored under
 * "TestPaperSave" as "1" or "-1".
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.asha.nightowllib.NightOwl;
import com.melvovex.categoryId_1.R;
import com.leaking.slideswitch.SlideSwitch;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.UpData;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.Notification;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.inject, so they are null until it runs.
     */
    @InjectView(R.id.settings_dayNightToggle)
    SlideSwitch dayNightToggle;
    @InjectView(R.id.settings_save)
    SlideSwitch  saveToggle;
    @InjectView(R.id.settings_city)
    LinearLayout settingsCity;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.settings_layout);
        // Injection must come after setContentView so the ids can be found in the layout.
        ButterKnife.inject(this);
    }

    @Override
    protected void loadData() {
        initView();

    }

    private void initView() {
        // The city row is removed from view when city selection is turned off.
        if (!CommonUtils.isCitySelection()) {
            settingsCity.setVisibility(View.GONE);
        }
        //判断开关状态
        if (CommonUtils.isNightMode()) {
            // The stored state is set before the listener is attached, so this restore does not
            // trigger the listener.
            dayNightToggle.setState(true);
        }
        //黑夜白天切换回调事件
        dayNightToggle.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Mode 1 is stored for night and mode 0 for day; NightOwl then reapplies the skin
                // to this activity right away.
                CustomerInfo.setMode(1);
                NightOwl.owlNewDress(SettingsActivity.this);
            }

            @Override
            public void close() {
                CustomerInfo.setMode(0);
                NightOwl.owlNewDress(SettingsActivity.this);
            }
        });

        //判断状态
        if (CommonUtils.getStorage(this, "TestPaperSave") != null) {
            if (CommonUtils.getStorage(this, "TestPaperSave").equals("1")) {
                saveToggle.setState(true);
            }
        }
        //答题回调事件
        saveToggle.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The stored values are the strings "1" and "-1" that the check above reads.
                CommonUtils.setStorage(SettingsActivity.this, "TestPaperSave", "1");
            }

            @Override
            public void close() {
                CommonUtils.setStorage(SettingsActivity.this, "TestPaperSave", "-1");
            }
        });
    }

    /**
     * Starts the given activity with no extras.
     */
    private void intent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }


    /**
     * Returns the root path of external storage when it is mounted, otherwise null; no directory
     * is created here.
     */
    private String createSDCardDir() {
        String path = null;
        //并不是每部手机都有SdCard
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) { //如果SD卡存在
            path = Environment.getExternalStorageDirectory().toString();
        }
        return path;
    }

    //目录需先清空才能删除
    private void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }


    @OnClick(R.id.settings_info)
    public void info() {
        intent(UserInfosActivity.class);
    }

    @OnClick(R.id.settings_password)
    public void password() {
        intent(UserAlterActivity.class);
    }

    @OnClick(R.id.settings_city)
    public void city() {
        intent(CityActivity.class);
    }

    @OnClick(R.id.settings_cache)
    public void cache() {
        // Null means there is no mounted storage, so no cache can be cleared.
        if (createSDCardDir() != null) {

            // The cache folder under the storage root is deleted entirely, the folder itself
            // included.
            File fileMkdir = new File(createSDCardDir() + "/QMEducation/");

            if (!fileMkdir.exists()) {
                Toast.makeText(SettingsActivity.this, "还没有缓存哟！", Toast.LENGTH_SHORT).show();
            } else {
                deleteFile(fileMkdir);
                Toast.makeText(SettingsActivity.this, "缓存清理完成！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SettingsActivity.this, "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
        }


    }

    @OnClick(R.id.settings_grade)
    public void grade() {
        GradeEncourage.GradeDialog(this);
    }

    @OnClick(R.id.settings_feedback)
    public void feedback() {
        intent(FeedbackActivity.class);
    }

    @OnClick(R.id.settings_update)
    public void update() {
        UpData upData = new UpData(this);
        // The static show flag is set before initDatas starts the update check.
        UpData.setShow(true);
        upData.initDatas();
    }

    @OnClick(R.id.settings_about)
    public void about() {
        intent(AboutUsActivity.class);
    }

    @OnClick(R.id.settings_exit)
    public void exit() {
        // Asks for confirmation first. On confirm, the stored "WXInfo" and "info" account entries
        // are removed, the welcome screen is started, and the main activity and this one are
        // finished; MainActivity.instance must be set for that.
        new Notification(this).setIcon(MaterialDesignIconic.Icon.gmi_power).setTitle("Warm Prompt!").setDescription("亲,确定要退出登录吗？").setPositive("确定", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                AccountSave.removeProperties(SettingsActivity.this, "WXInfo");
                AccountSave.removeProperties(SettingsActivity.this, "info");
                startActivity(new Intent(SettingsActivity.this, WelcomeActivity.class));
                MainActivity.instance.finish();
                finish();
            }
        }).setNegative("取消", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancel only closes the dialog and changes nothing.
                dialog.dismiss();
            }
        }).showDiaLog();
    }

    @OnClick(R.id.settings_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }
}
