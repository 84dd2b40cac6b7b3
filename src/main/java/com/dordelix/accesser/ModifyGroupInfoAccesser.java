/*
 * Uploads a new face or background for a group and mirrors a successful change into the local
 * database. setFaceOrBackground records the group, image and mode and starts the request.
 * doInBackground loads the group's stored row first and sends the request. It then writes back the
 * new face (status 2422) or background (status 2421) and starts a FileCopyTask from the given
 * image to the returned value.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordelix.model.GroupInfo;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.groupinfo.FileCopyTask;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class ModifyGroupInfoAccesser extends BaseSendFileAccesser {
	final String accesserName2 = "ModifyGroupInfoAccesser";

	String faceUrl;
	public int groupId;
	public int faceType;
	/**
	 * Zero until setFaceOrBackground runs; after that it keeps its last value, so later execute2
	 * calls on this instance also take the database path.
	 */
	public int updateMode = 0;

	public ModifyGroupInfoAccesser() {
		super(
				"http://member.jamships.com/index.php?app=group&act=modifygroup");
	}

	@Override
	public final void execute2(Object... params) {
		Log.i("test", "CHangeFaceAccesser execute");
		super.execute2(params);
	}

	// type 1 changes the face, any other value the background
	public final void setFaceOrBackground(int groupId2, String imgurl, int type) {
		this.faceType = type;
		this.groupId = groupId2;
		this.faceUrl = imgurl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(groupId2));
		if (type == 1) {
			params.put("type_face", imgurl);
			updateMode = 1;
		} else {
			params.put("type_background", imgurl);
			updateMode = 2;
		}

		// Goes through the overriding execute2, so the log line is written before the base class
		// runs.
		execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		if (updateMode != 0) {
			DordelixDatabase dordelixDb = DordelixDatabase.getInstance();
			SQLiteDatabase db = dordelixDb.getWritableDatabase();
			int uid = dordelixDb.getOwnerUid(db);

			// The row is read before the network call so it can be updated in place from the
			// reply.
			GroupInfo gi = dordelixDb.findHomePageGroup(db, uid, groupId);

			Object rlt = super.doInBackground(params);
			if (rlt == null) {
				return null;
			}

			final String result = (String) rlt;
			SafeJsonObject jsonObject = new SafeJsonObject(result);
			String status = jsonObject.getStringOr("status", "");

			if ("2422".equals(status)) {
				String newFace = jsonObject.getStringOr("face", "");
				gi.getDetail().face = newFace;
				gi.getExtra().avatar = newFace;
				dordelixDb.saveHomePageGroupRow(db, uid, gi, true);
				FileCopyTask fileCopyTask = new FileCopyTask();
				fileCopyTask.execute(faceUrl, newFace);
			} else if ("2421".equals(status)) {
				String newBg = jsonObject.getStringOr("background", "");
				gi.getDetail().background = newBg;
				dordelixDb.saveHomePageGroupRow(db, uid, gi, false);
				FileCopyTask fileCopyTask = new FileCopyTask();
				fileCopyTask.execute(faceUrl, newBg);
			}
			return rlt;
		}

		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
