/*
 * Lets the user pick nearby-list filters by sex, age, job, tag and xz, each held as a list
 * position in an int field. onCreate restores the saved positions and the cached option JSON from
 * AppSettings, fills the spinners from that JSON, then asks NearByFilterAccesser for fresh
 * options. Those options arrive in update, are cached and are applied again. The sex tabs set
 * sexFilter directly and the spinners report to FilterSpinnerListener instances. The confirm
 * button returns the five positions to the caller and saves them, but only when a user key exists.
 */
package com.dordelix.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.NearByFilterAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;
import java.util.Observer;

public class NearByFilterDialogActivity extends BaseActivity implements
		OnClickListener, Observer {

	/**
	 * Sets up the window as well as answering the title: the no-title feature must be requested
	 * before a content view is set, so these two calls keep this order, and 0 is returned in place
	 * of a string resource id.
	 */
	@Override
	public final int getTitleResource() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearby_filter_dialog);
		return 0;
	}

	ArrayAdapter<String> ageAdapter;
	ArrayAdapter<String> tagAdapter;
	ArrayAdapter<String> jobAdapter;
	ArrayAdapter<String> xzAdapter;
	Spinner ageSpinner, tagSpinner, jobSpinner, xzSpinner;
	RelativeLayout womanLayout, manLayout, allLayout;
	TextView manText, womanText, allText;
	AppSettings prefs;
	/**
	 * Option labels per spinner; age, job and tag stay null until loadOptions fills them from
	 * JSON, while xzOptions comes from a string-array resource.
	 */
	String jobOptions[], ageOptions[], tagOptions[], xzOptions[];
	String filterJson;
	NearByFilterAccesser filterRequest;
	LinearLayout leftButton, rightButton;
	int selectedColor, normalColor;

	/**
	 * List position chosen per filter, 0 by default; sexFilter is 0 for all, 1 for men and 2 for
	 * women, as set in onClick.
	 */
	int sexFilter = 0, ageFilter = 0, tagFilter = 0, jobFilter = 0, xzFilter = 0;

	@Override
	public final void loadMembers() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		selectedColor = getResources().getColor(R.color.yellow);
		normalColor = getResources().getColor(R.color.black);

		prefs = AppSettings.obtainInstance();

		// An empty string means no option JSON has been cached yet; each of the five positions
		// defaults to 0.
		filterJson = prefs.getValueOrDefault("KEY_FILTER", "");
		ageFilter = prefs.getIntOrDefault("FILTER_AGE", 0);
		tagFilter = prefs.getIntOrDefault("FILTER_TAG", 0);
		xzFilter = prefs.getIntOrDefault("FILTER_XZ", 0);
		jobFilter = prefs.getIntOrDefault("FILTER_JOB", 0);
		sexFilter = prefs.getIntOrDefault("FILTER_SEX", 0);

		ageSpinner = (Spinner) findViewById(R.id.spinner_age);
		jobSpinner = (Spinner) findViewById(R.id.spinner_job);
		tagSpinner = (Spinner) findViewById(R.id.spinner_tag);
		xzOptions = getResources()
				.getStringArray(R.array.constellationArrFilter);
		xzSpinner = (Spinner) findViewById(R.id.spinner_xz);
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		xzAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				xzOptions);
		// Specify the layout to use when the list of choices appears
		xzAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
		xzSpinner.setAdapter(xzAdapter);
		if (ageOptions != null) {
			ageAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					ageOptions);
			ageAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
			ageSpinner.setAdapter(ageAdapter);
		}

		if (jobOptions != null) {
			jobAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					jobOptions);
			jobAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
			jobSpinner.setAdapter(jobAdapter);
		}

		if (tagOptions != null) {
			tagAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					tagOptions);
			tagAdapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
			tagSpinner.setAdapter(tagAdapter);
		}

		womanLayout = (RelativeLayout) findViewById(R.id.layout_nearbyfilter_woman);
		manLayout = (RelativeLayout) findViewById(R.id.layout_nearbyfilter_man);
		allLayout = (RelativeLayout) findViewById(R.id.layout_nearbyfilter_all);
		manText = (TextView) findViewById(R.id.nearbyfilter_man);
		womanText = (TextView) findViewById(R.id.nearbyfilter_woman);
		allText = (TextView) findViewById(R.id.nearbyfilter_all);

		womanLayout.setOnClickListener(this);
		manLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);

		leftButton = (LinearLayout) findViewById(R.id.left_btn);
		rightButton = (LinearLayout) findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// The second argument is a distinct number per spinner: 1 age, 2 job, 3 xz, 4 tag.
		ageSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this, 1));
		tagSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this, 4));
		jobSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this, 2));
		xzSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this, 3));

		// Cached options are loaded before the setSelection calls below so the saved positions
		// land on filled lists; an adapter created for the first time inside loadOptions gets no
		// selection there.
		if (filterJson != null && !filterJson.equals("")) {
			SafeJsonArray array = new SafeJsonArray(filterJson);
			loadOptions(array);
		}

		ageSpinner.setSelection(ageFilter);
		tagSpinner.setSelection(tagFilter);
		jobSpinner.setSelection(jobFilter);
		xzSpinner.setSelection(xzFilter);

		updateSexTabs();
		filterRequest = new NearByFilterAccesser();
		filterRequest.addObserver(this);
		// The loading dialog appears only when some option list is still missing after the cache;
		// the fresh request is sent either way.
		if (ageOptions == null || tagOptions == null || jobOptions == null) {
			LoadingDialog.show(this, this, 0, false);
		}
		filterRequest.loadFilter();
	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String json = (String) data;
			SafeJsonObject rootObj = new SafeJsonObject(json);
			String status = rootObj.getStringOr("status", "");

			// Only a status of "2605" is processed; any other reply leaves the spinners as they
			// are.
			if (status.equals("2605")) {
				SafeJsonArray array = rootObj.getArray("filter");
				// The raw "filter" text is cached under KEY_FILTER only when it reads as an array,
				// so the next onCreate can rebuild the lists at once; a null array makes
				// loadOptions do nothing.
				if (array != null) {
					String filterJson = rootObj.getStringOr("filter", "");
					prefs.saveValue("KEY_FILTER", filterJson);
				}
				loadOptions(array);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_btn:
			// Filters are returned and saved only for a user with a non-empty global key.
			// Otherwise a toast is shown and the activity still finishes without setting a result,
			// so the caller sees RESULT_CANCELED.
			String key = DordelixDatabase.getInstance().queryGlobalKey();
			if (key != null && !key.equals("")) {
				Intent data = new Intent();
				data.putExtra("INTENT_AGE", ageFilter);
				data.putExtra("INTENT_SEX", sexFilter);
				data.putExtra("INTENT_XZ", xzFilter);
				data.putExtra("INTENT_JOB", jobFilter);
				data.putExtra("INTENT_TAG", tagFilter);
				prefs.saveInt("FILTER_AGE", ageFilter);
				prefs.saveInt("FILTER_SEX", sexFilter);
				prefs.saveInt("FILTER_XZ", xzFilter);
				prefs.saveInt("FILTER_JOB", jobFilter);
				prefs.saveInt("FILTER_TAG", tagFilter);
				setResult(RESULT_OK, data);
			}else{
				ToastUtils.showToast(this, R.string.filter_toast);
			}
			finish();
			break;
		// Cancel finishes without a result and without saving, so changed positions are dropped.
		case R.id.left_btn:
			finish();
			break;
		case R.id.layout_nearbyfilter_man:// 男
			sexFilter = 1;
			updateSexTabs();
			break;
		case R.id.layout_nearbyfilter_woman:// 女
			sexFilter = 2;
			updateSexTabs();
			break;
		case R.id.layout_nearbyfilter_all:// 不限
			sexFilter = 0;
			updateSexTabs();
			break;
		}
	}

	/**
	 * The chosen tab gets the white background and the selected color, and the other two get the
	 * choice background and the normal color; for example, sexFilter 2 highlights the woman tab. A
	 * value outside 0 to 2 leaves all tabs unchanged.
	 */
	private void updateSexTabs() {

		switch (sexFilter) {
		case 0:
			womanLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			manLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			allLayout.setBackgroundResource(R.drawable.nearby_whitebg);
			manText.setTextColor(normalColor);
			womanText.setTextColor(normalColor);
			allText.setTextColor(selectedColor);
			break;
		case 1:
			womanLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			manLayout.setBackgroundResource(R.drawable.nearby_whitebg);
			allLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			manText.setTextColor(selectedColor);
			womanText.setTextColor(normalColor);
			allText.setTextColor(normalColor);
			break;
		case 2:
			womanLayout.setBackgroundResource(R.drawable.nearby_whitebg);
			manLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			allLayout.setBackgroundResource(R.drawable.ic_nearby_choice_bg);
			manText.setTextColor(normalColor);
			womanText.setTextColor(selectedColor);
			allText.setTextColor(normalColor);
			break;
		}
	}

	/**
	 * Puts a new adapter over the given options on the spinner and keeps the chosen position when
	 * the new list still has it.
	 */
	private ArrayAdapter<String> replaceAdapter(Spinner spinner, String[] options, int position) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, options);
		adapter.setDropDownViewResource(R.layout.spinner_drapdown_item);
		spinner.setAdapter(adapter);
		// Example: a saved position of 3 with three new options is out of range (valid 0 to 2), so
		// no selection is set.
		if (position >= 0 && position < options.length) {
			spinner.setSelection(position);
		}
		return adapter;
	}

	/**
	 * Each array element has a "key" naming the spinner and an "item" list of {v, k} pairs. Each
	 * label k is placed at index v, so v values must run from 0 to the item count minus 1; an
	 * index outside that throws ArrayIndexOutOfBoundsException.
	 */
	private void loadOptions(SafeJsonArray array) {
		if (array != null) {
			for (int i = 0, imax = array.size(); i < imax; i++) {
				SafeJsonObject obj = array.getSafeObject(i);
				if (obj != null) {
					SafeJsonArray item = obj.getArray("item");
					if (item != null) {
						String[] ops = new String[item.size()];
						for (int j = 0, _jmax = item.size(); j < _jmax; j++) {
							SafeJsonObject jObj = item.getSafeObject(j);
							if (jObj != null) {
								// Example: items [{v:1,k:"B"},{v:0,k:"A"}] give ["A","B"]; a
								// repeated v overwrites its slot and leaves another slot null.
								ops[jObj.getInt("v")] = jObj.getStringOr("k",
										"");
							}
						}
						// Keys other than "age" and "job", including a missing key read as "",
						// fill the tag spinner.
						String type = obj.getStringOr("key", "");
						if (type.equals("age")) {
							ageOptions = ops;
							// A spinner that already has an adapter gets a fresh one with its
							// saved position restored; a first fill only attaches the adapter.
							if (ageAdapter != null) {
								ageAdapter = replaceAdapter(ageSpinner, ageOptions, ageFilter);
							} else {
								ageAdapter = new ArrayAdapter<String>(this,
										R.layout.spinner_item, ageOptions);
								ageAdapter
										.setDropDownViewResource(R.layout.spinner_drapdown_item);
								ageSpinner.setAdapter(ageAdapter);
							}
						} else if (type.equals("job")) {
							jobOptions = ops;
							if (jobAdapter != null) {
								jobAdapter = replaceAdapter(jobSpinner, jobOptions, jobFilter);
							} else {
								jobAdapter = new ArrayAdapter<String>(this,
										R.layout.spinner_item, jobOptions);
								jobAdapter
										.setDropDownViewResource(R.layout.spinner_drapdown_item);
								jobSpinner.setAdapter(jobAdapter);
							}
						} else {
							tagOptions = ops;
							if (tagAdapter != null) {
								tagAdapter = replaceAdapter(tagSpinner, tagOptions, tagFilter);
							} else {
								tagAdapter = new ArrayAdapter<String>(this,
										R.layout.spinner_item, tagOptions);
								tagAdapter
										.setDropDownViewResource(R.layout.spinner_drapdown_item);
								tagSpinner.setAdapter(tagAdapter);
							}
						}
					}
				}
			}
		}
	}
}
