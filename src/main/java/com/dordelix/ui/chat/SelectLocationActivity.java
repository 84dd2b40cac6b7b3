package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GeoPoint;
import com.dordelix.model.PlaceInfo;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.settings.RoamingActivity;
import com.dordelix.ui.settings.SettingsActivity;

import java.util.ArrayList;

/**
 * Place picker of the chat's location button (request 3003): lists the known location and the
 * saved roaming places (KEY_MAN_YOU), and answers with INTENT_LOCATION_CITY and
 * INTENT_LOCATION_LATLNG.
 */
public class SelectLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ArrayList<PlaceInfo> places = new ArrayList<PlaceInfo>();
	ArrayList<String> names = new ArrayList<String>();

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.select_location_activity);
		return R.string.widget_chat_btn_location;
	}

	@Override
	public final void loadMembers() {
		addPlace(appConfig.getLocation());
		String str = appConfig.getValueOrDefault("KEY_MAN_YOU", null);
		if (str != null) {
			for (String s : str.split("\\~")) {
				PlaceInfo place = new PlaceInfo();
				RoamingActivity.parseLocation(place, s);
				// A saved roaming place has no coordinates.
				place.geo = new GeoPoint(0, 0);
				addPlace(place);
			}
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	/**
	 * The row shows "name,address" as the settings do; a place with neither is left out.
	 */
	private void addPlace(PlaceInfo place) {
		TextView label = new TextView(this);
		SettingsActivity.showLocationWithFallback(place, label, 0, "");
		if (label.length() > 0) {
			places.add(place);
			names.add(label.getText().toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("INTENT_LOCATION_CITY", names.get(position));
		intent.putExtra("INTENT_LOCATION_LATLNG", places.get(position).geo);
		setResult(RESULT_OK, intent);
		finish();
	}
}
