/*
 * Profile editing screen: it fills text fields and three spinners (sex, job and status tag) from
 * values stored in AppSettings, and lets the user pick a birthday through TimePick. The original*
 * fields hold a snapshot of the starting values, and hasChanges compares them with the current
 * input to decide whether leaving needs a confirm dialog. If the stored tag or job list is empty,
 * onCreate requests both from the server, and update rebuilds the two spinners when status 2605
 * arrives. When update gets the raw reply 211, it writes the pending and loaded values back to
 * AppSettings and finishes with RESULT_OK.
 */
package com.dordelix.ui.myinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.ChangeInfoAccesser;
import com.dordelix.accesser.NearByFilterAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ProfileResources;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;

public class EditMyInfo extends BaseActivity implements View.OnClickListener {
    
    /**
     * Set to this in onCreate; used as the context for dialogs and the inflated Save view.
     */
    Activity activity;
    
    MyApp app;
    
    /**
     * Attached to the Save action view in onCreateOptionsMenu.
     */
    View.OnClickListener saveListener = new EditMyInfoSaveClickListener(this);
    
    /**
     * Callback for the confirm dialog shown when leaving with changes, from both the home button
     * and the back button.
     */
    ThreeStateListener exitDialogCallback = new EditMyInfoFinishCallback(this);
    
    private TextView birthdayView;
    
    TextView zodiacView;
    
    EditText nameInput, signInput, schoolInput, addrInput, favInput;
    
    String[] sexOptions;
    
    /**
     * Values read from AppSettings in onCreate. loadedStatus and loadedJob choose the initial
     * spinner positions, and update saves loadedJob and loadedFav back unchanged from here.
     */
    String loadedUsername = null, loadedAge = "", loadedNickname = null,
            loadedHobby = null, loadedSign = null, loadedAvatar = null,
            loadedSchool = null, loadedAddr = null, loadedStatus = null,
            loadedFav = null, loadedJob = "";
    
    /**
     * Starting values compared by hasChanges; an empty status or job falls back to the first
     * option of its list.
     */
    String originalName, originalSign, originalSchool, originalJob,
            originalAddr, originalStatus;
    
    int originalSex;
    
    /**
     * Values written to AppSettings by update when the save succeeds.
     */
    String pendingName, pendingSign, pendingSchool, pendingJob, pendingAddr,
            pendingStatus;
    
    /**
     * Compared with originalSex in hasChanges and saved as KEY_SEX.
     */
    int pendingSex;
    
    /** 是否改过生日 */
    boolean birthdayChanged;
    
    /**
     * birthday is a timestamp string in seconds built by toTimestamp and sent to TimePick as an
     * extra; tags and jobs are option lists separated by '|'.
     */
    String birthday, zodiac, tags, jobs;
    
    /**
     * Parts of the picked date, with birthMonth already 1-based; they stay 0 until a date is
     * picked, and update then stores those zeros.
     */
    int birthYear = 0, birthMonth = 0, birthDay = 0;
    
    String birthdayValue = null;
    
    /**
     * Stored sex code: 1 maps to spinner position 0, 2 to position 1 and any other value to
     * position 2.
     */
    int sex;
    
    Spinner sexSpinner, jobSpinner, tagSpinner;
    
    ArrayAdapter<String> sexAdapter, jobAdapter, tagAdapter;
    
    String[] jobOptions, tagOptions;
    
    ArrayList<String> tagList = new ArrayList<String>();
    
    TextView toastView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        
        sexOptions = getResources().getStringArray(R.array.sex_content);
        
        app = (MyApp) getApplication();
        
        birthdayView = (TextView) findViewById(R.id.editmyinfo_tv1);
        birthdayView.setOnClickListener(this);
        zodiacView = (TextView) findViewById(R.id.editmyinfo_tv2);
        zodiacView.setOnClickListener(this);
        toastView = (TextView) findViewById(R.id.toast);
        String str = getResources().getString(R.string.edit_toast);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.red));
        // Colours characters 6 to 9 of the edit_toast text red (end index 10 is exclusive);
        // setSpan throws if the text is shorter than 10 characters.
        builder.setSpan(redSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toastView.setText(builder);
        
        /* 找到基本信息模块 */
        nameInput = (EditText) findViewById(R.id.editmyinfo_name);
        signInput = (EditText) findViewById(R.id.editmyinfo_sign);
        schoolInput = (EditText) findViewById(R.id.editmyinfo_school);
        addrInput = (EditText) findViewById(R.id.editmyinfo_addr);
        favInput = (EditText) findViewById(R.id.editmyinfo_fav);
        tagSpinner = (Spinner) findViewById(R.id.spinner3);
        
        loadedUsername = AppSettings.getInstance()
                .getValue("KEY_USERNAME");
        // Each original* copy is taken right after its value is read, so that later edits can be
        // compared against it.
        originalName = loadedUsername;
        loadedAge = AppSettings.getInstance().getValue("myinfo_age");
        loadedSign = AppSettings.getInstance().getValue("myinfo_sign");
        originalSign = loadedSign;
        loadedSchool = AppSettings.getInstance().getValue("myinfo_school");
        originalSchool = loadedSchool;
        loadedAddr = AppSettings.getInstance().getValue("myinfo_addr");
        originalAddr = loadedAddr;
        loadedStatus = AppSettings.getInstance().getValue("myinfo_zt");
        originalStatus = loadedStatus;
        sex = AppSettings.getInstance().getIntOrDefault("KEY_SEX",
                0);
        originalSex = sex;
        loadedJob = AppSettings.getInstance().getValue("myinfo_job");
        originalJob = loadedJob;
        loadedFav = AppSettings.getInstance().getValue("myinfo_fav");
        
        zodiac = AppSettings.getInstance().getValue("myinfo_xz");
        tags = AppSettings.getInstance().getValue("KEY_TAGS");
        jobs = AppSettings.getInstance().getValue("KEY_JOBS");
        // Splits on a literal '|' (escaped because split takes a regex): 'a|b|c' gives three
        // options, and an empty string gives one empty option.
        tagOptions = tags.split("\\|");
        jobOptions = jobs.split("\\|");
        if (originalStatus == null || originalStatus.equals("")) {
            // Falls back to the first tag option, which is an empty string when nothing is stored.
            originalStatus = tagOptions[0];
        }
        if (originalJob == null || originalJob.equals("")) {
            originalJob = jobOptions[0];
        }
        
        // If either list is missing, both are requested from the server. Until update handles
        // status 2605, each spinner offers only the stored value.
        if (tags.equals("") || jobs.equals("")) {
            tagJobLoader = new NearByFilterAccesser();
            tagJobLoader.addObserver(this);
            // The dialog is closed by update when the reply arrives.
            LoadingDialog.show(this, this, 0, true);
            tagJobLoader.loadFilter();
            tagOptions = new String[] {
                loadedStatus
            };
            jobOptions = new String[] {
                loadedJob
            };
        }
        
        nameInput.setText(loadedUsername);
        nameInput.addTextChangedListener(CommonUtils.createLimitWatcher(
                nameInput, 20));
        signInput.setText(loadedSign);
        signInput.addTextChangedListener(CommonUtils.createLimitWatcher(
                signInput, 100));
        schoolInput.setText(loadedSchool);
        addrInput.setText(loadedAddr);
        favInput.setText(loadedFav);
        
        // The birthday is stored as a long where 0 means none, and then the view shows '0' instead
        // of a split value.
        long ageBirthday = AppSettings.getInstance()
                .getLong("KEY_BIRTHDAY");
        String strBirth = String.valueOf(ageBirthday);
        CommonUtils.warmUp();
        if (ageBirthday == 0) {
            birthdayView.setText("0");
        } else {
            // Shows the first part that MyInfo.splitBirthday returns for the stored value.
            String[] parts = MyInfo.splitBirthday(String.valueOf(ageBirthday));
            birthdayView.setText(parts[0]);
        }
        // The zodiac text is derived from the same stored value, including 0.
        zodiacView.setText(ProfileResources
                .getConstellationName(String.valueOf(ageBirthday)));
        
        sexSpinner = (Spinner) findViewById(R.id.spinner1);
        jobSpinner = (Spinner) findViewById(R.id.spinner2);
        
        // 为Activity提供一个含有下拉列表的数据数组
        sexAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                sexOptions);
        sexAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
        if (jobOptions != null) {
            jobAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                    jobOptions);
            jobAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
        }
        if (tagOptions != null) {
            tagAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                    tagOptions);
            tagAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
        }
        tagSpinner.setAdapter(tagAdapter);
        tagSpinner
                .setOnItemSelectedListener(new SignSelectListener(this));
        
        sexSpinner.setAdapter(sexAdapter);
        jobSpinner.setAdapter(jobAdapter);
        
        sexSpinner.setOnItemSelectedListener(new SexSelectListener(this));
        
        jobSpinner.setOnItemSelectedListener(new JobSelectListener(this));
        
        // Maps the stored code to a spinner row: code 2 selects position 1, and code 0 selects
        // position 2.
        if (sex == 1) {
            sexSpinner.setSelection(0);
        } else if (sex == 2) {
            sexSpinner.setSelection(1);
        } else {
            sexSpinner.setSelection(2);
        }
        
        // Selects the first tag equal to the stored status; if none matches, the spinner stays at
        // position 0. The job loop below works the same way.
        for (int i = 0, len = tagOptions.length; i < len; i++) {
            if (tagOptions[i].equals(loadedStatus)) {
                tagSpinner.setSelection(i);
                break;
            }
        }
        for (int i = 0, len = jobOptions.length; i < len; i++) {
            if (jobOptions[i].equals(loadedJob)) {
                jobSpinner.setSelection(i);
                break;
            }
        }
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // A single item always shown on the action bar. Its action view is a custom layout
        // labelled Save, and clicks go to saveListener on that view rather than to
        // onOptionsItemSelected.
        MenuItem sendDiaryBtn = menu.add(0, 0, 1,
                R.string.mydiary_post);
        
        // 让按钮显示在Action bar上
        sendDiaryBtn
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        View view = View.inflate(activity, R.layout.create_diary_send_btn,
                null);
        TextView sendTextView = (TextView) view
                .findViewById(R.id.textView1);
        sendTextView.setText(R.string.save);
        view.setOnClickListener(saveListener);
        view.setId(0);
        
        sendDiaryBtn.setActionView(view);

        return super.onCreateOptionsMenu(menu);
    }
    
    ChangeInfoAccesser pager;
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean s;
        switch (item.getItemId()) {
        // The home (up) button behaves like back: it asks for confirmation if anything changed and
        // otherwise finishes.
        case android.R.id.home:
            if (hasChanges()) {
                LoadingDialog.showConfirmDialog(activity, null,
                        exitDialogCallback, 0,
                        R.string.Edit_dialog_msg,
                        R.string.Edit_dialog_OK,
                        R.string.Edit_dialog_Cancel);
            } else {
                finish();
            }
            s = true;
            break;
        default:
            s = super.onOptionsItemSelected(item);
        }
        return s;
    }
    
    NearByFilterAccesser tagJobLoader;
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The age and zodiac views both open TimePick with the current birthday timestamp (null
        // until a date is picked) under request code 0x5f, which onActivityResult checks.
        case R.id.editmyinfo_tv1:
            Intent intent = new Intent(this, TimePick.class);
            intent.putExtra("birthday", birthday);
            startActivityForResult(intent, 0x5f);
            break;
        case R.id.editmyinfo_tv2:
            intent = new Intent(this, TimePick.class);
            intent.putExtra("birthday", birthday);
            startActivityForResult(intent, 0x5f);
            break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Converts a yyyyMMdd date to a timestamp in seconds.
     */
    private static String toTimestamp(String s) {
        // Parses in the default time zone, so the result is local midnight of that day; on a parse
        // error it returns null.
        String ts = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            long aa = sdf.parse(s).getTime();
            aa = aa / 1000;
            ts = String.valueOf(aa);
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }
    
    /**
     * Pads 1 to 9 to two digits and returns other values as plain digits, so 12 gives '12' and 0
     * gives '0'; this builds the MM and dd parts for toTimestamp.
     */
    private static String padNumber(int i) {
        String d = null;
        switch (i) {
        case 1:
            d = "01";
            break;
        case 2:
            d = "02";
            break;
        case 3:
            d = "03";
            break;
        case 4:
            d = "04";
            break;
        case 5:
            d = "05";
            break;
        case 6:
            d = "06";
            break;
        case 7:
            d = "07";
            break;
        case 8:
            d = "08";
            break;
        case 9:
            d = "09";
            break;
        default:
            d = Integer.toString(i);
            break;
        }
        return d;
    }
    
    @Override
    public final int getTitleResource() {
        // Sets the content view as a side effect of supplying the title; the findViewById calls in
        // onCreate need this layout.
        setContentView(R.layout.editmyinfo);
        return R.string.Editmyinfo_title;
    }
    
    @Override
    public final void loadMembers() {
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry an Intent are handled; without one, even the super call is
        // skipped.
        if (data != null) {
            // Accepts only the TimePick request (0x5f) returning result code 0x16.
            if (requestCode == 0x5f && resultCode == 0x16) {
                birthdayChanged = true;
                int cur = Calendar.getInstance().get(Calendar.YEAR);
                // The month extra is shifted by one to be 1-based, so a month extra of 4 becomes 5
                // and is padded to '05' in the yyyyMMdd string.
                birthMonth = data.getExtras().getInt("month") + 1;
                birthDay = data.getExtras().getInt("day");
                birthYear = data.getExtras().getInt("year");
                String ttt = String.valueOf(birthYear)
                        + padNumber(birthMonth) + padNumber(birthDay);
                birthday = toTimestamp(ttt);
                zodiac = ProfileResources.getConstellationName(birthday);
                // The age shown is just the current year minus the birth year, whether or not the
                // birthday has passed this year. For a future year a toast is shown and the views
                // keep their old text, although birthday and zodiac have already been replaced.
                if (cur - birthYear < 0) {
                    ToastUtils.showToast(this,
                            R.string.agebeyond);
                } else {
                    birthdayView.setText(String.valueOf(cur - birthYear));
                    zodiacView.setText(String.valueOf(zodiac));
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            LoadingDialog.showConfirmDialog(activity, null,
                    exitDialogCallback, 0, R.string.Edit_dialog_msg,
                    R.string.Edit_dialog_OK, R.string.Edit_dialog_Cancel);
        } else {
            finish();
        }
    }
    
    private boolean hasChanges() {
        // Reports a change if a date was picked, if sex or status differ from their pending
        // values, or if the name, address, signature or school text differs from the snapshot. The
        // job is compared with loadedJob, and the fav text is not checked.
        if (birthdayChanged || originalSex != pendingSex
                || !originalName.equals(nameInput.getText().toString())
                || !originalAddr.equals(addrInput.getText().toString())
                || !originalSign.equals(signInput.getText().toString())
                || !originalStatus.equals(pendingStatus)
                || !originalSchool.equals(schoolInput.getText().toString())
                || !originalJob.equals(loadedJob)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }
    
    @Override
    public void update(Observable observable, Object data) {
        // Closes the loading dialog from the tag and job request for any reply.
        LoadingDialog.dismiss();
        if (data != null) {
            String json = (String) data;
            // A raw reply of exactly '211' means the save succeeded; any other reply is parsed as
            // JSON.
            if (json.equals("211")) {
                ToastUtils.showToast(this,
                        R.string.Edit_success);
                // Persists every edited value, then returns RESULT_OK to the caller and closes the
                // screen.
                AppSettings.getInstance().saveLong("KEY_BIRTHDAY",
                        CommonUtils.parseLongSafe(birthday));
                AppSettings.getInstance().saveValue("KEY_USERNAME",
                        pendingName);
                AppSettings.getInstance().saveValue("myinfo_sign", pendingSign);
                AppSettings.getInstance().saveValue("myinfo_school", pendingSchool);
                AppSettings.getInstance().saveValue("myinfo_addr", pendingAddr);
                AppSettings.getInstance().saveValue("myinfo_job", loadedJob);
                AppSettings.getInstance().saveValue("myinfo_fav", loadedFav);
                AppSettings.getInstance().saveInt("KEY_SEX", pendingSex);
                AppSettings.getInstance().saveValue("myinfo_zt", pendingStatus);
                // The date parts are stored as strings, each 0 unless a date was picked.
                AppSettings.getInstance().saveValue("myinfo_yy", "" + birthYear);
                AppSettings.getInstance().saveValue("myinfo_mm", "" + birthMonth);
                AppSettings.getInstance().saveValue("myinfo_dd", "" + birthDay);
                AppSettings.getInstance().saveValue("myinfo_xz", zodiac);
                setResult(RESULT_OK);
                finish();
            } else {
                SafeJsonObject details = new SafeJsonObject(json);
                String status = details.getStringOr("status", "");
                // tag and job lists were refreshed in the preferences
                if (status.equals("2605")) {
                    tags = AppSettings.getInstance()
                            .getValue("KEY_TAGS");
                    jobs = AppSettings.getInstance().getValue("KEY_JOBS");
                    tagOptions = tags.split("\\|");
                    jobOptions = jobs.split("\\|");
                    // New adapters, since the old ones still hold the old arrays.
                    jobAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                            jobOptions);
                    jobAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
                    tagAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                            tagOptions);
                    tagAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
                    jobSpinner.setAdapter(jobAdapter);
                    tagSpinner.setAdapter(tagAdapter);
                    // Re-selects the stored status and job in the new lists, the same way onCreate
                    // does.
                    for (int i = 0, len = tagOptions.length; i < len; i++) {
                        if (tagOptions[i].equals(loadedStatus)) {
                            tagSpinner.setSelection(i);
                            break;
                        }
                    }
                    for (int i = 0, len = jobOptions.length; i < len; i++) {
                        if (jobOptions[i].equals(loadedJob)) {
                            jobSpinner.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Any other reply shows the message that StatusCodeManager returns for the raw
                    // reply.
                    ToastUtils.showToast(this, StatusCodeManager
                            .getInstance().getErrorMessage(json));
                }
            }
        }
    }
    
}
