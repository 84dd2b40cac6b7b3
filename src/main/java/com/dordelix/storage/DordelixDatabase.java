/*
 * Keeps the app's local SQLite store behind one shared helper. onCreate builds seventeen tables
 * that each carry an owner column, and most reads and writes scope rows to the signed-in uid held
 * in the global_setting row. Model objects extending DbRecord move in and out through
 * toContentValues and fromCursor, using shared insert, update and single-row query helpers that
 * retry on SQLiteDatabaseLockedException every 90 ms for up to 100 attempts. Chat saves keep
 * chat_msg and its per-conversation summary in chat_recent_msg in step under chatMsgLock. Several
 * writes announce changes with app-wide broadcast intents.
 */
package com.dordelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.dordelix.R;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.ConnectionState;
import com.dordelix.model.CommentReply;
import com.dordelix.model.DbRecord;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.GiftRecord;
import com.dordelix.model.GroupInfo;
import com.dordelix.model.GroupJoinRecord;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.BlogDraft;
import com.dordelix.model.UserDetail;
import com.dordelix.model.UserSetting;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.SortKeyComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Singleton SQLiteOpenHelper at schema version 7. The constructors are private, so getInstance and
 * peekInstance are the only way to obtain it; both are synchronized on the class, so one instance
 * is built.
 */
public final class DordelixDatabase extends SQLiteOpenHelper
{
	/**
	 * Lazily created by the two static accessors on first call and not reset anywhere in this
	 * class.
	 */
	static DordelixDatabase instance = null;
	/**
	 * Application object set in the byte constructor; insertInformMsg and saveChatMessageRecent
	 * send broadcasts through it.
	 */
	public MyApp app;
	/**
	 * Preferences wrapper set in the byte constructor; onUpgrade fetches it again if null and
	 * reads the stored user name and face from it when upgrading from version 1.
	 */
	public AppSettings settings;
	/**
	 * Converts contact names to pinyin for the sortLetter column in the two contact upsert
	 * helpers.
	 */
	PinyinHelper pinyin;
	/**
	 * Cached owner uid, reloaded from global_setting on every getInstance call and left at 0 if
	 * only peekInstance has run. It reads -1 when global_setting is empty, since queryFirstInt
	 * returns -1 for no row. Methods that use it act on the last cached uid, while others read the
	 * uid fresh with getOwnerUid or getOwnerUidNow.
	 */
	public int myUid;
	
	/** 是否激活数据库WAL机制 */
	public boolean enableWal = false;
	/** 3，4，5类型消息语句 */
	private String informTypes3to5Clause = "(type=5 or type=4 or type=3)";
	/** 6,7,8,13,14,15,16类型消息语句 */
	private String informTypes6to16Clause = "(type=8 or type=6 or type=7 or type=13 or type=14 or type=15 or type=16)";
	/** 17,18,19类型消息语句 */
	private String informTypes17to19Clause = "(type=17 or type=18 or type=19)";
	/** 聊天消息类型过滤：type 8 和 type 1 */
	private final String chatTypeFilter = " ((type = 8) or (type = 1)) ";
	/**
	 * A zero-length array used only as a monitor. It guards both incoming and outgoing saves.
	 */
	private static final byte[] chatMsgLock = new byte[0];
	
	/**
	 * Base constructor: passes schema version 7 and the default cursor factory to
	 * SQLiteOpenHelper, so opening an older file triggers onUpgrade and a new file triggers
	 * onCreate.
	 */
	private DordelixDatabase(Context context, String name) {
		super(context, name, null, 7);
	}

	/**
	 * Runs only when the database file is new and creates every table at the current schema;
	 * existing files get new columns through the onUpgrade steps instead, so the two must stay in
	 * agreement.
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		CommonUtils.warmUp();
		// chat_msg and chat_recent_msg share one column layout, so one ChatMessage can be written
		// to either table by saveChatMessageRow, insertRow or updateRecord.
		db.execSQL("create table chat_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,mid TEXT ,message TEXT ,name TEXT ,uname TEXT ,gname TEXT ,from_uid TEXT ,to_uid TEXT,gid TEXT,type TEXT,gtype TEXT,gface TEXT,audio_time TEXT,location_lat DOUBLE,location_lng DOUBLE,face TEXT,grade INTEGER,birthday TEXT,character INTEGER,sex INTEGER,isfriend INTEGER,isadmin INTEGER,send_status INTEGER,isread INTEGER,userinfoid TEXT,userinfoface TEXT,userinfoname TEXT,userinfobirthday TEXT,userinfosex TEXT,userinfopr TEXT,userinfograde TEXT,groupinfogid INTEGER,groupinfogname TEXT,groupinfoginfo TEXT,groupinfoface TEXT,groupinfogtype TEXT,groupinfomembers INTEGER,groupinfoglocation TEXT,owner TEXT ,title TEXT ,new_msg_count INTEGER ,share_bid INTEGER ,share_hid INTEGER ,share_url TEXT ,share_c_text TEXT ,share_c_image TEXT ,share_c_audio TEXT ,members INTEGER ); );");
		db.execSQL("create table chat_recent_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,mid TEXT ,message TEXT ,name TEXT ,uname TEXT ,gname TEXT ,from_uid TEXT ,to_uid TEXT,gid TEXT,type TEXT,gtype TEXT,gface TEXT,audio_time TEXT,location_lat DOUBLE,location_lng DOUBLE,face TEXT,grade INTEGER,birthday TEXT,character INTEGER,sex INTEGER,isfriend INTEGER,isadmin INTEGER,send_status INTEGER,isread INTEGER,userinfoid TEXT,userinfoface TEXT,userinfoname TEXT,userinfobirthday TEXT,userinfosex TEXT,userinfopr TEXT,userinfograde TEXT,groupinfogid INTEGER,groupinfogname TEXT,groupinfoginfo TEXT,groupinfoface TEXT,groupinfogtype TEXT,groupinfomembers INTEGER,groupinfoglocation TEXT,owner TEXT ,title TEXT ,new_msg_count INTEGER ,share_bid INTEGER ,share_hid INTEGER ,share_url TEXT ,share_c_text TEXT ,share_c_image TEXT ,share_c_audio TEXT ,members INTEGER ); );");
		// Per-conversation mute flags, read by isChatMuted and written by upsertChatQuiet and
		// setQuietFlag.
		db.execSQL("create table chat_quiet_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT ,gid TEXT ,owner TEXT ,gtype INTEGER ,isquiet INTEGER );");
		// Notification rows. type places a row in one of the three groups used for listing,
		// clearing and counting, while mwsid and apid are the keys insertInformMsg uses to skip or
		// merge duplicates.
		db.execSQL("create table inform_msg_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,mwsid TEXT ,uid INTEGER ,bid INTEGER ,uname TEXT ,apid TEXT ,owner TEXT ,face TEXT ,status TEXT ,gname TEXT ,gid TEXT ,ginfo TEXT ,glocation TEXT ,type TEXT ,time INTEGER ,gtype INTEGER ,isadmin INTEGER ,members INTEGER ,birthday TEXT ,sex INTEGER ,pr INTEGER ,grade INTEGER ,content TEXT );");
		// contacts, black_list and near_by_people_home share this layout and are all read as
		// Contact. type holds a bit set that findContact masks with 519 or 1080.
		db.execSQL("create table contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,gid INTEGER ,uname TEXT ,nickname TEXT ,glocation TEXT ,ginfo TEXT ,members INTEGER ,usertype INTEGER ,sortLetter TEXT ,birthday TEXT ,sex INTEGER ,grade INTEGER ,pr INTEGER ,owner TEXT ,tag TEXT ,sign TEXT ,isfollow INTEGER ,type INTEGER ,face TEXT );");
		db.execSQL("create table black_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,gid INTEGER ,uname TEXT ,nickname TEXT ,glocation TEXT ,ginfo TEXT ,members INTEGER ,usertype INTEGER ,sortLetter TEXT ,birthday TEXT ,sex INTEGER ,grade INTEGER ,pr INTEGER ,owner TEXT ,tag TEXT ,sign TEXT ,isfollow INTEGER ,type INTEGER ,face TEXT );");
		db.execSQL("create table home_page_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,jam_id INTEGER ,address TEXT ,background TEXT ,edu TEXT ,school TEXT ,company TEXT ,job TEXT ,money TEXT ,giftcount TEXT ,giftjson TEXT ,followlistjson TEXT ,fanslistjson TEXT ,friendlistjson TEXT ,grouplistjson TEXT ,owner TEXT ,isjoin INTEGER ,blogs INTEGER ,blogblack INTEGER ,lastblogjson TEXT );");
		db.execSQL("create table home_page_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,gid INTEGER ,background TEXT ,face TEXT ,members INTEGER ,ginfo TEXT ,glocation TEXT ,dateline INTEGER ,blogs INTEGER ,gtype INTEGER ,uid INTEGER ,jam_id INTEGER ,uname TEXT ,birthday TEXT ,sex INTEGER ,grade INTEGER ,pr INTEGER ,memlistjson TEXT ,showmember INTEGER ,invite INTEGER ,isjoin INTEGER ,showblog INTEGER ,postblog INTEGER ,owner TEXT ,lastblogjson TEXT );");
		// Read by queryGiftHistory per owner and type, newest time first.
		db.execSQL("create table gift_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,uname TEXT ,face TEXT ,time INTEGER ,giftid TEXT ,giftimg TEXT ,giftname TEXT ,giftprice INTEGER ,count INTEGER ,type INTEGER ,owner INTEGER ,status INTEGER );");
		db.execSQL("create table near_by_people_home (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,gid INTEGER ,uname TEXT ,nickname TEXT ,glocation TEXT ,ginfo TEXT ,members INTEGER ,usertype INTEGER ,sortLetter TEXT ,birthday TEXT ,sex INTEGER ,grade INTEGER ,pr INTEGER ,owner TEXT ,tag TEXT ,sign TEXT ,isfollow INTEGER ,type INTEGER ,face TEXT );");
		// blog_item rows are linked to their likes and replies through bid plus type. The delete
		// helpers remove child rows with a matching bid and type before removing the post.
		db.execSQL("create table blog_item (_id INTEGER PRIMARY KEY AUTOINCREMENT,dateline INTEGER ,like INTEGER ,replies INTEGER ,weburl TEXT ,c_text TEXT ,location TEXT ,c_image TEXT ,c_audio TEXT ,c_audio_time TEXT ,c_video TEXT ,c_video_pic TEXT ,c_video_time TEXT ,likeAry TEXT ,replyAry TEXT ,bid INTEGER ,islike INTEGER ,isreply INTEGER ,nextp TEXT ,send_status INTEGER ,uid INTEGER ,uname INTEGER ,birthday TEXT ,sex INTEGER ,grade INTEGER ,pr INTEGER ,face TEXT ,type INTEGER ,group_face TEXT ,group_gname TEXT ,group_glocation TEXT ,group_members INTEGER ,group_ginfo TEXT ,shareid INTEGER ,gid INTEGER ,share_bid INTEGER ,share_hid INTEGER ,share_url TEXT ,share_c_text TEXT ,share_c_image TEXT ,share_c_audio TEXT ,share_del_status INTEGER ,canreply INTEGER ,canshare INTEGER ,owner INTEGER );");
		db.execSQL("create table blog_item_reply (_id INTEGER PRIMARY KEY AUTOINCREMENT,uname TEXT ,bid INTEGER ,rid INTEGER ,touid INTEGER ,uid INTEGER ,tousername TEXT ,dateline INTEGER ,rcontent TEXT ,type INTEGER ,owner INTEGER );");
		db.execSQL("create table blog_item_like (_id INTEGER PRIMARY KEY AUTOINCREMENT,bid INTEGER ,uname TEXT ,uid INTEGER ,dateline TEXT ,type INTEGER ,owner INTEGER );");
		// One row per owner: saveUserSetting looks it up by owner and either inserts or updates.
		db.execSQL("create table user_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_msg INTEGER ,private_group_msg INTEGER ,public_group_msg INTEGER ,temp_group_msg INTEGER ,friend_request INTEGER ,fans_request INTEGER ,group_request INTEGER ,dynamic_reqeust INTEGER ,enable_voice INTEGER ,enable_vibrate INTEGER ,hide_content INTEGER ,inform_umsg_count INTEGER ,inform_gmsg_count INTEGER ,inform_bmsg_count INTEGER ,inform_bean_count INTEGER ,inform_gift_count INTEGER ,tempchat_last_create_time_s INTEGER ,tempchat_gid INTEGER ,tempchat_gname TEXT ,tempchat_wait_start_time_s INTEGER ,tempchat_status INTEGER ,blog_comment_draft TEXT ,fw_myfollow INTEGER ,fw_myfans INTEGER ,fw_mygroup INTEGER ,fw_group_invite INTEGER ,fw_temp_chat INTEGER ,fw_findme INTEGER ,fw_chat INTEGER ,fw_location INTEGER ,fw_blogview INTEGER ,fw_blogreply INTEGER ,fw_blogshare INTEGER ,giftself INTEGER ,current_location TEXT ,roaming_location TEXT ,isroaming_location INTEGER ,owner INTEGER );");
		// Treated as a single row: every reader uses limit 1, and getOwnerUid takes the signed-in
		// uid from it.
		db.execSQL("create table global_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,app_status INTEGER ,e TEXT ,uname TEXT ,face TEXT ,wbsocket_connect_count INTEGER ,owner INTEGER );");
		// Keyed by owner and uid; saveNickname counts first, so each pair gets at most one row
		// through that path.
		db.execSQL("create table nickname (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,nickname TEXT ,owner INTEGER );");
		// Same statement as createSendQueueTable, so fresh and upgraded files end with the same
		// send queue table.
		db.execSQL("create table send_queue_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER ,hashkey TEXT ,sendtime_ms TEXT ,time INTEGER ,count INTEGER ,send_status INTEGER ,data0 TEXT ,data1 TEXT ,data2 TEXT ,data3 TEXT ,data4 TEXT ,data5 TEXT ,data6 TEXT ,data7 TEXT ,data8 TEXT ,data9 TEXT ,data10 TEXT ,data11 TEXT ,data12 TEXT ,data13 TEXT ,data14 TEXT ,data15 TEXT ,data16 TEXT ,data17 TEXT ,data18 TEXT ,data19 TEXT ,data20 TEXT ,owner INTEGER );");
	}
	
	
	/**
	 * The char argument is not read; this simply delegates to the two-argument constructor.
	 */
	private DordelixDatabase(Context context, String name, char factory) {
		this(context, name);
	}

	
	/**
	 * Constructor used by the singleton accessors. After the base setup it binds the application,
	 * the pinyin helper and the settings that other methods rely on. The byte argument is not
	 * read.
	 */
	private DordelixDatabase(Context context, String name, byte factory) {
		this(context, name, (char) 0);
		app = MyApp.getInstance();
		pinyin = PinyinHelper.getInstance();
		// Write-ahead logging requires API level 11, hence the SDK check.
		if (enableWal && Build.VERSION.SDK_INT >= 11) {
			final SQLiteDatabase db = getWritableDatabase();
			db.enableWriteAheadLogging();
		}
		settings = AppSettings.obtainInstance();
	}


	/**
	 * Returns the singleton and, unlike peekInstance, reloads myUid from global_setting on every
	 * call, so a change to that row is picked up on the next call. The first call also opens the
	 * database, which can run onCreate or onUpgrade.
	 */
	public static synchronized DordelixDatabase getInstance() {
		if ( instance == null )
			instance = new DordelixDatabase(MyApp.getAppContext(), "dordelix.db", (byte) 0);
		instance.myUid = instance.getOwnerUid(instance.getReadableDatabase());
		return instance;
	}
	
	/**
	 * 获取数据库实例，如果实例为空则实例化数据库
	 * @return
	 */
	public static synchronized DordelixDatabase peekInstance() {
		// Leaves myUid as it was: its last value, or 0 if getInstance has never run.
		if ( instance == null )
			instance = new DordelixDatabase(MyApp.getAppContext(), "dordelix.db", (byte) 0);
		return instance;
	}

	/**
	 * 保存用户设置数据
	 * user_setting
	 */
	public final long saveUserSetting(final SQLiteDatabase db, final UserSetting setting, final int myUid) {
		// Upsert keyed on owner. With no row for myUid a new row is inserted and its row id
		// returned; otherwise the stored _id is copied onto setting and the updated-row count is
		// returned.
		final UserSetting exist = findUserSetting(db, myUid);
		long rc = 0;
		if (exist == null) {
			rc = insertRow(db, "user_setting", setting, myUid);
		} else {
			// Without this copy setting.rowId could be 0, and updateUserSettingOn would skip the
			// update and return 0.
			setting.rowId = exist.rowId;
			rc = updateUserSettingOn(db, setting, myUid);
		}
		return rc;
	}

	/**
	 * 查找用户设置数据
	 * @param db
	 * @param myUid
	 * @return
	 */
	public final UserSetting findUserSetting(final SQLiteDatabase db, final int myUid) {
		// queryEntity returns null for no match, a null db, or 100 locked attempts, so null here
		// does not by itself prove the row is absent.
		final String sql = "select * from user_setting where owner = " + myUid;
		final DbRecord mbj = queryEntity(db, new UserSetting(), sql);
		return mbj == null ? null : (UserSetting) mbj;
	}

	/**
	 * 根据用户id查找用户设置
	 * @param owner
	 * @return
	 */
	public final UserSetting findUserSettingByOwner(final int owner) {
		// Same lookup as findUserSetting, but on a readable database it fetches itself;
		// adjustUserSettingCount uses it.
		final String sql = "select * from user_setting where owner = " + owner;
		final DbRecord record = queryEntityNoDb(new UserSetting(), sql);
		return record == null ? null : (UserSetting) record;
	}

	/**
	 * 保存全局数据
	 * global_setting
	 */
	public final long saveGlobalSetting(final ConnectionState state) {
		// The result is the new row id on insert or the updated-row count on update.
		return upsertGlobalSetting(getWritableDatabase(), state);
	}

	/**
	 * 保存全局数据
	 * global_setting
	 */
	private long upsertGlobalSetting(final SQLiteDatabase db, final ConnectionState state) {
		// global_setting is treated as one row: the first row found is reused, and a row is
		// inserted only when none is found.
		final ConnectionState exist = findGlobalSettingOn(db);
		long rc = 0;
		if (exist == null) {
			// Written with owner 0. updateGlobalSettingOn also passes 0, so the _id plus owner
			// filter in updateRecord matches this row.
			rc = insertRow(db, "global_setting", state, 0);
		} else {
			state.rowId = exist.rowId;
			rc = updateGlobalSettingOn(db, state);
		}
		return rc;
	}

	/**
	 * 更新全局数据
	 */
	public final int updateGlobalSetting(final ConnectionState state) {
		return updateGlobalSettingOn(getWritableDatabase(), state);
	}

	/**
	 * 更新全局数据
	 * @param db
	 * @param state
	 * @return
	 */
	private int updateGlobalSettingOn(final SQLiteDatabase db, final ConnectionState state) {
		int rc = 0;
		// A state with rowId 0 cannot be matched by _id, so the update is skipped and 0 returned.
		if (state != null && state.rowId != 0)
			rc = updateRecord(db, "global_setting", state, 0);
		return rc;
	}

	/**
	 * 从数据库中取得启动应用的相关信息
	 */
	public final ConnectionState findGlobalSetting() {
		// Uses its own readable database and returns null when the table is empty.
		final String sql = "select * from global_setting limit 1";
		DbRecord inst = queryEntityNoDb(new ConnectionState(), sql);
		return inst == null ? null : (ConnectionState) inst;
	}

	/**
	 * 从数据库中找到启动应用的相关信息
	 * @param db
	 * @return
	 */
	private ConnectionState findGlobalSettingOn(final SQLiteDatabase db) {
		// Works on the caller's handle, which lets onUpgrade call saveUserName and saveGlobalAux:
		// SQLiteOpenHelper refuses a recursive getReadableDatabase or getWritableDatabase while it
		// is upgrading.
		final String sql = "select * from global_setting limit 1";
		DbRecord inst = queryEntity(db, new ConnectionState(), sql);
		return inst == null ? null : (ConnectionState) inst;
	}

	/**
	 * 从全局数据中取得当前用户uid
	 */
	public final int getOwnerUid(final SQLiteDatabase db) {
		// Uid of the first global_setting row; queryFirstInt gives -1 when the table is empty and
		// 0 when db is null.
		final String sqlSelect = "select uid from global_setting limit 1";
		return queryFirstInt(db, sqlSelect);
	}

	/**
	 * 从全局数据中取得当前用户uid
	 */
	public final int getOwnerUidNow() {
		// Same query on a readable database fetched per attempt; -1 when the table is empty or
		// every attempt was locked.
		final String sqlSelect = "select uid from global_setting limit 1";
		return queryFirstIntNow(sqlSelect);
	}

	/**
	 * 保存全局数据的关键KEY
	 */
	public final int saveGlobalKey(final String uname) {
		// Stores the argument in extraInfo of the global row, creating the row if needed. The cast
		// to int means the insert path returns the new row id and the update path the count of
		// changed rows.
		final ConnectionState state = findGlobalSetting();
		int rc = 0;
		if (state == null) {
			ConnectionState mbj = new ConnectionState();
			mbj.extraInfo = uname;
			rc = (int) saveGlobalSetting(mbj);
		} else {
			state.extraInfo = uname;
			rc = (int) updateGlobalSetting(state);
		}
		return rc;
	}

	/**
	 * 保存用户名
	 * @param db
	 * @param uname
	 * @return
	 */
	public final int saveUserName(final SQLiteDatabase db, final String uname) {
		// Sets uname on the global row through the caller's handle; onUpgrade calls it with the
		// name kept in preferences.
		final ConnectionState state = findGlobalSettingOn(db);
		int rc = 0;
		if (state == null) {
			ConnectionState inst = new ConnectionState();
			inst.uname = uname;
			// upsertGlobalSetting looks again, finds the table empty and inserts; the row id it
			// returns is narrowed to int.
			rc = (int) upsertGlobalSetting(db, inst);
		} else {
			state.uname = uname;
			rc = updateGlobalSettingOn(db, state);
		}
		return rc;
	}

	/**
	 * 保存头像相关信息
	 * @param db
	 * @param face
	 * @return
	 */
	public final int saveGlobalAux(final SQLiteDatabase db, final String face) {
		// Same flow as saveUserName, applied to the face field.
		final ConnectionState state = findGlobalSettingOn(db);
		int rc = 0;
		if (state == null) {
			ConnectionState inst = new ConnectionState();
			inst.face = face;
			rc = (int) upsertGlobalSetting(db, inst);
		} else {
			state.face = face;
			rc = updateGlobalSettingOn(db, state);
		}
		return rc;
	}

	/**
	 * 取得用户名
	 * @param db
	 * @return
	 */
	public final String queryUname(final SQLiteDatabase db) {
		// queryFirstString maps a missing row or a NULL column to an empty string.
		final String sqlSelect = "select uname from global_setting limit 1";
		return queryFirstString(db, sqlSelect);
	}

	/**
	 * 取得全局数据关键KEY
	 * @return
	 */
	public final String queryGlobalKey() {
		return queryGlobalKeyOn(getReadableDatabase());
	}

	/**
	 * 使用数据库指针取得全局数据关键KEY
	 * @param db
	 * @return
	 */
	public final String queryGlobalKeyOn(final SQLiteDatabase db) {
		// Reads column e of the global row; empty string when absent.
		final String sqlSelect = "select e from global_setting limit 1";
		return queryFirstString(db, sqlSelect);
	}

	/**
	 * 更新用户设置数据
	 * @param db
	 * @param setting
	 * @param owner
	 * @return
	 */
	public final int updateUserSettingOn(final SQLiteDatabase db, final UserSetting setting, final int owner) {
		// Requires a loaded rowId. The update matches both _id and owner, so a settings row
		// stamped with another owner is left unchanged.
		int rc = 0;
		if (setting != null && setting.rowId != 0)
			rc = updateRecord(db, "user_setting", setting, owner);
		return rc;
	}

	/**
	 * 更新用户设置
	 * @param setting
	 * @param owner
	 * @return
	 */
	public final int updateUserSetting(final UserSetting setting, final int owner) {
		// Same guard as updateUserSettingOn, but the retrying write opens its own writable
		// database.
		int rc = 0;
		if (setting != null && setting.rowId != 0)
			rc = updateRecordOnWritable("user_setting", setting, owner);
		return rc;
	}

	//---------------------------
	//-表：blog_item
	//---------------------------
	public final int updateBlogItem(final DiaryPost item) {
		// Matches the post by its _id and the cached myUid; a post with rowId 0 matches no row.
		return updateRecordOnWritable("blog_item", item, myUid);
	}



	/**
	 * 添加礼物历史记录
	 * @param db
	 * @param history
	 * @return
	 */
	public final long insertGiftHistory(final SQLiteDatabase db, final GiftRecord history) {
		// Stamps the row with the cached myUid as owner.
		return insertRow(db, "gift_history", history, this.myUid);
	}

	/**
	 * 获得礼物列表数据
	 * @param type
	 * @return
	 */
	public synchronized final ArrayList<GiftRecord> queryGiftHistory(final int type) {
		// Lists the cached owner's gift rows of one type, newest first. A lock anywhere in the
		// read ends it and returns the rows collected before the lock.
		ArrayList<GiftRecord> msg_list = new ArrayList<GiftRecord>();
		final String sql = "select * from gift_history where owner = '" + this.myUid + "' and type = " + type + " order by time desc";
		try {
			final SQLiteDatabase db = getReadableDatabase();
			if (db != null) {
				final Cursor cur = db.rawQuery(sql, null);
				// The cursor is closed on both branches, and an empty result still yields a
				// non-null empty list.
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						GiftRecord iObj = new GiftRecord();
						iObj.fromCursor(cur);
						msg_list.add(iObj);
					}
					cur.close();
				} else {
					if (cur != null)
						cur.close();
				}
				new StringBuilder("getGoldBeanHistoryList list.size::").append(msg_list.size());
				CommonUtils.warmUp();
			}
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return msg_list;
	}

	/**
	 * Runs a statement with no result set. Returns 1 on success and 0 for a null db or a lock, so
	 * callers learn only whether it ran, not how many rows changed.
	 */
	private synchronized long execSqlSafely(final SQLiteDatabase db, final String sql) {
		long rc = 0;
		if (db != null) {
			try {
				db.execSQL(sql);
				rc = 1;
			} catch (SQLiteDatabaseLockedException e) {
			}
		}
		return rc;
	}

	/**
	 * Deletes rows matching a raw where clause on the caller's handle. Returns the deleted count,
	 * or 0 for a null db or any SQLiteException, including the locked subclass.
	 */
	private synchronized long deleteRowsWithDb(final SQLiteDatabase db, final String tableName, final String whereSql) {
		long rc = 0;
		if (db != null) {
			try {
				rc = db.delete(tableName, whereSql, null);
			} catch (SQLiteDatabaseLockedException ex) {
			} catch (SQLiteException ex) {
			}
		}
		return rc;
	}

	/**
	 * Same as deleteRowsWithDb, but opens the writable database itself.
	 */
	public synchronized final long deleteRowsByWhere(final String tableName, final String whereSql) {
		long rc = 0;
		try {
			final SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				rc = db.delete(tableName, whereSql, null);
			}
		} catch (SQLiteDatabaseLockedException ex) {
		} catch (SQLiteException ex) {
		}
		return rc;
	}

	/**
	 * 删除礼物历史行
	 * @param db
	 * @param type
	 * @return
	 */
	public final long deleteGiftHistoryByType(final SQLiteDatabase db, final int type) {
		// Deletes every gift row of one type for the cached owner.
		return deleteRowsWithDb(db, "gift_history", "owner = " + myUid + " and type = " + type);
	}

	
	/**
	 * 删除附近的人列表
	 * 
	 * @param db
	 * @return
	 */
	public final long deleteNearByPeople(final SQLiteDatabase db) {
		// Clears every near_by_people_home row of the cached owner.
		return deleteRowsByOwner(db, "near_by_people_home", myUid);
	}

	/**
	 * 多个表，删除相关owner记录
	 * 
	 * @param db
	 * @param table
	 * @param owner
	 * @return
	 */
	public synchronized final long deleteRowsByOwner(final SQLiteDatabase db, final String table, final int owner) {
		// Deletes every row of the table for the given owner; a lock is swallowed and reported as
		// 0 rows.
		long rc = 0;
		if (db != null) {
			try {
				rc = db.delete(table, "owner = " + owner, null);
			} catch (SQLiteDatabaseLockedException ex) {
			}
		}
		return rc;
	}

	/**
	 * 根据用户id找到首页联系人
	 * @param db
	 * @param personUid
	 * @param owner
	 * @return
	 */
	public final UserDetail findHomePageContact(final SQLiteDatabase db, final int personUid, final int owner) {
		// Loads the home_page_person row for personUid and attaches the matching contacts row as
		// its extra. The contact lookup goes through findUserContact, which uses the owner read
		// fresh from global_setting rather than the owner argument.
		final String sql = "select * from home_page_person where owner = " + owner + " and uid = '" + personUid + "'";
		final UserDetail hpu = (UserDetail) queryEntity(db, new UserDetail(), sql);
		if (hpu != null) {
			Contact uc = this.findUserContact("contacts", personUid);
			hpu.setExtra(uc);
		}
		return hpu;
	}

	/**
	 * 保存首页联系人数据
	 * @param hpu
	 * @return
	 */
	public final long saveHomePageContact(final UserDetail hpu) {
		// Writes the attached contact first, then upserts the home_page_person row by uid for the
		// owner read from global_setting. The extra contact must be present, because its userId is
		// the lookup key.
		long rc = 0;
		if (hpu == null) {
			rc = 0;
		} else {
			final SQLiteDatabase db = getWritableDatabase();
			int myUid = getOwnerUid(db);
			Contact uc = hpu.getExtra();
			// upsertContact merges this contact's type bits with any stored row before the page
			// row is written.
			saveContactWith(db, uc, myUid);
			UserDetail existing = findHomePageContact(db, uc.userId, myUid);
			if (existing != null) {
				// Reusing the stored _id lets updateRecord match the existing row instead of
				// adding a second one.
				hpu.rowId = existing.rowId;
				// saveContact is false because the contact was already written above.
				rc = saveHomePageContactRow(db, myUid, hpu, false);
			} else {
				rc = insertRow(db, "home_page_person", hpu, myUid);
			}
		}
		return rc;
	}

	/**
	 * Updates a home_page_person row by _id and owner. When saveContact is true it first updates
	 * the extra contact row by that contact's own _id.
	 */
	public final int saveHomePageContactRow(final SQLiteDatabase db, final int myUid, final UserDetail hpu,
	                                        final boolean saveContact) {
		if (saveContact) {
			updateContactRow(db, myUid, "contacts", hpu.getExtra());
		}
		return updateRecord(db, "home_page_person", hpu, myUid);
	}

	/**
	 * 根据群聊id找到首页群组
	 * 
	 * @param db
	 * @param uid
	 * @param gid
	 * @return
	 */
	public final GroupInfo findHomePageGroup(final SQLiteDatabase db, final int uid, final int gid) {
		// The uid argument is the owner filter, not a member uid; the extra contact is found by
		// gid through findGroupContact.
		final String sql = "select * from home_page_group where owner = " + uid + " and gid = '" + gid + "'";
		final GroupInfo hpg = (GroupInfo) queryEntity(db, new GroupInfo(), sql);
		if (hpg != null) {
			Contact uc = this.findGroupContact("contacts", gid);
			hpg.setExtra(uc);
		}
		return hpg;
	}

	/**
	 * 保存首页群组数据
	 * @param hpg
	 * @return
	 */
	public final long saveHomePageGroup(final GroupInfo hpg) {
		// Unlike saveHomePageContact, this writes the extra contact only if it already has a row
		// id. A new page row goes through insertRecord, which opens its own writable database.
		long rc = 0;
		if (hpg == null) {
			rc = 0;
		} else {
			final SQLiteDatabase db = getWritableDatabase();
			int myUid = getOwnerUid(db);
			Contact uc = hpg.getExtra();
			if (uc.rowId != 0) {
				saveContactWith(db, uc, myUid);
			}
			GroupInfo existing = findHomePageGroup(db, myUid, hpg.groupId);
			if (existing != null) {
				hpg.rowId = existing.rowId;
				rc = saveHomePageGroupRow(db, myUid, hpg, false);
			} else {
				rc = insertRecord("home_page_group", hpg, myUid);
			}
		}
		return rc;
	}

	public final int saveHomePageGroupRow(final SQLiteDatabase db, final int myUid, final GroupInfo hpg,
	                                      final boolean saveContact) {
		if (saveContact) {
			updateContactRow(db, myUid, "contacts", hpg.getExtra());
		}
		return updateRecord(db, "home_page_group", hpg, myUid);
	}

	/**
	 * 取得联系人备注名
	 * 
	 * @param uid
	 * @return
	 */
	public final String queryNickname(final int uid) {
		// Returns the owner's alias for uid, or an empty string when none is set or the database
		// is locked.
		final String sql = "select nickname from nickname where owner = " + getOwnerUidNow() + " and uid = " + uid;
		return queryFirstStringNow(sql);
	}

	/**
	 * Falls back to the supplied name when no alias is stored; a stored empty alias counts as
	 * none.
	 */
	public final String getNicknameOrDefault(final int uid, final String nickname) {
		final String sql = "select nickname from nickname where owner = " + getOwnerUidNow() + " and uid = " + uid;
		final String first = queryFirstStringNow(sql);
		return first != null && !first.equals("") ? first : nickname;
	}

	/**
	 * 取得联系人备注名
	 * 
	 * @param db
	 * @param uid
	 * @param owner
	 * @return
	 */
	public final String queryNicknameOn(final SQLiteDatabase db, final int uid, final int owner) {
		// Same lookup as queryNickname, on the caller's handle and with an explicit owner.
		final String sql = "select nickname from nickname where owner = " + owner + " and uid = " + uid;
		return queryFirstString(db, sql);
	}

	/**
	 * 更新联系人备注名
	 * @param db
	 * @param uid
	 * @param nickname
	 * @param owner
	 * @return
	 */
	private synchronized int updateNickname(final SQLiteDatabase db, final int uid, final String nickname,
	                                        final int owner) {
		int rc = 0;
		// A uid or owner of 0 is treated as unset, and nothing is changed.
		if (db == null || uid == 0 || owner == 0) {
			rc = 0;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("nickname", nickname);
			final String whereSql = "uid = " + uid + " and owner = " + owner;
			try {
				rc = db.update("nickname", cv, whereSql, null);
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return rc;
	}

	/**
	 * 删除联系人备注
	 * @param db
	 * @param uid
	 * @param owner
	 * @return
	 */
	public synchronized final long deleteNickname(final SQLiteDatabase db, final int uid, final int owner) {
		long rc = 0;
		// Same zero guard as updateNickname; a match deletes every alias row for the pair.
		if (uid == 0 || db == null || owner == 0) {
			rc = 0;
		} else {
			final String whereSql = "uid = " + uid + " and owner = " + owner;
			try {
				rc = db.delete("nickname", whereSql, null);
			} catch (SQLiteDatabaseLockedException ex) {
			}
		}
		return rc;
	}

	/**
	 * 保存联系人备注
	 * @param db
	 * @param uid
	 * @param nickname
	 * @param owner
	 * @return
	 */
	public synchronized final long saveNickname(final SQLiteDatabase db, final int uid, final String nickname,
	                                            final int owner) {
		// Upsert keyed on owner and uid: it counts matching rows, updates when any exist and
		// inserts otherwise. The result is the updated-row count on one path and the new row id on
		// the other.
		long rc = 0;
		if (db == null || uid == 0 || owner == 0) {
			rc = 0;
		} else {
			try {
				int count = queryFirstInt(db, "select COUNT(*) from nickname where owner = " + owner + " and uid = "
						+ uid);
				boolean bexist = (count > 0);
				if (bexist) {
					rc = updateNickname(db, uid, nickname, owner);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("owner", owner);
					cv.put("uid", uid);
					cv.put("nickname", nickname);
					rc = db.insert("nickname", null, cv);
				}
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return rc;
	}


	//---------------------------
	//-表:blog_item_reply
	//---------------------------
	public final long saveBlogItemReply(final SQLiteDatabase db, final CommentReply item) {
		// Upsert keyed on owner, rid and type. The lookup filters on the owner from
		// global_setting, while the write stamps and filters on the cached myUid, so an update
		// matches only while the two agree.
		final String sql = "select * from blog_item_reply where owner = " + getOwnerUidNow() + " and rid = " + item.rid
				+ " and type = " + item.type;
		final CommentReply replyItem = (CommentReply) queryEntity(db, new CommentReply(), sql);
		long rc = 0;
		if (replyItem == null) {
			// On insert the new row id is narrowed to int, stored back on item and returned.
			rc = (long) (item.rowId = (int) insertRow(db, "blog_item_reply", item, this.myUid));
		} else {
			item.rowId = replyItem.rowId;
			rc = updateRecord(db, "blog_item_reply", item, this.myUid);
		}
		return rc;
	}

	//---------------------------
	//-表：blog_item_like
	//---------------------------
	public final long saveBlogItemLike(final SQLiteDatabase db, final GroupJoinRecord item) {
		// Upsert keyed on owner, bid, uid and type; GroupJoinRecord's groupId supplies bid and
		// userId supplies uid.
		final String sql = "select * from blog_item_like where owner = " + getOwnerUidNow() + " and bid = "
				+ item.groupId + " and uid = " + item.userId + " and type = " + item.type;
		final GroupJoinRecord substantiveBlogite = (GroupJoinRecord) queryEntity(db, new GroupJoinRecord(), sql);
		long rc = 0;
		if (substantiveBlogite == null) {
			rc = insertRow(db, "blog_item_like", item, this.myUid);
		} else {
			item.rowId = substantiveBlogite.rowId;
			rc = updateRecord(db, "blog_item_like", item, this.myUid);
		}
		return rc;
	}

	/**
	 * 更改状态
	 */
	public final synchronized void setSendQueueStatus(final long rowid, final int sendStatus, final int count) {
		// A sendStatus of 4 removes the queue row instead of updating it; any other value stores
		// send_status and count. A rowid of 0 or below is ignored, and a lock is retried up to 100
		// times, 90 ms apart.
		if (rowid > 0) {
			for (int i = 0; i < 100; i++) {
				try {
					final SQLiteDatabase db = getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("send_status", sendStatus);
					cv.put("count", count);
					String whereSql = "owner = '" + myUid + "' and rowid =" + rowid;
					int rc = 0;
					if (4 == sendStatus) {
						rc = db.delete("send_queue_data", whereSql, null);
					} else {
						rc = db.update("send_queue_data", cv, whereSql, null);
					}
					new StringBuilder("setSendQueueStatus  ").append("rowid:").append(rowid)
							.append(" rc:").append(rc).append(" sendStatus:").append(sendStatus);
					CommonUtils.warmUp();
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
	}

	/**
	 * 删除发送队列表中的相关行
	 * @param rowId
	 * @return
	 */
	public final long deleteSendQueueData(final int rowId) {
		// Deletes by _id alone, with no owner filter.
		return deleteRowById("send_queue_data", rowId);
	}

	/**
	 * 取得发送队列中的指定内容
	 * @param sql
	 * @return
	 */
	public final ArrayList<BlogDraft> querySendQueue(final String sql) {
		// Runs caller-built SQL and maps each row to a BlogDraft. Null or empty SQL returns an
		// empty list without touching the database.
		ArrayList<BlogDraft> msg_list = new ArrayList<BlogDraft>();
		if (sql != null && !sql.equals("")) {
			try {
				final SQLiteDatabase db = getReadableDatabase();
				if (db != null) {
					final Cursor cur = db.rawQuery(sql, null);
					if (cur != null && cur.getCount() > 0) {
						while (cur.moveToNext()) {
							BlogDraft iObj = new BlogDraft();
							iObj.fromCursor(cur);
							msg_list.add(iObj);
						}
						cur.close();
					} else {
						if (cur != null)
							cur.close();
					}
					new StringBuilder("getSendQueueList list.size::").append(msg_list.size());
					CommonUtils.warmUp();
				}
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return msg_list;
	}

	//---------------------------
	//-表：blog_item
	//---------------------------
	/**
	 * 插入博客记录实体
	 * @param db
	 * @param item
	 * @return
	 */
	private long insertBlogItem(final SQLiteDatabase db, final DiaryPost item) {
		// Rebuilds a post's children: stored likes and replies with the post's boardId and type
		// are deleted, those carried on item are saved again, and then the blog_item row is
		// inserted. The value returned is that final insert's row id.
		long rc = 0;
		if (db != null) {
			deleteBlogLikes(db, item.boardId, item.type);
			deleteBlogReplies(db, item.boardId, item.type);
			//save like
			if (item.comments != null && item.comments.size() > 0) {
				final int count = item.comments.size();
				for (int i = 0; i < count; i++) {
					final GroupJoinRecord likeItem = item.comments.get(i);
					rc += saveBlogItemLike(db, likeItem);
				}
			}
			//save reply
			if (item.replyItems != null && item.replyItems.size() > 0) {
				final int count = item.replyItems.size();
				for (int i = 0; i < count; i++) {
					final CommentReply replyItem = item.replyItems.get(i);
					rc += saveBlogItemReply(db, replyItem);
				}
			}
			//save blog
			rc = insertRow(db, "blog_item", item, this.myUid);
		}
		return rc;
	}

	/**
	 * 保存博客列表记录
	 */
	public final long insertBlogList(final SQLiteDatabase db, final ArrayList<DiaryPost> items) {
		// Inserts each post in order and writes its new row id back onto the item. The result
		// counts inserts that did not return -1.
		long rc = 0;
		if (items == null) {
			rc = 0;
		} else if (db != null) {
			new StringBuilder("insertBlogList size:").append(items.size());
			CommonUtils.clearState();
			int count = items.size();
			for (int i = 0; i < count; i++) {
				final DiaryPost item = items.get(i);
				final long rowid = insertBlogItem(db, items.get(i));
				item.rowId = (int) rowid;
				new StringBuilder("insertBlogList ").append("i:").append(i).append(" rowid:")
						.append(rowid);
				CommonUtils.clearState();
				if (rowid != -1)
					rc++;
			}
		}
		return rc;
	}

	/**
	 * 删除博客喜欢列表
	 * @param db
	 * @param bid
	 * @param type
	 * @return
	 */
	private long deleteBlogLikes(final SQLiteDatabase db, final int bid, final int type) {
		// Deletes the cached owner's likes for one post, identified by bid and type.
		long rc = 0;
		String whereSql = "";
		if (4 == type) {
			whereSql = "owner = " + myUid + " and bid = " + bid + " and type = " + type;
		} else {
			whereSql = "owner = " + myUid + " and bid = " + bid + " and type = " + type;
		}
		rc = deleteRowsWithDb(db, "blog_item_like", whereSql);
		return rc;
	}

	/**
	 * 删除评论列表
	 * @param db
	 * @param bid
	 * @param type
	 * @return
	 */
	private long deleteBlogReplies(final SQLiteDatabase db, final int bid, final int type) {
		// Deletes the cached owner's replies for one post, identified by bid and type.
		long rc = 0;
		String whereSql = "owner = " + myUid + " and bid = " + bid + " and type = " + type;
		rc = deleteRowsWithDb(db, "blog_item_reply", whereSql);
		return rc;
	}

	/**
	 * 删除博客点赞行
	 * @param item
	 * @return
	 */
	public final long deleteBlogItemLike(final GroupJoinRecord item) {
		// With a stored _id the like is deleted by id alone; otherwise it is deleted by its key of
		// owner, bid, uid and type, using the owner from global_setting.
		long rc = 0;
		if (item != null) {
			if (item.rowId != 0) {
				rc = deleteRowById("blog_item_like", item.rowId);
			} else {
				final String whereSql = "owner = " + getOwnerUidNow() + " and bid = " + item.groupId + " and uid = "
						+ item.userId + " and type = " + item.type;
				rc = deleteRowsMatching("blog_item_like", whereSql);
			}
		}
		return rc;
	}

	/**
	 * 删除博客评论行
	 * @param item
	 * @return
	 */
	public final long deleteBlogItemReply(final CommentReply item) {
		// With a stored _id the reply is deleted by id alone; otherwise by owner, bid, rid and
		// type.
		long rc = 0;
		if (item != null) {
			if (item.rowId != 0) {
				rc = deleteRowById("blog_item_reply", item.rowId);
			} else {
				final String whereSql = "owner = " + getOwnerUidNow() + " and bid = " + item.bid + " and rid = "
						+ item.rid + " and type = " + item.type;
				rc = deleteRowsMatching("blog_item_reply", whereSql);
			}
		}
		return rc;
	}

	/**
	 * 删除博客内容
	 * @param item
	 * @return
	 */
	public final long deleteBlogItem(final DiaryPost item) {
		// Children go first, matched by boardId and type, and then the post row by _id.
		long rc = 0;
		if (item != null) {
			final SQLiteDatabase db = getWritableDatabase();
			deleteBlogLikes(db, item.boardId, item.type);
			deleteBlogReplies(db, item.boardId, item.type);
			rc = deleteRowByIdUsing(db, "blog_item", item.rowId);
		}
		return rc;
	}

	/**
	 * 取得博客最近5条评论
	 * @param db
	 * @param myUid
	 * @param item
	 * @return
	 */
	private static ArrayList<CommentReply> queryBlogReplies(final SQLiteDatabase db, final int myUid,
	                                                        final DiaryPost item, final int type) {
		// Returns at most the five newest replies by dateline. There is no lock retry, so a lock
		// propagates to queryBlogList, whose catch ends the whole read.
		ArrayList<CommentReply> list = new ArrayList<CommentReply>();
		if (db != null) {
			String sql = "select * from blog_item_reply where owner = " + myUid + " and bid = " + item.boardId
					+ " and type = " + type + " order by dateline desc limit 5";
			final Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					CommentReply obj = new CommentReply();
					obj.fromCursor(cur);
					list.add(obj);
				}
				cur.close();
			} else {
				if (cur != null)
					cur.close();
			}
			new StringBuilder("getBlogList list.size::").append(list.size());
			CommonUtils.warmUp();
		}
		return list;
	}

	/**
	 * 取得博客所有喜欢列表记录
	 * @param db
	 * @param myUid
	 * @param bid
	 * @param type
	 * @return
	 */
	private static ArrayList<GroupJoinRecord> queryBlogLikes(final SQLiteDatabase db, final int myUid, final int bid,
	                                                         final int type) {
		// All likes for bid and type, newest dateline first, with no limit.
		ArrayList<GroupJoinRecord> list = new ArrayList<GroupJoinRecord>();
		String sql = "select * from blog_item_like where owner = " + myUid + " and bid = " + bid + " and type = " + type
				+ " order by dateline desc";
		if (db != null) {
			final Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					GroupJoinRecord obj = new GroupJoinRecord();
					obj.fromCursor(cur);
					list.add(obj);
				}
				cur.close();
			} else {
				if (cur != null)
					cur.close();
			}
			new StringBuilder("getBlogList list.size::").append(list.size());
			CommonUtils.warmUp();
		}
		return list;
	}

	/**
	 * 取得最近10条博客
	 * @param type
	 * @return
	 */
	public synchronized final ArrayList<DiaryPost> queryBlogList(final int type, final int uid) {
		// Loads the ten newest posts of one type for the owner read from global_setting, and
		// attaches each post's replies and likes from the same handle. Type 4 also filters by
		// author uid; other types ignore uid.
		ArrayList<DiaryPost> list = new ArrayList<DiaryPost>();
		int mOwnerUid = (int) getOwnerUidNow();
		String sql = "";
		if (type == 4) {
			sql = "select * from blog_item where owner = '" + mOwnerUid + "' and type = " + type + " and uid = " + uid
					+ " order by dateline desc limit 10";
		} else {
			sql = "select * from blog_item where owner = '" + mOwnerUid + "' and type = " + type
					+ " order by dateline desc limit 10";
		}
		final SQLiteDatabase db;
		try {
			db = getReadableDatabase();
			if (db != null) {
				final Cursor cur = db.rawQuery(sql, null);
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						DiaryPost iObj = new DiaryPost();
						iObj.fromCursor(cur);
						// The child queries run on the same handle while the outer cursor is still
						// open.
						iObj.replyItems = queryBlogReplies(db, mOwnerUid, iObj, type);
						iObj.comments = queryBlogLikes(db, mOwnerUid, iObj.boardId, type);
						list.add(iObj);
					}
					cur.close();
				} else {
					if (cur != null)
						cur.close();
				}
				new StringBuilder("getBlogList list.size::").append(list.size());
				CommonUtils.warmUp();
			}
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return list;
	}

	/**
	 * 根据type和uid删除博客内容和评论内容
	 * @param db
	 * @param type
	 * @param uid
	 * @return
	 */
	public final long deleteBlogItemCascade(final SQLiteDatabase db, final int type, final int uid) {
		// Order matters: likes and replies are found through a subquery on blog_item, so they are
		// deleted while the matching posts still exist, and the posts go last. Type 4 limits all
		// three deletes to posts by uid. Returns the number of blog_item rows removed.
		int mOwnerUid = this.getOwnerUid(db);
		String bid_and_type = null;
		String whereSql = null;
		if (type == 4) {
			bid_and_type = "bid in (select bid from blog_item where owner = " + mOwnerUid + " and type = " + type
					+ " and uid = " + uid + ")";
			whereSql = "owner = " + mOwnerUid + " and type = " + type + " and uid = " + uid;
		} else {
			bid_and_type = "bid in (select bid from blog_item where owner = " + mOwnerUid + " and type = " + type + ")";
			whereSql = "owner = " + mOwnerUid + " and type = " + type;
		}
		final String likeSql = "delete from blog_item_like where owner = " + mOwnerUid + " and " + bid_and_type;
		execSqlSafely(db, likeSql);
		final String replySql = "delete from blog_item_reply where owner = " + mOwnerUid + " and " + bid_and_type;
		execSqlSafely(db, replySql);
		return deleteRowsWithDb(db, "blog_item", whereSql);
	}

	/**
	 * Clears flag from a contact's type bits. If the stored bits equal flag exactly, the row is
	 * deleted; otherwise only those bits are removed. Example: stored 5 with flag 1 gives 5 - (5 &
	 * 1) = 4 and an update. Returns the deleted or updated row count.
	 */
	public final long removeContactFlag(final String tableName, final int uid, final int flag) {
		final SQLiteDatabase db = getWritableDatabase();
		int mOwnerUid = getOwnerUid(db);
		Contact item = findContact(db, mOwnerUid, tableName, uid, flag);
		long rc = 0;
		if (item != null) {
			if (item.flags == flag) {
				// The delete also requires the flag bit to be set, matching the row found above.
				String whereSql = "owner = " + mOwnerUid + " and uid = " + uid + " and (type & " + flag + ")>0";
				rc = deleteRowsWithDb(db, tableName, whereSql);
			} else {
				item.flags -= (item.flags & flag);
				rc = updateContactRow(db, mOwnerUid, tableName, item);
			}
		}
		return rc;
	}

	/**
	 * 取得联系人
	 * @param msgType
	 * @return
	 */
	public final ArrayList<Contact> queryContactsByType(final int msgType) {
		// Returns every contact whose type shares a bit with msgType, sorted with
		// SortKeyComparator. queryContactList returns null on a lock, and the null check then
		// skips the sort.
		final SQLiteDatabase db = getReadableDatabase();
		int mOwnerUid = getOwnerUid(db);
		String sql = "select * from contacts where owner = " + mOwnerUid + " and (type & " + msgType + ")>0";
		ArrayList<Contact> list = queryContactList(db, sql);
		if (list != null && list.size() > 0) {
			Collections.sort(list, new SortKeyComparator());
		}
		return list;
	}

	/**
	 * 取得联系人
	 * @param msgType
	 * @return
	 */
	public final ArrayList<Contact> queryContactsOfType(final int msgType) {
		// msgType 8 orders by usertype, then gid descending; other types keep SQLite's order. The
		// owner is the cached myUid.
		String sql = "";
		if (msgType == 8) {
			sql = "select * from contacts where owner = " + myUid + " and (type & " + msgType
					+ ")>0 order by usertype asc,gid desc";
		} else {
			sql = "select * from contacts where owner = " + myUid + " and (type & " + msgType + ")>0";
		}
		final SQLiteDatabase db = getReadableDatabase();
		return queryContactList(db, sql);
	}

	/**
	 * Counts the owner's contacts with this uid and bit 1 set, clamping the -1 of a failed query
	 * to 0. Callers store the count as isFriend, so any match makes it nonzero.
	 */
	private int countContactType(final SQLiteDatabase db, final int uid, final int owner) {
		String sql = "select COUNT(*) from contacts where owner = " + owner + " and uid = '" + uid
				+ "' and (type & 1)>0";
		int count = queryFirstInt(db, sql);
		return count < 0 ? 0 : count;
	}

	/**
	 * 查找联系人
	 * @param db
	 * @param owner
	 * @param tableName
	 * @param uid
	 * @param type
	 * @return
	 */
	public final Contact findContact(final SQLiteDatabase db, final int owner, final String tableName, final int uid,
	                                 final int type) {
		// The type argument picks the key column. If it has any bit of 0x438 (1080: bits 8, 16,
		// 32, 1024), uid is matched against gid and rows need one of those bits; otherwise it is
		// matched against uid and rows need a bit of 519 (bits 1, 2, 4, 512). Example: type 8
		// searches by gid, type 1 by uid.
		String sql = "";
		if ((type & 0x438) > 0)
			sql = "select * from " + tableName + " where owner = " + owner + " and gid = '" + uid
					+ "' and (type & 1080)>0";
		else
			sql = "select * from " + tableName + " where owner = " + owner + " and uid = '" + uid
					+ "' and (type & 519)>0";
		return (Contact) queryEntity(db, new Contact(), sql);
	}

	/**
	 * 查找联系人数据
	 * @param tableName
	 * @param uid
	 * @param type
	 * @return
	 */
	public final Contact findContactNoDb(final String tableName, final int uid, final int type) {
		// Same key choice as findContact, with the owner from global_setting and a readable
		// database fetched by queryEntityNoDb.
		String sql = "";
		if ((type & 0x438) > 0)
			sql = "select * from " + tableName + " where owner = " + getOwnerUidNow() + " and gid = '" + uid
					+ "' and (type & 1080)>0";
		else
			sql = "select * from " + tableName + " where owner = " + getOwnerUidNow() + " and uid = '" + uid
					+ "' and (type & 519)>0";
		return (Contact) queryEntityNoDb(new Contact(), sql);
	}

	/**
	 * 519 shares no bit with 0x438, so this takes the uid branch.
	 */
	private Contact findUserContact(final String tableName, final int uid) {
		return findContactNoDb(tableName, uid, 519);
	}

	/**
	 * 1080 equals 0x438, so this takes the gid branch.
	 */
	private Contact findGroupContact(final String tableName, final int uid) {
		return findContactNoDb(tableName, uid, 1080);
	}

	/**
	 * 查询单条记录
	 * @param db
	 * @param ret
	 * @param sql
	 * @return
	 */
	private synchronized DbRecord queryEntity(final SQLiteDatabase db, DbRecord ret, final String sql) {
		// Reads the first row of sql into ret with fromCursor and returns the object fromCursor
		// gives back, or null when there is no row. A lock closes any cursor and retries after 90
		// ms, up to 100 times; after that null is returned, as for a missing row.
		if (db != null) {
			for (int i = 0; i < 100; i++) {
				Cursor cur = null;
				try {
					cur = db.rawQuery(sql, null);
					if (cur != null && cur.getCount() > 0) {
						cur.moveToFirst();
						ret = ret.fromCursor(cur);
						cur.close();
					} else {
						if (cur != null)
							cur.close();
						ret = null;
					}
					return ret;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					if (cur != null)
						cur.close();
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查询单条记录
	 * @param ret
	 * @param sql
	 * @return
	 */
	public synchronized final DbRecord queryEntityNoDb(DbRecord ret, final String sql) {
		// Same as queryEntity, but fetches the readable database on each attempt.
		// getReadableDatabase waits out locks on opening, so this loop covers locks raised by the
		// query itself.
		for (int i = 0; i < 100; i++) {
			Cursor cur = null;
			try {
				final SQLiteDatabase db = getReadableDatabase();
				cur = db.rawQuery(sql, null);
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					ret = ret.fromCursor(cur);
					cur.close();
				} else {
					if (cur != null)
						cur.close();
					ret = null;
				}
				return ret;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				if (cur != null)
					cur.close();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
		return null;
	}

	/**
	 * 插入数据到数据库中
	 * @param db
	 * @param tableName
	 * @param row
	 * @param owner
	 * @return
	 */
	public synchronized final long insertRow(final SQLiteDatabase db, final String tableName, final DbRecord row,
	                                         final int owner) {
		// Inserts row with owner forced to the argument, replacing any owner value that
		// toContentValues produced. Returns the SQLite row id, -1 when SQLite rejects the insert,
		// and 0 when row or db is null or all 100 attempts were locked.
		long rc = 0;
		if (row == null) {
			new StringBuilder("ERR insert ").append("tableName:").append(tableName)
					.append(" to ").append("data:").append(row);
			CommonUtils.clearState();
		} else if (db != null) {
			for (int i = 0; i < 100; i++) {
				try {
					// ContentValues is rebuilt on each attempt, so a retry sends the row's current
					// field values.
					ContentValues cv = row.toContentValues();
					cv.put("owner", owner);
					rc = db.insert(tableName, null, cv);
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return rc;
	}

	/**
	 * 插入单行数据
	 * @param tableName
	 * @param row
	 * @param owner
	 * @return
	 */
	private synchronized long insertRecord(final String tableName, final DbRecord row, final int owner) {
		// Same contract as insertRow, but obtains the writable database inside the retry loop; a
		// null row returns 0.
		long rc = 0;
		if (row != null) {
			for (int i = 0; i < 100; i++) {
				try {
					final SQLiteDatabase db = getWritableDatabase();
					ContentValues cv = row.toContentValues();
					cv.put("owner", owner);
					rc = db.insert(tableName, null, cv);
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		} else {
			new StringBuilder("ERR insert ").append("tableName:").append(tableName)
					.append(" to ").append("data:").append(row);
			CommonUtils.clearState();
		}
		return rc;
	}

	/**
	 * 保存附近的人数据
	 * @param db
	 * @param contact
	 * @return
	 */
	public final long saveNearByPeople(final SQLiteDatabase db, final Contact contact) {
		// Upserts into near_by_people_home for the cached myUid, merging type bits with any
		// matching stored row.
		return upsertContact(db, "near_by_people_home", contact, this.myUid);
	}

	/**
	 * 保存黑名单列表 black_list
	 * @param db
	 * @param contact
	 * @param uid
	 * @return
	 */
	public final long saveBlackList(final SQLiteDatabase db, final Contact contact, final int uid) {
		// Plain insert with no existence check, so saving the same contact twice leaves two rows.
		return insertRow(db, "black_list", contact, uid);
	}

	/**
	 * 保存联系人表
	 * @param row
	 * @return
	 */
	public final long saveContact(final Contact row) {
		// Upserts into contacts for the owner read from global_setting.
		return upsertContactOnWritable("contacts", row, getOwnerUidNow());
	}

	/**
	 * 保存联系人表
	 * @param db
	 * @param contact
	 * @param uid
	 * @return
	 */
	public final long saveContactWith(final SQLiteDatabase db, final Contact contact, final int uid) {
		return upsertContact(db, "contacts", contact, uid);
	}

	/**
	 * 保存联系人表
	 * @param contact
	 * @param uid
	 * @return
	 */
	public final long saveContactFor(final Contact contact, final int uid) {
		return upsertContactOnWritable("contacts", contact, uid);
	}

	/**
	 * 根据消息类型移除
	 * @param messageType
	 * @return
	 */
	public synchronized final long removeContactsOfType(final SQLiteDatabase db, final int messageType) {
		// Two steps: rows whose type is exactly messageType are deleted, then the messageType bits
		// are cleared from rows that still have any of them. Example with messageType 8: type 8 is
		// deleted, and type 9 becomes 9 & ~(9 & 8) = 1. Only the delete count is returned.
		long rowsdeleted = 0;
		if (db != null) {
			try {
				int mOwnerUid = this.getOwnerUid(db);
				rowsdeleted += db.delete("contacts", "owner = " + mOwnerUid + " and  (type = " + messageType + ")",
						null);
				String sql = "update contacts set type = type&(~(type&" + messageType + ")) where owner = " + mOwnerUid
						+ " and  (type & " + messageType + ")>0";
				db.execSQL(sql);
			} catch (SQLiteDatabaseLockedException ex) {
				ex.printStackTrace();
			}
		}
		return rowsdeleted;
	}

	/**
	 * 保存，更新用户数据
	 * @param db
	 * @param tableName
	 * @param inContact
	 * @param uid
	 * @return
	 */
	private long upsertContact(final SQLiteDatabase db, final String tableName, final Contact inContact, final int uid) {
		// Looks up the stored contact with findContact, so the incoming flags decide whether
		// userId is matched against uid or gid. A blank name gets sortLetter "#"; otherwise it
		// gets the uppercased pinyin when the converter returns text. A new contact is inserted,
		// and an existing one is updated in place with merged type bits.
		new StringBuilder("tableName:").append(tableName).append(" inuserName:")
				.append(inContact.userName).append(" inmsgType:").append(inContact.flags);
		CommonUtils.warmUp();
		Contact existContact = findContact(db, uid, tableName, inContact.userId, inContact.flags);
		if (inContact.userName == null || inContact.userName.equals("")) {
			inContact.sortLetter = "#";
		} else {
			String pinyin = this.pinyin.toPinyin(inContact.userName);
			if (pinyin != null && pinyin.length() > 0) {
				inContact.sortLetter = pinyin.toUpperCase();
			}
		}
		long rc = 0;
		if (existContact == null) {
			new StringBuilder("tableName:").append(tableName).append(" existContact == null ")
					.append("inuserName:").append(inContact.userName).append(" inmsgType:").append(inContact.flags);
			CommonUtils.warmUp();
			rc = insertRow(db, tableName, inContact, uid);
		} else {
			// The caller's flags are put back after the write, so the merged value is stored but
			// not left on inContact. Example: stored 1 and incoming 2 write 3, and inContact.flags
			// returns to 2.
			final int myOrigin = inContact.flags;
			inContact.rowId = existContact.rowId;
			// For flags touching the 0x438 mask, other than exactly 8, the stored userType is kept
			// instead of the incoming one.
			if ((inContact.flags & 0x438) > 0 && inContact.flags != 8)
				inContact.userType = existContact.userType;
			inContact.flags |= existContact.flags;
			rc = updateContactRow(db, uid, tableName, inContact);
			new StringBuilder("tableName:").append(tableName).append(" existContact name:")
					.append(existContact.userName).append(" msgType:").append(existContact.flags)
					.append(" inuserName:").append(inContact.userName).append(" inmsgType:").append(inContact.flags)
					.append(" rc:").append(rc);
			CommonUtils.warmUp();
			inContact.flags = myOrigin;
		}
		return rc;
	}

	/**
	 * 保存，更新用户数据
	 * @param tableName
	 * @param inContact
	 * @param uid
	 * @return
	 */
	private long upsertContactOnWritable(final String tableName, final Contact inContact, final int uid) {
		// Same steps as upsertContact, on a writable database this method opens itself.
		new StringBuilder("tableName:").append(tableName).append(" inuserName:")
				.append(inContact.userName).append(" inmsgType:").append(inContact.flags);
		CommonUtils.warmUp();
		SQLiteDatabase db = getWritableDatabase();
		Contact existContact = findContact(db, uid, tableName, inContact.userId, inContact.flags);
		if (inContact.userName == null || inContact.userName.equals("")) {
			inContact.sortLetter = "#";
		} else {
			String pinyin = this.pinyin.toPinyin(inContact.userName);
			if (pinyin != null && pinyin.length() > 0) {
				inContact.sortLetter = pinyin.toUpperCase();
			}
		}
		long rc = 0;
		if (existContact == null) {
			new StringBuilder("tableName:").append(tableName).append(" existContact == null ")
					.append("inuserName:").append(inContact.userName).append(" inmsgType:").append(inContact.flags);
			CommonUtils.warmUp();
			rc = insertRow(db, tableName, inContact, uid);
		} else {
			final int myOrigin = inContact.flags;
			inContact.rowId = existContact.rowId;
			if ((inContact.flags & 0x438) > 0 && inContact.flags != 8)
				inContact.userType = existContact.userType;
			inContact.flags |= existContact.flags;
			rc = updateContactRow(db, uid, tableName, inContact);
			new StringBuilder("tableName:").append(tableName).append(" existContact name:")
					.append(existContact.userName).append(" msgType:").append(existContact.flags)
					.append(" inuserName:").append(inContact.userName).append(" inmsgType:").append(inContact.flags)
					.append(" rc:").append(rc);
			CommonUtils.warmUp();
			inContact.flags = myOrigin;
		}
		return rc;
	}

	/**
	 * Prefixes the owner from global_setting to the caller's clause, so each delete stays within
	 * that owner's rows.
	 */
	private synchronized long deleteInformMsgWhere(final SQLiteDatabase db, final String whereSql) {
		long rc = 0;
		if (db != null) {
			try {
				String sql = "owner = '" + getOwnerUid(db) + "' and " + whereSql;
				rc = db.delete("inform_msg_contacts", sql, null);
			} catch (SQLiteDatabaseLockedException ex) {
			}
		}
		return rc;
	}

	/**
	 * 清空17,18,19类型消息
	 * @return
	 */
	public final long clearInformOtherTypes() {
		final SQLiteDatabase db = getWritableDatabase();
		// Removes types 17 to 19 for the current owner; the unread counters in user_setting are
		// not adjusted here.
		return deleteInformMsgWhere(db, informTypes17to19Clause);
	}

	/**
	 * 清空3，4，5类型消息
	 * @return
	 */
	public final long clearInformSystemTypes() {
		final SQLiteDatabase db = getWritableDatabase();
		return deleteInformMsgWhere(db, informTypes3to5Clause);

	}

	/**
	 * 清空6,7,8,13,14,15,16类型消息
	 * @return
	 */
	public final long clearInformGroupTypes() {
		final SQLiteDatabase db = getWritableDatabase();
		return deleteInformMsgWhere(db, informTypes6to16Clause);
	}

	/**
	 * 删除黑名单中指定类型的记录
	 * @param db
	 * @param msgType
	 * @param owner
	 * @return
	 */
	public synchronized final long deleteBlackListByType(final SQLiteDatabase db, final int msgType, final int owner) {
		// Removes the owner's black_list rows whose type shares any bit with msgType.
		long rc = 0;
		try {
			rc = db.delete("black_list", "owner = " + owner + " and (type&" + msgType + ")>0", null);
		} catch (SQLiteDatabaseLockedException ex) {
		}
		return rc;
	}

	/**
	 * 清空本地消息
	 * @param fromUid
	 * @param gid
	 * @return
	 */
	public synchronized final long deleteChatMessagesOf(final int fromUid, final int gid) {
		// A nonzero gid clears one group conversation; otherwise every row sent by or to fromUid
		// is removed. The same filter runs on chat_msg and chat_recent_msg, and the recent-list
		// broadcast fires only when something was deleted.
		try {
			long rc = 0;
			final SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				int myUid = getOwnerUid(db);
				String whereSql = "owner = " + myUid;
				if (gid != 0) {
					whereSql += " and gid = " + gid;
				} else {
					whereSql += " and (from_uid = " + fromUid + " or to_uid = " + fromUid + ")";
				}
				rc = db.delete("chat_msg", whereSql, null);
				rc += db.delete("chat_recent_msg", whereSql, null);
				if (rc > 0) {
					final Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
					MyApp.getAppContext().sendBroadcast(intent);
				}
			}
			return rc;
		} catch (SQLiteDatabaseLockedException ex) {
			return 0;
		}
	}

	/**
	 * 清空本地所有消息记录
	 * @return
	 */
	public synchronized final long deleteAllChatMessages() {
		// Clears both chat tables for the current owner and returns the combined count.
		try {
			long rc = 0;
			final SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				int myUid = getOwnerUid(db);
				String whereSql = "owner = " + myUid;
				rc = db.delete("chat_msg", whereSql, null);
				rc += db.delete("chat_recent_msg", whereSql, null);
				if (rc > 0) {
					final Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
					MyApp.getAppContext().sendBroadcast(intent);
				}
			}
			return rc;
		} catch (SQLiteDatabaseLockedException ex) {
			return 0;
		}
	}

	/**
	 * 更行联系人标记
	 * @param tableName
	 * @param inContact
	 * @return
	 */
	public final long updateContactFlags(final String tableName, final Contact inContact) {
		// Same bit removal as removeContactFlag, keyed by inContact's userId and flags. An exact
		// match deletes the row by _id; otherwise the stored flags lose those bits. Example:
		// stored 6 and incoming 2 leave 4.
		long rc = 0;
		if (inContact != null) {
			final SQLiteDatabase db = getWritableDatabase();
			int myUid = getOwnerUid(db);
			Contact existContact = findContact(db, myUid, tableName, inContact.userId, inContact.flags);
			if (existContact != null) {
				if (existContact.flags == inContact.flags) {
					rc = deleteRowByIdUsing(db, tableName, existContact.rowId);
				} else {
					existContact.flags -= (existContact.flags & inContact.flags);
					rc = updateContactRow(db, myUid, tableName, existContact);
				}
			}
		}
		return rc;
	}

	/**
	 * 更新联系人行
	 */
	private int updateContactRow(final SQLiteDatabase db, final int myUid, final String tableName, final Contact item) {
		// Skips items with rowId 0, which updateRecord could not match.
		int rc = 0;
		if (item != null && item.rowId != 0)
			rc = updateRecord(db, tableName, item, myUid);
		return rc;
	}

	/**
	 * 以当前用户为owner更新联系人行
	 */
	public final int updateContactRecord(final SQLiteDatabase db, final String tableName, final Contact item) {
		int rc = 0;
		if (item != null && item.rowId != 0)
			rc = updateRecord(db, tableName, item, getOwnerUid(db));
		return rc;
	}

	/**
	 * 更新单个行
	 */
	public synchronized final int updateRecord(final SQLiteDatabase db, final String tableName, final DbRecord row,
	                                           final int owner) {
		// Writes every column from toContentValues to the row with the same _id and owner, and
		// returns the number of rows changed; a mismatched owner yields 0. Locks are retried up to
		// 100 times, 90 ms apart.
		int rc = 0;
		if (row != null) {
			if (db != null) {
				for (int i = 0; i < 100; i++) {
					try {
						ContentValues cv = row.toContentValues();
						String whereSql = "_id = " + row.rowId + " and owner = " + owner;
						rc = db.update(tableName, cv, whereSql, null);
						break;
					} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
						try {
							Thread.sleep(90L);
						} catch (InterruptedException localInterruptedException) {
						}
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Same as updateRecord, with a writable database fetched on each attempt.
	 */
	private synchronized int updateRecordOnWritable(final String tableName, final DbRecord row, final int owner) {
		int rc = 0;
		if (row != null) {
			for (int i = 0; i < 100; i++) {
				try {
					final SQLiteDatabase db = getWritableDatabase();
					ContentValues cv = row.toContentValues();
					String whereSql = "_id = " + row.rowId + " and owner = " + owner;
					rc = db.update(tableName, cv, whereSql, null);
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return rc;
	}

	/**
	 * 更行信息姐count
	 * @param item
	 * @param owner
	 * @return
	 */
	public final int updateInformMsg(final SQLiteDatabase db, final GroupMessage item, final int owner) {
		// Updates the notification row by _id and owner, and broadcasts the contacts-update action
		// only when a row changed.
		int rc = 0;
		if (item == null) {
			rc = 0;
		} else {
			rc = updateRecord(db, "inform_msg_contacts", item, owner);
			new StringBuilder("updateInformMsgContacts  ").append("fromUid:").append(item.uid)
					.append(" type:").append(item.type).append(" status:").append(item.status);
			CommonUtils.warmUp();
			if (rc > 0) {
				final Intent intent = new Intent("BROADCAST_INFORM_MSG_CONTACTS_UPDATE_OK");
				MyApp.getAppContext().sendBroadcast(intent);
			}
		}
		return rc;
	}

	/**
	 * 更行信息姐count
	 * @param item
	 * @param owner
	 * @return
	 */
	public final int updateInformMsgNoDb(final GroupMessage item, final int owner) {
		// Same as updateInformMsg, through the retrying writer that opens its own database.
		int rc = 0;
		if (item == null) {
			rc = 0;
		} else {
			rc = updateRecordOnWritable("inform_msg_contacts", item, owner);
			new StringBuilder("updateInformMsgContacts  ").append("fromUid:").append(item.uid)
					.append(" type:").append(item.type).append(" status:").append(item.status);
			CommonUtils.warmUp();
			if (rc > 0) {
				final Intent intent = new Intent("BROADCAST_INFORM_MSG_CONTACTS_UPDATE_OK");
				MyApp.getAppContext().sendBroadcast(intent);
			}
		}
		return rc;
	}

	/**
	 * 保存信息姐行数据
	 * @param db
	 * @param msg
	 * @param owner
	 * @return
	 */
	public synchronized final long insertInformMsg(final SQLiteDatabase db, final GroupMessage msg, final int owner) {
		// Adds a notification without duplicates. A row with the same mwsid makes this a no-op
		// returning 0. A row with the same apid is overwritten in place and always broadcast.
		// Otherwise the message is inserted, its type's unread counter is raised, and a successful
		// insert is broadcast. Both broadcasts carry the message type as INTENT_TYPE.
		long rc = 0;
		if (msg == null) {
			rc = 0;
		} else {
			CommonUtils.clearState();
			// A gtype 3 message first deletes every stored gtype 3 row of the owner. Because this
			// runs before the mwsid check, a repeated gtype 3 message finds no earlier copy and is
			// inserted again.
			if (msg.gtype == 3)
				deleteInformMsgWhere(db, "gtype = " + msg.gtype);
			final String sql = "select * from inform_msg_contacts where owner = " + owner + " and mwsid = " + msg.mwsId;
			GroupMessage oldMsg = (GroupMessage) queryEntityNoDb(new GroupMessage(), sql);
			new StringBuilder("insertInformMsgContacts oldMsg:").append(oldMsg);
			CommonUtils.clearState();
			if (oldMsg != null) {
				rc = 0;
			} else {
				// apid is passed through sqlEscapeString, which wraps it in quotes and doubles any
				// single quotes.
				final String sql2 = "select * from inform_msg_contacts where owner = " + owner + " and apid = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(msg.apid));
				GroupMessage item = (GroupMessage) queryEntityNoDb(new GroupMessage(),
						sql2);
				if (item != null) {
					msg.rowId = item.rowId;
					rc = updateInformMsgNoDb(msg, owner);
					final Intent intent = new Intent("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
					intent.putExtra("INTENT_TYPE", msg.type);
					app.sendBroadcast(intent);
				} else {
					rc = insertRecord("inform_msg_contacts", msg, owner);
					CommonUtils.clearState();
					if (rc > 0) {
						// isReduce 0 tells adjustUserSettingCount to add one.
						adjustUserSettingCount(msg.type, 0, owner);
						final Intent intent = new Intent("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
						intent.putExtra("INTENT_TYPE", msg.type);
						app.sendBroadcast(intent);
					}
				}
			}
		}
		return rc;
	}

	/**
	 * 获取通知消息列表
	 * @param listType
	 * @return
	 */
	public final ArrayList<GroupMessage> queryInformMsgs(final int listType) {
		// listType 0, 1 and 2 select the three type groups, and any other value falls back to
		// group 0. Results come newest first for the owner read from global_setting.
		String whereClause = null;
		String sql = null;
		int owner = getOwnerUidNow();
		switch (listType) {
			case 0:
				//3,4,5
				whereClause = informTypes3to5Clause;
				break;
			case 1:
				//6,7,8,13,14,15,16
				whereClause = informTypes6to16Clause;
				break;
			case 2:
				//17,18,19
				whereClause = informTypes17to19Clause;
				break;
			default:
				whereClause = informTypes3to5Clause;
				break;
		}
		sql = "select * from inform_msg_contacts where owner = '" + owner + "' and " + whereClause
				+ " order by time desc";
		return queryInformMsgList(sql);
	}

	/**
	 * Returns an empty list, not null, when the database is null or locked.
	 */
	private synchronized ArrayList<GroupMessage> queryInformMsgList(final String sql) {
		ArrayList<GroupMessage> chatList = new ArrayList<GroupMessage>();
		try {
			final SQLiteDatabase db = getReadableDatabase();
			if (db == null)
				return chatList;
			final Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					GroupMessage iObj = new GroupMessage();
					iObj.fromCursor(cur);
					chatList.add(iObj);
				}
				cur.close();
			} else {
				if (cur != null)
					cur.close();
			}

		} catch (SQLiteDatabaseLockedException ex) {
			return chatList;
		}
		new StringBuilder("getChatMessageNewList list.size::").append(chatList.size());
		CommonUtils.warmUp();
		return chatList;
	}

	/**
	 * 调整新消息提示数量
	 * @param dataType
	 * @param isReduce
	 * @param specificOwner
	 */
	public final void adjustUserSettingCount(final int dataType, final int isReduce, final int specificOwner) {
		// Adjusts one unread counter by message type: 3 to 5 use informUmsgCount, 6 to 8 and 13 to
		// 16 informGmsgCount, 17 to 19 informBmsgCount. isReduce 0 adds one, 1 subtracts one but
		// not below zero, and any other value resets to 0. Example: a count of 0 with isReduce 1
		// stays 0. Other types change no counter, but the setting is still written back.
		UserSetting setting = instance.findUserSettingByOwner(specificOwner);
		// Without a stored settings row for the owner, nothing is created or changed.
		if (setting != null) {
			int count = 0;
			switch (dataType) {
				case 3:
				case 4:
				case 5:
					count = setting.informUmsgCount;
					CommonUtils.clearState();
					if (isReduce == 0) {
						count++;
						CommonUtils.clearState();
					} else if (isReduce == 1) {
						if (count > 0) {
							count--;
							CommonUtils.clearState();
						}
					} else {
						count = 0;
					}
					setting.informUmsgCount = count;
					break;
				case 6:
				case 7:
				case 8:
				case 13:
				case 14:
				case 15:
				case 16:
					count = setting.informGmsgCount;
					if (isReduce == 0) {
						count++;
					} else if (isReduce == 1) {
						if (count > 0)
							count--;
					} else {
						count = 0;
					}
					setting.informGmsgCount = count;
					break;
				case 17:
				case 18:
				case 19:
					count = setting.informBmsgCount;
					if (isReduce == 0) {
						count++;
					} else if (isReduce == 1) {
						if (count > 0)
							count--;
					} else {
						count = 0;
					}
					setting.informBmsgCount = count;
					break;
			}
			updateUserSetting(setting, specificOwner);
		}
	}

	/**
	 * The counter is lowered only when a row was actually deleted, so deleting an unknown row
	 * leaves the unread count alone.
	 */
	public final long deleteInformMsgById(final GroupMessage msg, final int specificOwner) {
		final long row_Affected_Count = deleteRowById("inform_msg_contacts", msg.rowId);
		if (row_Affected_Count > 0)
			adjustUserSettingCount(msg.type, 1, specificOwner);
		return row_Affected_Count;
	}

	//---------------------------
	//-表:私聊消息
	//---------------------------
	public final long deleteChatMessageById(final int rowId) {
		// Deletes by _id alone; chat_recent_msg is not touched.
		return deleteRowById("chat_msg", rowId);
	}

	/**
	 * Counts stored messages with the same text and type in one conversation: a group by gid, or a
	 * private pair in either direction with gid 0. Single quotes are doubled to keep one SQL
	 * literal, so it's becomes 'it''s'. A null content becomes the text null through
	 * String.valueOf.
	 */
	public synchronized final long countChatMessage(final SQLiteDatabase db, final int specificOwner, final int fromUid,
			final int gid, final String content, final int msgType) {
		long rc = 0;
		String whereSql = "";
		// 转义单引号，避免内容破坏SQL语句
		final String safeContent = String.valueOf(content).replace("'", "''");
		if (gid != 0) {
			String rfm = " owner = " + specificOwner + " and gid = " + gid + " and ";
			rfm += "message = '" + safeContent + "' and type = " + msgType;
			whereSql = "select COUNT(*) from chat_msg where " + rfm;
		} else {
			String rfm = " owner = '" + specificOwner + "' and  gid = 0 and ";
			rfm += "((from_uid = '" + specificOwner + "' and to_uid = '" + fromUid + "') or (from_uid = '" + fromUid
					+ "' and to_uid = '" + specificOwner + "')) and ";
			rfm += "message = '" + safeContent + "' and type = " + msgType;
			whereSql = "select COUNT(*) from chat_msg where " + rfm;
		}
		rc = queryFirstInt(db, whereSql);
		new StringBuilder("isChatMessageExist  ").append("tableName:chat_msg").append(" whereSql:")
				.append(whereSql).append(" count:").append(rc);
		CommonUtils.warmUp();
		return rc;
	}

	/**
	 * Caps a conversation once it passes 999 rows by deleting rows older than the 500th newest.
	 * Example: with 1200 rows, limit 499,1 picks the 500th newest time and the 700 older rows go,
	 * leaving 500 plus any that share that exact time. With 999 rows the count test fails and
	 * nothing is deleted.
	 */
	public synchronized final long trimChatMessages(final SQLiteDatabase db, final int fromUid, final int gid,
	                                                final int specificOwner) {
		long rc = 0;
		for (int cri = 0; cri < 100; cri++) {
			try {
				String sql = "";
				if (gid != 0) {
					String rfm = " owner = " + specificOwner + " and gid = " + gid;
					// The COUNT test is part of the where clause, so the size check and the delete
					// run as one statement.
					sql = "(select COUNT(*) from chat_msg where " + rfm + ")>999 and " + rfm + " and time < ";
					sql += "(select time from chat_msg where " + rfm + " order by time desc limit 499,1)";
				} else {
					String rfm = " owner = '" + specificOwner + "' and  gid = 0 and ";
					rfm += "((from_uid = '" + specificOwner + "' and to_uid = '" + fromUid + "') or (from_uid = '"
							+ fromUid + "' and to_uid = '" + specificOwner + "'))";
					sql = "(select COUNT(*) from chat_msg where " + rfm + ")>999 and " + rfm + " and time < ";
					sql += "(select time from chat_msg where " + rfm + " order by time desc limit 499,1)";
				}
				rc = db.delete("chat_msg", sql, null);
				new StringBuilder("deleteItem  ").append("tableName:chat_msg").append(" whereSql:")
						.append(sql).append(" count:").append(rc);
				CommonUtils.warmUp();
				break;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
		return rc;
	}

	/**
	 * Raw-clause delete on its own writable database; the clause must carry any owner filter
	 * itself.
	 */
	private synchronized long deleteRowsMatching(final String tableName, final String whereSql) {
		long rc = 0;
		try {
			final SQLiteDatabase db = getWritableDatabase();
			rc = db.delete(tableName, whereSql, null);
			new StringBuilder("deleteItem  ").append("tableName:").append(tableName)
					.append(" whereSql:").append(whereSql).append(" count:").append(rc);
			CommonUtils.warmUp();
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return rc;
	}

	/**
	 * Deletes by _id alone, with no owner filter; a negative id is ignored.
	 */
	private synchronized long deleteRowByIdUsing(final SQLiteDatabase db, final String tableName, final int rowId) {
		long rc = 0;
		if (rowId >= 0 && db != null) {
			try {
				String whereSql = "_id = " + rowId;
				rc = db.delete(tableName, whereSql, null);
				new StringBuilder("deleteItem  ").append("tableName:").append(tableName)
						.append(" id:").append(rowId).append(" count:").append(rc);
				CommonUtils.warmUp();
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return rc;
	}

	/**
	 * 根据_id删除指定表中的行
	 * 
	 * @param tableName
	 * @param rowId
	 * @return
	 */
	private synchronized long deleteRowById(final String tableName, final int rowId) {
		// Same as deleteRowByIdUsing, but opens the writable database itself.
		long rc = 0;
		if (rowId >= 0) {
			try {
				final SQLiteDatabase db = getWritableDatabase();
				String whereSql = "_id = " + rowId;
				rc = db.delete(tableName, whereSql, null);
				new StringBuilder("deleteItem  ").append("tableName:").append(tableName)
						.append(" id:").append(rowId).append(" count:").append(rc);
				CommonUtils.warmUp();
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return rc;
	}

	/**
	 * 标记消息为已读标记
	 * @param fromUid
	 * @param toUid
	 * @param gid
	 * @return
	 */
	public synchronized final long markRecentMsgRead(final int fromUid, final int toUid, final int gid) {
		// Zeroes a conversation's unread count in chat_recent_msg: by gid for groups, or by the
		// two uids in either direction with gid 0. The recent-list broadcast is sent even when no
		// row changed.
		long rc = 0;
		try {
			final SQLiteDatabase db = getWritableDatabase();
			String whereSql = "";
			ContentValues cv = new ContentValues();
			cv.put("new_msg_count", 0);
			if (gid != 0) {
				whereSql = "owner = " + getOwnerUid(db) + " and gid = '" + gid + "'";
			} else {
				whereSql = "owner = " + getOwnerUid(db) + " and gid = '" + gid + "' and ";
				whereSql += "((from_uid = '" + fromUid + "' and to_uid = '" + toUid + "') or (from_uid = '" + toUid
						+ "' and to_uid = '" + fromUid + "'))";
			}
			rc = db.update("chat_recent_msg", cv, whereSql, null);
			final Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
			MyApp.getAppContext().sendBroadcast(intent);
		} catch (SQLiteDatabaseLockedException ex) {
		} catch (SQLiteException ex) {
		}
		return rc;
	}

	//---------------------------
	//-表：chat_recent_msg：最近聊天消息表
	//---------------------------

	public final long updateChatRecentCount(final SQLiteDatabase db, final ChatMessage outContact, final int specificOwner) {
		// Writes the whole summary row by _id and owner, not just new_msg_count, so the object
		// must carry a loaded rowId.
		long rc = 0;
		if (outContact == null) {
			rc = 0;
		} else {
			int count = updateRecord(db, "chat_recent_msg", outContact, specificOwner);
			new StringBuilder("updateChatMessageRecent  ").append("fromUid:")
					.append(outContact.fromUid).append(" new_msg_count:").append(outContact.newMsgCount)
					.append(" count:").append(count);
			CommonUtils.warmUp();
			rc = count;
		}
		return rc;
	}

	/**
	 * Rebuilds a conversation summary from its newest chat_msg row. A summary whose sendStatus is
	 * -1 is left as it is. With no messages left, text, title, status and type are cleared, and a
	 * group summary also loses its name. A successful update broadcasts with INTENT_FORCE_REFRESH
	 * set.
	 */
	public final long refreshChatRecent(final SQLiteDatabase db, final int fromUid, final int toUid, final int gid,
	                                    final int specificOwner) {
		long rc = 0;
		final ChatMessage outContact = findRecentRow(db, fromUid, toUid, gid, specificOwner);
		if (outContact != null && -1 != outContact.sendStatus) {
			final ChatMessage ccmMsg = findLatestChatMessage(db, fromUid, toUid, gid, specificOwner);
			if (ccmMsg != null) {
				outContact.gname = ccmMsg.gname;
				outContact.name = ccmMsg.name;
				outContact.gface = ccmMsg.gface;
				outContact.face = ccmMsg.face;
				outContact.isFriend = ccmMsg.isFriend;
				outContact.time = ccmMsg.time;
				outContact.message = ccmMsg.message;
				outContact.type = ccmMsg.type;
				outContact.title = ccmMsg.title;
				outContact.sendStatus = ccmMsg.sendStatus;
			} else {
				outContact.message = "";
				outContact.title = "";
				outContact.sendStatus = 0;
				outContact.type = 0;
				if (outContact.gid > 0)
					outContact.name = "";
			}
			rc = updateChatRecentCount(db, outContact, specificOwner);
			if (rc > 0) {
				final Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
				intent.putExtra("INTENT_FORCE_REFRESH", true);
				MyApp.getAppContext().sendBroadcast(intent);
			}
		}
		return rc;
	}

	/**
	 * Delegates with the message's fromUid, toUid and gid as the conversation key.
	 */
	public final long updateChatRecentRow(final SQLiteDatabase db, final ChatMessage msg, final int specificOwner) {
		long rc = 0;
		if (msg == null) {
			rc = 0;
		} else {
			rc = refreshChatRecent(db, msg.fromUid, msg.toUid, msg.gid, specificOwner);
		}
		return rc;
	}

	/**
	 * 删除最近聊天记录
	 * @param id
	 * @return
	 */
	public synchronized final long deleteChatRecentById(final int id) {
		// Deletes the summary row by _id alone; a negative id is ignored.
		long rc = 0;
		if (id >= 0) {
			try {
				final SQLiteDatabase db = getWritableDatabase();
				String whereSql = "_id = " + id;
				rc = db.delete("chat_recent_msg", whereSql, null);
				new StringBuilder("deleteChatMessageRecent  ").append("id:").append(id)
						.append(" count:").append(rc);
				CommonUtils.warmUp();
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return rc;
	}

	/**
	 * Uses the owner read from global_setting.
	 */
	public final long saveChatMessageSend(final ChatMessage msg) {
		return saveChatMessageSendFor(msg, getOwnerUidNow());
	}

	/**
	 * Saves a message the owner is sending and keeps its chat_recent_msg row in step. This method
	 * and saveChatMessageRecent both hold chatMsgLock, so the two exclude each other.
	 */
	public final long saveChatMessageSendFor(final ChatMessage ccmMsg, final int specificOwner) {
		// The lock is static, so this method and saveChatMessageRecent run one at a time for all
		// callers, and the check-then-insert of a summary row cannot interleave between them.
		synchronized (chatMsgLock) {
			long rc = 0;
			// A null message returns -1 without touching either table.
			if (ccmMsg == null) {
				rc = -1;
			} else {
				final SQLiteDatabase db = getWritableDatabase();
				// Fills isFriend from the contacts table when unset; the stored value is the count
				// of matching contacts, so any match makes it nonzero.
				if (ccmMsg.isFriend == 0)
					ccmMsg.isFriend = countContactType(db, ccmMsg.toUid, specificOwner);
				// A sendStatus of -1 skips the chat_msg insert and returns -1, but the summary
				// below is still created or updated from this message.
				if (-1 != ccmMsg.sendStatus) {
					new StringBuilder("insertChatMessageSend ").append("insert ")
							.append("TABLE_CHAT_MSG ").append("from_uid:").append(ccmMsg.fromUid).append(" ")
							.append("to_uid:").append(ccmMsg.toUid).append(" gid:").append(ccmMsg.gid)
							.append(" content:").append(ccmMsg.message);
					CommonUtils.warmUp();
					updateChatMessageSenderInfo(db, ccmMsg, specificOwner);
					rc = saveChatMessageRow(db, "chat_msg", ccmMsg, specificOwner);
				} else {
					rc = -1;
				}
				// findRecentRow keys on the owner and the conversation, so each private pair or
				// group has one summary row found here.
				final ChatMessage existRecent = findRecentRow(db, ccmMsg.fromUid, ccmMsg.toUid, ccmMsg.gid,
						specificOwner);
				if (existRecent == null) {
					final String mid = ccmMsg.mid;
					boolean rowExists = false;
					// Even without a summary for this pair, a summary with the same mid blocks a
					// second insert; a null or empty mid skips that check.
					if (mid != null && !mid.equals("")) {
						final String existSql = "select COUNT(*) from chat_recent_msg where owner = " + specificOwner
								+ " and mid = " + DatabaseUtils.sqlEscapeString(mid);
						int existCount = queryFirstIntNow(existSql);
						rowExists = existCount > 0;
					}
					if (!rowExists)
						insertRecord("chat_recent_msg", ccmMsg, specificOwner);
					new StringBuilder("insertChatMessageSend ").append("insert ")
							.append("TABLE_CHAT_RECENT_MSG ").append("from_uid:").append(ccmMsg.fromUid).append(" ")
							.append("to_uid:").append(ccmMsg.toUid).append(" content:").append(ccmMsg.message);
					CommonUtils.warmUp();
				} else {
					// Reuses the stored row id and unread count, and fills a blank face, gface
					// or userInfo from the stored row so the update does not wipe them.
					ccmMsg.newMsgCount = existRecent.newMsgCount;
					ccmMsg.rowId = existRecent.rowId;
					if (ccmMsg.gface == null || ccmMsg.gface.equals(""))
						ccmMsg.gface = existRecent.gface;
					if (ccmMsg.face == null || ccmMsg.face.equals(""))
						ccmMsg.face = existRecent.face;
					if (ccmMsg.userInfo.uid == 0)
						ccmMsg.userInfo = existRecent.userInfo;
					if (ccmMsg != null) {
						int count = updateRecordOnWritable("chat_recent_msg", ccmMsg, specificOwner);
						new StringBuilder("updateChatMessageRecent  ").append("fromUid:")
								.append(ccmMsg.fromUid).append(" new_msg_count:").append(ccmMsg.newMsgCount)
								.append(" count:").append(count);
						CommonUtils.warmUp();
					}
					final Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
					MyApp.getAppContext().sendBroadcast(intent);
					new StringBuilder("insertChatMessageSend ").append("update ")
							.append("TABLE_CHAT_RECENT_MSG ").append("from_uid:").append(ccmMsg.fromUid).append(" ")
							.append("to_uid:").append(ccmMsg.toUid).append(" content:").append(ccmMsg.message);
					CommonUtils.warmUp();
				}
			}
			return rc;
		}
	}

	/**
	 * 保存，更新发送方信息
	 * @param db
	 * @param outContact
	 * @param specificOwner
	 * @return
	 */
	private synchronized long updateChatMessageSenderInfo(final SQLiteDatabase db, final ChatMessage outContact,
	                                                      final int specificOwner) {
		// Copies a sender's name, face and isfriend into stored rows, except for the owner's own
		// messages. chat_msg rows from that sender change only when the gid matches the sender's
		// newest row and at least one of the three values differs from it. chat_recent_msg gets
		// the same test, with the sender as either party. Returns the sum of rows changed in both
		// tables.
		long rc = 0;
		if (outContact == null || db == null || outContact.fromUid == specificOwner) {
			rc = 0;
		} else {
			// 转义单引号，避免名字或头像破坏SQL语句
			final String safeName = String.valueOf(outContact.name).replace("'", "''");
			final String safeFace = String.valueOf(outContact.face).replace("'", "''");
			for (int cri = 0; cri < 100; cri++) {
				try {

					// ContentValues binds the raw values, so only the literals spliced into the
					// where clause need the escaped copies.
					ContentValues cv = new ContentValues();
					cv.put("name", outContact.name);
					cv.put("face", outContact.face);
					cv.put("isfriend", outContact.isFriend);
					//-------------------------
					//-chat_msg
					//-------------------------
					String sql = "owner = " + specificOwner + " and ('" + outContact.gid
							+ "' = (select gid from chat_msg where from_uid = " + outContact.fromUid
							+ " order by time desc limit 1) and from_uid=" + outContact.fromUid + ") and (";
					sql += "('" + safeName + "' != (select name from chat_msg where from_uid = "
							+ outContact.fromUid + " order by time desc limit 1) and from_uid=" + outContact.fromUid
							+ ") or ";
					sql += "('" + safeFace + "' != (select face from chat_msg where from_uid = "
							+ outContact.fromUid + " order by time desc limit 1) and from_uid=" + outContact.fromUid
							+ ") or";
					sql += "('" + outContact.isFriend
							+ "' != (select isfriend from chat_msg where from_uid = " + outContact.fromUid
							+ " order by time desc limit 1) and from_uid=" + outContact.fromUid + "))";
					final int msgCount = db.update("chat_msg", cv, sql, null);

					//-------------------------
					//-chat_recent_msg
					//-------------------------
					sql = "";
					sql = "owner = " + specificOwner + " and ('" + outContact.gid
							+ "' = (select gid from chat_recent_msg where (from_uid = " + outContact.fromUid
							+ " or to_uid = " + outContact.fromUid + ") order by time desc limit 1) and (from_uid = "
							+ outContact.fromUid + " or to_uid = " + outContact.fromUid + ")) and (";
					sql += "('" + safeName
							+ "' != (select name from chat_recent_msg where (from_uid = " + outContact.fromUid
							+ " or to_uid = " + outContact.fromUid
							+ ") order by time desc limit 1) and (from_uid = " + outContact.fromUid + " or to_uid = "
							+ outContact.fromUid + ")) or ";
					sql += "('" + safeFace
							+ "' != (select face from chat_recent_msg where (from_uid = " + outContact.fromUid
							+ " or to_uid = " + outContact.fromUid
							+ ") order by time desc limit 1) and (from_uid = " + outContact.fromUid + " or to_uid = "
							+ outContact.fromUid + ")) or ";
					sql += "('" + outContact.isFriend
							+ "' != (select isfriend from chat_recent_msg where (from_uid = " + outContact.fromUid
							+ " or to_uid = " + outContact.fromUid
							+ ") order by time desc limit 1) and (from_uid = " + outContact.fromUid + " or to_uid = "
							+ outContact.fromUid + ")))";
					// Returns once both updates have run; the loop repeats only after a lock.
					return db.update("chat_recent_msg", cv, sql, null) + msgCount;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Saves a received message and updates its summary, holding chatMsgLock as
	 * saveChatMessageSendFor does. The summary is looked up before the insert. If the insert
	 * returns 0 or less, as for a duplicate mid, nothing else changes and 0 is returned.
	 */
	public final long saveChatMessageRecent(final SQLiteDatabase db, final ChatMessage ccmMsg,
	                                        final int specificOwner) {
		synchronized (chatMsgLock) {
			final long start = System.currentTimeMillis();
			long rc = 0;
			// isFriend is filled from the contacts count for the sender when unset.
			if (ccmMsg.isFriend == 0)
				ccmMsg.isFriend = countContactType(db, ccmMsg.fromUid, specificOwner);
			new StringBuilder("insertChatMessageRecent").append(" from_uid:").append(ccmMsg.fromUid)
					.append(" to_uid:").append(ccmMsg.toUid).append(" gid:").append(ccmMsg.gid)
					.append(" myUid:").append(specificOwner);
			CommonUtils.clearState();
			final ChatMessage dbRecent = findRecentRow(db, ccmMsg.fromUid, ccmMsg.toUid, ccmMsg.gid, specificOwner);
			rc = saveChatMessageRow(db, "chat_msg", ccmMsg, specificOwner);
			if (rc <= 0) {
				rc = 0;
				CommonUtils.clearState();
			} else {
				new StringBuilder("insertChatMessageSend ").append("insert").append(" rc:").append(rc)
						.append(" ").append("TABLE_CHAT_MSG ").append("from_uid:").append(ccmMsg.fromUid).append(" ")
						.append("to_uid:").append(ccmMsg.toUid).append(" content:").append(ccmMsg.message);
				CommonUtils.warmUp();
				if (dbRecent == null) {
					// The first message of a conversation starts its summary with an unread count
					// of 1.
					ccmMsg.newMsgCount = 1;
					// From here on rc holds the summary result, either the new row id or the
					// updated-row count, not the chat_msg row id.
					rc = saveChatMessageRow(db, "chat_recent_msg", ccmMsg, specificOwner);
					new StringBuilder("insertChatMessageSend ").append("insert").append(" rc:")
							.append(rc).append(" ").append("TABLE_CHAT_RECENT_MSG ").append("from_uid:")
							.append(ccmMsg.fromUid).append(" ").append("to_uid:").append(ccmMsg.toUid)
							.append(" content:").append(ccmMsg.message);
					CommonUtils.warmUp();
				} else {
					// When the stored summary has sendStatus -1 or 2, only its unread count,
					// gname, gface, face, isFriend and time move forward; its message text, title
					// and status are kept.
					if (-1 == dbRecent.sendStatus || 2 == dbRecent.sendStatus) {
						dbRecent.newMsgCount++;
						dbRecent.gname = ccmMsg.gname;
						dbRecent.gface = ccmMsg.gface;
						dbRecent.face = ccmMsg.face;
						dbRecent.isFriend = ccmMsg.isFriend;
						//消息时间
						dbRecent.time = ccmMsg.time;
						rc = updateChatRecentCount(db, dbRecent, specificOwner);
						new StringBuilder("insertChatMessageSend ").append("DRAFT ")
								.append("update").append(" rc:").append(rc).append(" ").append("from_uid:")
								.append(dbRecent.fromUid).append(" ").append("to_uid:").append(dbRecent.toUid)
								.append(" content:").append(dbRecent.message);
						CommonUtils.warmUp();
					} else {
						// Otherwise the new message replaces the summary, keeping the stored row
						// id, adding one unread, and filling a blank gface, face, name, gname,
						// userInfo or gtype from the stored row. Example: a stored count of 3
						// becomes 4.
						ccmMsg.newMsgCount = dbRecent.newMsgCount + 1;
						ccmMsg.rowId = dbRecent.rowId;
						if (ccmMsg.gface == null || ccmMsg.gface.equals(""))
							ccmMsg.gface = dbRecent.gface;
						if (ccmMsg.face == null || ccmMsg.face.equals(""))
							ccmMsg.face = dbRecent.face;
						if (ccmMsg.name == null || ccmMsg.name.equals(""))
							ccmMsg.name = dbRecent.name;
						if (ccmMsg.gname == null || ccmMsg.gname.equals(""))
							ccmMsg.gname = dbRecent.gname;
						if (ccmMsg.userInfo.uid == 0)
							ccmMsg.userInfo = dbRecent.userInfo;
						if (ccmMsg.gtype == 0)
							ccmMsg.gtype = dbRecent.gtype;
						rc = updateChatRecentCount(db, ccmMsg, specificOwner);
						new StringBuilder("insertChatMessageSend ").append("update").append(" rc:")
								.append(rc).append(" ").append("from_uid:").append(ccmMsg.fromUid).append(" ")
								.append("to_uid:").append(ccmMsg.toUid).append(" content:").append(ccmMsg.message);
						CommonUtils.warmUp();
					}
				}
				new StringBuilder("insertChatMessageRecent ok used:").append((System.currentTimeMillis() - start));
				CommonUtils.clearState();
				// For a gtype 3 group message, when the settings have tempchatStatus 1 and
				// tempchatGid equal to this gid, the chat is marked created: status becomes 2, the
				// wait time is cleared, the creation time is stored in seconds, and
				// BROADCAST_TEMP_CHAT_CREATE_OK is sent with the gid.
				if (ccmMsg.gid != 0 && ccmMsg.gtype == 3) {
					UserSetting setting = findUserSetting(db, specificOwner);
					if (setting == null)
						setting = new UserSetting();
					if (setting.tempchatStatus == 1) {
						int oldGid = setting.tempchatGid;
						if (oldGid == ccmMsg.gid) {
							final Intent intent = new Intent("BROADCAST_TEMP_CHAT_CREATE_OK");
							setting.tempchatLastCreateTime = (int) (System.currentTimeMillis() / 1000L);
							setting.tempchatStatus = 2;
							setting.tempchatWaitStartTime = 0;
							intent.putExtra("INTENT_GID", oldGid);
							app.sendBroadcast(intent);
							updateUserSettingOn(db, setting, specificOwner);
						}
					}
				}
				new StringBuilder("insertChatMessageRecent ok2 used:")
						.append((System.currentTimeMillis() - start));
				CommonUtils.clearState();
			}
			return rc;
		}
	}

	/**
	 * Newest summary for a group by gid, or for a private pair in either direction with gid 0.
	 * myUid is one party of the pair, while the owner comes from global_setting.
	 */
	public final ChatMessage findChatRecent(final int myUid, final int uid, final int gid) {
		final int mOwnerUid = getOwnerUidNow();
		final String mSql = gid != 0 ? "select * from chat_recent_msg where owner = " + mOwnerUid + " and gid = " + gid
				+ " order by time desc limit 1" : "select * from chat_recent_msg where owner = " + mOwnerUid + " and ";
		final String sql = gid != 0 ? mSql : mSql + " gid = 0 and ((from_uid = '" + myUid + "' and to_uid = '" + uid
				+ "') or (from_uid = '" + uid + "' and to_uid = '" + myUid + "')) order by time desc limit 1";
		final ChatMessage msg = (ChatMessage) queryEntityNoDb(new ChatMessage(), sql);
		return msg;
	}

	/**
	 * Same key as findChatRecent, on the caller's handle with an explicit owner. There is no
	 * ordering, so if several rows match, the first one SQLite returns is used.
	 */
	public final ChatMessage findRecentRow(final SQLiteDatabase db, final int myUid, final int uid, final int gid,
	                                       final int specificOwner) {
		final String mSql = gid != 0 ? "select * from chat_recent_msg where owner = " + specificOwner + " and gid = "
				+ gid : "select * from chat_recent_msg where owner = " + specificOwner + " and ";
		final String sql = gid != 0 ? mSql : mSql + " gid = 0 and ((from_uid = '" + myUid + "' and to_uid = '" + uid
				+ "') or (from_uid = '" + uid + "' and to_uid = '" + myUid + "'))";
		return (ChatMessage) queryEntity(db, new ChatMessage(), sql);
	}

	/**
	 * Newest chat_msg row of the conversation by time; refreshChatRecent rebuilds a summary from
	 * it.
	 */
	public final ChatMessage findLatestChatMessage(final SQLiteDatabase db, final int myUid, final int uid,
	                                               final int gid, final int specificOwner) {
		final String mSql = gid != 0
				? "select * from chat_msg where owner = " + specificOwner + " and gid = '" + gid
				+ "' order by time desc limit 1"
				: "select * from chat_msg where owner = '" + specificOwner + "' and ";
		final String sql = gid != 0 ? mSql
				: mSql + "gid = '0' and ((from_uid = '" + myUid + "' and to_uid = '" + uid + "') or (from_uid = '" + uid
				+ "' and to_uid = '" + myUid + "'))" + " order by time desc limit 1";
		return (ChatMessage) queryEntity(db, new ChatMessage(), sql);
	}

	/**
	 * Marks one chat_msg row read by rowid within the given owner, and broadcasts
	 * BROADCAST_CHAT_MSG_UPDATE_OK once the update has run, even if it matched no row.
	 */
	public synchronized final void setChatMessageRead(final long dataId, final int specificOwner) {
		for (int cri = 0; cri < 100; cri++) {
			try {
				final SQLiteDatabase db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("isread", 1);
				String whereSql = "owner = '" + specificOwner + "' and rowid =" + dataId;
				int rc = db.update("chat_msg", cv, whereSql, null);
				new StringBuilder("setChatMessageSendStatus  ").append("rowid:").append(dataId)
						.append(" count:").append(rc).append(" ").append("isRead").append(":1");
				CommonUtils.warmUp();
				final Intent intent = new Intent("BROADCAST_CHAT_MSG_UPDATE_OK");
				MyApp.getAppContext().sendBroadcast(intent);
				break;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
	}

	/**
	 * Sets send_status 2 on one row through the caller's handle, retrying locks up to 100 times.
	 */
	public synchronized final void setChatMessageSent(final SQLiteDatabase db, final long dataId,
	                                                  final int specificOwner) {
		for (int cri = 0; cri < 100; cri++) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("send_status", 2);
				String whereSql = "owner = '" + specificOwner + "' and rowid =" + dataId;
				int rc = db.update("chat_msg", cv, whereSql, null);
				new StringBuilder("setChatMessageSendStatus  ").append("rowid:").append(dataId)
						.append(" count:").append(rc).append(" ").append("sendStatus").append(":2");
				CommonUtils.warmUp();
				final Intent intent = new Intent("BROADCAST_CHAT_MSG_UPDATE_OK");
				MyApp.getAppContext().sendBroadcast(intent);
				break;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
	}

	/**
	 * General status setter filtered by the cached myUid, with the writable database fetched
	 * inside the retry loop.
	 */
	public synchronized final void setChatMessageSendStatus(final long dataId, final int sendStatus) {
		for (int cri = 0; cri < 100; cri++) {
			try {
				final SQLiteDatabase db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("send_status", sendStatus);
				String whereSql = "owner = '" + myUid + "' and rowid =" + dataId;
				int rc = db.update("chat_msg", cv, whereSql, null);
				new StringBuilder("setChatMessageSendStatus  ").append("rowid:").append(dataId)
						.append(" count:").append(rc).append(" ").append("sendStatus").append(":").append(sendStatus);
				CommonUtils.warmUp();
				final Intent intent = new Intent("BROADCAST_CHAT_MSG_UPDATE_OK");
				MyApp.getAppContext().sendBroadcast(intent);
				break;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
	}

	/**
	 * 保存聊天记录行
	 * 
	 * @param db
	 * @param dbTable
	 * @param ccmMsg
	 * @param specificOwner
	 * @return
	 */
	private long saveChatMessageRow(final SQLiteDatabase db, final String dbTable, final ChatMessage ccmMsg,
	                                final int specificOwner) {
		// Inserts a message into dbTable with the owner stamped. Messages from others are first
		// checked by mid, so a redelivered copy is not stored twice; the owner's own messages and
		// an empty mid skip the check. Returns the new row id, or 0 when a duplicate was found.
		long rc = 0;
		boolean rowExists = false;
		if (ccmMsg.fromUid != specificOwner) {
			final String mid = ccmMsg.mid;
			if (mid != null && !mid.equals("")) {
				String existSql = "select COUNT(*) from " + dbTable + " where owner = " + specificOwner
						+ " and mid = " + DatabaseUtils.sqlEscapeString(mid);
				int existCount = queryFirstInt(db, existSql);
				rowExists = existCount > 0;
			}
		}
		if (!rowExists) {
			// Sender details are refreshed before the new row goes in, so the comparison is made
			// against the previous newest row.
			updateChatMessageSenderInfo(db, ccmMsg, specificOwner);
			rc = insertRow(db, dbTable, ccmMsg, specificOwner);
		}
		return rc;
	}

	/**
	 * Returns an open cursor of message and type for one private conversation, limited to types 1
	 * and 8; the caller must close it. Null when db is null or locked.
	 */
	public synchronized final Cursor queryPrivateChatTypes(final SQLiteDatabase db, final int uid, final int myUid) {
		Cursor cur = null;
		if (db != null) {
			try {
				final String sql = "select message,type from chat_msg where owner = '" + myUid + "' and  gid = 0  and "
						+ this.chatTypeFilter + " and ";
				cur = db.rawQuery(sql + "((from_uid = '" + myUid + "' and to_uid = '" + uid + "') or (from_uid = '"
						+ uid + "' and to_uid = '" + myUid + "'))", null);
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}

		}
		return cur;
	}

	//-----------------------
	//-全局群消息推送消息搜索
	//-----------------------
	public synchronized final Cursor queryUnreadPrivateMessages(final int uid, final int maxRowId) {
		// Cursor over chat_msg rows after maxRowId with type 2, sent by uid to the cached owner;
		// the caller closes it, and it is null on a lock.
		Cursor cur = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			final String sql = "select * from chat_msg where owner = '" + myUid + "' and _id>" + maxRowId
					+ " and ";
			cur = db.rawQuery(sql + " type == 2 and " + " gid = 0 and (from_uid = '" + uid + "' and to_uid = '"
					+ myUid + "')", null);
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}

		return cur;
	}

	/**
	 * Group variant: rows of gid after maxRowId with type 2 that were not sent by the cached
	 * owner.
	 */
	public synchronized final Cursor queryUnreadGroupMessages(final int gid, final int maxRowId) {
		Cursor cur = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			final String sql = "select * from chat_msg where owner = '" + myUid + "' and _id>" + maxRowId
					+ " and ";
			cur = db.rawQuery(sql + " type == 2 and gid = '" + gid + "' " + " and from_uid != " + myUid, null);
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}

		return cur;
	}

	//---------------------------
	//-聊天操作
	//---------------------------
	public synchronized final Cursor queryPrivateChatMessages(SQLiteDatabase db, final int uid) {
		// A null db is replaced by a readable one. Returns all rows of the private pair in either
		// direction, in SQLite's order, with the owner from global_setting.
		Cursor cur = null;
		try {
			if (db == null)
				db = getReadableDatabase();
			int mOwnerUid = getOwnerUidNow();
			final String sql = "select * from chat_msg where owner = '" + mOwnerUid + "' and ";
			cur = db.rawQuery(sql + " gid = 0 and ((from_uid = '" + mOwnerUid + "' and to_uid = '" + uid
					+ "') or (from_uid = '" + uid + "' and to_uid = '" + mOwnerUid + "'))", null);
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}

		return cur;
	}

	/**
	 * Group counterpart of queryPrivateChatTypes, with the same type filter and the same cursor
	 * ownership.
	 */
	public synchronized final Cursor queryGroupChatTypes(final SQLiteDatabase db, final int gid, final int myUid) {
		Cursor cur = null;
		if (db != null) {
			try {
				final String sql = "select message,type from chat_msg where owner = '" + myUid + "' and gid = '" + gid
						+ "'" + "and " + this.chatTypeFilter;
				cur = db.rawQuery(sql, null);
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
		}
		return cur;
	}

	/**
	 * All rows of the group for the owner from global_setting; the caller closes the cursor.
	 */
	public synchronized final Cursor queryGroupChatMessages(final int gid) {
		Cursor cur = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			final String sql = "select * from chat_msg where owner = '" + this.getOwnerUidNow() + "' and gid = '" + gid
					+ "'";
			cur = db.rawQuery(sql, null);
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}

		return cur;
	}

	/**
	 * Passes caller SQL straight to queryContactList.
	 */
	public final ArrayList<Contact> queryContactsRaw(final SQLiteDatabase db, final String sql) {
		return queryContactList(db, sql);
	}

	/**
	 * Maps each row to a Contact and skips any whose userId is the current owner. A lock or
	 * IllegalStateException returns null, while a null db returns an empty list, so callers must
	 * handle both.
	 */
	private synchronized ArrayList<Contact> queryContactList(final SQLiteDatabase db, final String sql) {
		ArrayList<Contact> contactList = new ArrayList<Contact>();

		if (db != null) {
			Cursor cur;
			try {
				int tmpOwner = getOwnerUidNow();
				cur = db.rawQuery(sql, null);
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						Contact iObj = new Contact();
						iObj.fromCursor(cur);
						if (iObj.userId != tmpOwner)
							contactList.add(iObj);
					}
					cur.close();
				} else {
					if (cur != null)
						cur.close();
				}
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				return null;
			} catch (IllegalStateException localIllegalStateException) {
				return null;
			}

			new StringBuilder("getChatMessageNewList list.size::").append(contactList.size());
			CommonUtils.warmUp();
		}
		return contactList;
	}

	/**
	 * 查找聊天信息数据
	 * @param db
	 * @param sql
	 * @return
	 */
	public synchronized final ArrayList<ChatMessage> queryChatRecentList(final SQLiteDatabase db, final String sql) {
		// Runs caller SQL into ChatMessage objects with lock retries. An IllegalStateException
		// returns the rows read so far, and after 100 locked attempts an empty list is returned.
		ArrayList<ChatMessage> msg_list = new ArrayList<ChatMessage>();
		for (int cri = 0; cri < 100; cri++) {
			Cursor cur = null;
			try {
				cur = db.rawQuery(sql, null);
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						ChatMessage iObj = new ChatMessage();
						iObj.fromCursor(cur);
						msg_list.add(iObj);
					}
					cur.close();
				} else {
					if (cur != null)
						cur.close();
				}
				return msg_list;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				if (cur != null)
					cur.close();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}

			} catch (IllegalStateException localIllegalStateException) {
				return msg_list;
			}
		}

		new StringBuilder("getChatMessageNewList list.size::").append(msg_list.size());
		CommonUtils.warmUp();
		return msg_list;
	}

	/**
	 * Zeroes the unread counts of every private non-friend summary of the current owner, the rows
	 * that queryRecentChatList folds into one entry.
	 */
	public synchronized final long clearUnreadNonFriends() {
		long rowsUpdated = 0;
		try {
			final SQLiteDatabase db = getWritableDatabase();
			final ContentValues cv = new ContentValues();
			cv.put("new_msg_count", 0);
			rowsUpdated = db.update("chat_recent_msg", cv,
					"owner = " + getOwnerUid(db) + " and isfriend = 0 and gid = 0", null);
			CommonUtils.warmUp();
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return rowsUpdated;
	}

	/**
	 * Fills a summary's blank display fields. A group takes face and name from its group contact.
	 * A blank face or name comes from the other party's contact, taken as fromUid unless that is
	 * the owner; without a contact it falls back to the chat_msg row with the same mid.
	 */
	private void fillChatRecentInfo(final ChatMessage cRow, final int specificOwner) {
		if (cRow != null) {
			if (cRow.gid != 0) {
				if (cRow.gface == null || cRow.gface.equals("") || cRow.gname == null
						|| cRow.gname.equals("")) {
					Contact gItem = findGroupContact("contacts", cRow.gid);
					if (gItem != null) {
						cRow.gface = gItem.avatar;
						cRow.gname = gItem.userName;
					}
				}
			}
			if (cRow.face == null || cRow.face.equals("") || cRow.name == null || cRow.name.equals("")) {
				Contact ctRow;
				if (cRow.fromUid != specificOwner) {
					ctRow = findUserContact("contacts", cRow.fromUid);
				} else {
					ctRow = findUserContact("contacts", cRow.toUid);
				}
				if (ctRow != null) {
					cRow.face = ctRow.avatar;
					cRow.name = ctRow.userName;
				} else {
					// That fallback selects only the name column.
					final String whereSql = "select name from chat_msg where mid = "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(cRow.mid));
					final ChatMessage tmRow = (ChatMessage) queryEntityNoDb(new ChatMessage(), whereSql);
					if (tmRow != null) {
						cRow.face = tmRow.face;
						cRow.name = tmRow.name;
					}
				}
			}
		}
	}

	/**
	 * Builds the chat list: friend and group summaries newest first, plus one combined entry for
	 * all private non-friend chats. That entry is the newest such row, with gname set to their
	 * count followed by a string resource and newMsgCount set to the sum of their unread counts.
	 */
	public final ArrayList<ChatMessage> queryRecentChatList(final SQLiteDatabase db) {
		int mOwnerUid = getOwnerUid(db);
		final String privateChatSql = "select * from chat_recent_msg where owner = '" + mOwnerUid
				+ "' and (isfriend = 1 or gid != 0) order by time desc";
		ArrayList<ChatMessage> list = queryChatRecentList(db, privateChatSql);
		String whereSql = "select * from chat_recent_msg where owner = " + mOwnerUid
				+ " and isfriend = 0 and gid = 0 order by time desc limit 1";
		final ChatMessage item2 = (ChatMessage) queryEntity(db, new ChatMessage(), whereSql);
		if (item2 != null) {
			whereSql = "select COUNT(*) from chat_recent_msg where owner = " + mOwnerUid
					+ " and isfriend = 0 and gid = 0";
			String whereSql2 = "select SUM(new_msg_count) from chat_recent_msg where owner = " + mOwnerUid
					+ " and isfriend = 0 and gid = 0";
			String msg = MyApp.getAppContext().getResources().getString(R.string.chat_main_not_friends_count_info);
			final int chatCount = queryFirstInt(db, whereSql);
			final int unRedCount = queryFirstInt(db, whereSql2);
			msg = new StringBuilder(chatCount + "").append(msg).toString();
			item2.gname = msg;
			item2.newMsgCount = unRedCount;
			// When the owner sent that newest message, the entry shows the owner's own name from
			// global_setting.
			if (item2.fromUid == mOwnerUid) {
				item2.name = queryUname(db);
			}
		}
		if (item2 != null) {
			if (list.size() == 0) {
				fillChatRecentInfo(item2, mOwnerUid);
				list.add(item2);
			} else {
				// Walks from the oldest end and places the combined entry right after the first
				// item newer than it, keeping descending time order. Example: times 300, 200, 100
				// with an entry at 150: 100 is not newer, 200 is, so it lands at index 2, giving
				// 300, 200, 150, 100. If nothing is newer it goes first.
				boolean added = false;
				for (int idx = list.size() - 1; idx >= 0; idx--) {
					final ChatMessage item3 = (ChatMessage) list.get(idx);
					// The loop also fills display fields of every item that has a message, so it
					// continues after the insert; inserting at idx + 1 leaves the lower indexes
					// still to visit unchanged.
					if (item3.message != null && !item3.message.equals(""))
						fillChatRecentInfo(item3, mOwnerUid);
					if (!added && (long) item2.time < (long) item3.time) {
						list.add(idx + 1, item2);
						added = true;
					}
				}
				if (!added)
					list.add(0, item2);
			}
		} else {
			if (list.size() > 0) {
				for (final ChatMessage item3 : list) {
					if (item3.message != null && !item3.message.equals(""))
						fillChatRecentInfo(item3, mOwnerUid);
				}
			}
		}
		return list;
	}

	/**
	 * Column 0 of the first row, or an empty string for no row, a NULL value, a null db or 100
	 * locked attempts.
	 */
	private synchronized String queryFirstString(final SQLiteDatabase db, final String sql) {
		String retVal = "";
		if (db != null) {
			for (int cri = 0; cri < 100; cri++) {
				Cursor cur = null;
				try {
					cur = db.rawQuery(sql, null);
					if (cur != null && cur.getCount() > 0) {
						cur.moveToFirst();
						retVal = cur.getString(0);
						cur.close();
					} else {
						if (cur != null)
							cur.close();
					}
					if (retVal == null)
						retVal = "";
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					if (cur != null)
						cur.close();
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * 查询第一行第一列的字符串
	 * @param sql
	 * @return
	 */
	public synchronized final String queryFirstStringNow(final String sql) {
		// Single attempt without retry; a lock yields an empty string.
		String retVal = "";
		try {
			final SQLiteDatabase db = getReadableDatabase();
			final Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				retVal = cur.getString(0);
				cur.close();
			} else {
				if (cur != null)
					cur.close();
			}
			if (retVal == null)
				retVal = "";
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			retVal = "";
		}

		return retVal;
	}

	/**
	 * Column 0 of the first row. A null db gives 0; no row or 100 locked attempts give -1, which
	 * upsertChatQuiet and isChatMuted read as no row.
	 */
	public synchronized final int queryFirstInt(final SQLiteDatabase db, final String sql) {
		int retVal = 0;
		if (db != null) {
			retVal = -1;
			for (int cri = 0; cri < 100; cri++) {
				Cursor cur = null;
				try {
					cur = db.rawQuery(sql, null);
					if (cur != null && cur.getCount() > 0) {
						cur.moveToFirst();
						retVal = cur.getInt(0);
						cur.close();
					} else {
						if (cur != null)
							cur.close();
					}
					break;
				} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
					if (cur != null)
						cur.close();
					try {
						Thread.sleep(90L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * 根据sql语句查找数据
	 * @param sql
	 * @return
	 */
	public synchronized final int queryFirstIntNow(final String sql) {
		// Same contract as queryFirstInt on a readable database fetched per attempt, so there is
		// no null-db case.
		int retVal = -1;
		for (int cri = 0; cri < 100; cri++) {
			Cursor cur = null;
			try {
				final SQLiteDatabase db = getReadableDatabase();
				cur = db.rawQuery(sql, null);
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					retVal = cur.getInt(0);
					cur.close();
				} else {
					if (cur != null)
						cur.close();
				}
				break;
			} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
				if (cur != null)
					cur.close();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}
		return retVal;
	}

	//---------------------------
	//-静默功能
	//---------------------------
	public final boolean isChatMuted(final int uid, final int gid, final int type) {
		// A stored isquiet above 0 mutes the chat. Without a stored row for a group, the owner's
		// settings decide: type 2 is muted when privateGroupMsg is off, and type 1 when
		// publicGroupMsg is off. A stored 0, or a private chat without a row, is not muted.
		boolean ret = false;
		final int mOwnerUid = getOwnerUidNow();
		String sql = "";
		if (gid != 0) {
			sql = "select isquiet from chat_quiet_list where owner = '" + mOwnerUid + "' and ";
			sql += "gid ='" + gid + "'";
		} else {
			sql = "select isquiet from chat_quiet_list where owner = '" + mOwnerUid + "' and ";
			sql += "uid ='" + uid + "' and gid = 0";
		}
		int tmp = queryFirstIntNow(sql);
		if (tmp > 0) {
			ret = true;
		} else {
			// -1 is queryFirstIntNow's result for no row, so an explicit stored 0 overrides the
			// settings.
			if (tmp == -1 && gid != 0) {
				MyApp.getInstance();
				UserSetting setting = MyApp.getUserSettingFor(mOwnerUid);
				if (setting == null) {
					setting = new UserSetting();
				}
				if (type == 2) {
					// private group
					if (!setting.privateGroupMsg)
						ret = true;
				} else if (type == 1) {
					if (!setting.publicGroupMsg)
						ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Sets isquiet on many rows at once: with grp, every row of the owner whose gtype equals type;
	 * otherwise every private row with gid 0. Returns the count changed, or 0 on a lock.
	 */
	public final synchronized long setQuietFlag(final SQLiteDatabase db, final int tmp, final boolean grp,
	                                            final int type) {
		CommonUtils.warmUp();
		long rc = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isquiet", tmp);
			final int mOwnerUid = getOwnerUid(db);
			String whereSql = "owner = " + mOwnerUid;
			if (grp) {
				whereSql += " and gtype = " + type;
			} else {
				whereSql += " and gid = 0";
			}
			rc = db.update("chat_quiet_list", cv, whereSql, null);
			CommonUtils.warmUp();
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return rc;
	}

	/**
	 * 设置聊天静默状态
	 * @param uid
	 * @param gid
	 * @param isquiet
	 * @return
	 */
	public final long setChatQuiet(final int uid, final int gid, final boolean isquiet) {
		long rc = 0;
		if (isquiet == true) {
			rc = upsertChatQuiet(uid, gid, 1);
		} else {
			rc = upsertChatQuiet(uid, gid, 0);
		}
		return rc;
	}

	/**
	 * Keyed by gid for groups and by uid otherwise. queryFirstInt returns -1 for no row, so an id
	 * of 0 or more leads to an update and -1 to an insert. Returns the updated count or the new
	 * row id.
	 */
	private synchronized long upsertChatQuiet(final int uid, final int gid, final int tmp) {
		long rc = 0;
		new StringBuilder("setQueit ").append("uid:").append(uid).append(" gid:").append(gid)
				.append(" isquiet:").append(tmp);
		CommonUtils.warmUp();
		try {
			final SQLiteDatabase db = getWritableDatabase();
			int mOwnerUid = getOwnerUid(db);
			String rfm = "";
			if (gid != 0) {
				rfm = "select _id from chat_quiet_list where owner = '" + mOwnerUid + "' and ";
				rfm += "gid ='" + gid + "'";
			} else {
				rfm = "select _id from chat_quiet_list where owner = '" + mOwnerUid + "' and ";
				rfm += "uid = '" + uid + "'";
			}
			int existId = queryFirstInt(db, rfm);
			boolean ccpAlready = existId >= 0;
			if (ccpAlready) {
				ContentValues cv = new ContentValues();
				cv.put("isquiet", tmp);
				String whereSql = "owner = " + mOwnerUid + " and _id = " + existId;
				rc = db.update("chat_quiet_list", cv, whereSql, null);
				CommonUtils.warmUp();
			} else {
				ContentValues cv = new ContentValues();
				cv.put("gid", gid);
				cv.put("uid", uid);
				cv.put("isquiet", tmp);
				cv.put("owner", mOwnerUid);
				rc = db.insert("chat_quiet_list", null, cv);
				CommonUtils.warmUp();
			}
		} catch (SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
		}
		return rc;
	}

	//---------------------------
	//-数据库初始化
	//---------------------------
	/**
	 * 重新设置数据库中的用户选项设置数据
	 * @param db
	 */
	private void resetUserSettingFlags(final SQLiteDatabase db) {
		// Upgrade step for versions 1 and 2: creates a default settings row for the owner if
		// missing, otherwise switches publicGroupMsg and hideContent off. It is skipped when the
		// global uid is 0, and works through the caller's handle so it can run inside onUpgrade.
		if (db != null) {
			int owner = this.getOwnerUid(db);
			if (owner != 0) {
				UserSetting setting = findUserSetting(db, owner);
				if (setting == null) {
					saveUserSetting(db, new UserSetting(), owner);
				} else {
					setting.publicGroupMsg = false;
					setting.hideContent = false;
					updateUserSettingOn(db, setting, owner);
				}
			}
		}
	}

	/**
	 * 修改博客列表，增加视频相关字段
	 * @param db
	 */
	private static void upgradeBlogVideoColumns(final SQLiteDatabase db) {
		// Adds the three video columns. SQLite's ALTER TABLE fails on a column that already
		// exists, so only the branches for versions 1 to 3 call this.
		if (db != null) {
			db.execSQL("ALTER TABLE blog_item ADD c_video TEXT");
			db.execSQL("ALTER TABLE blog_item ADD c_video_pic  TEXT");
			db.execSQL("ALTER TABLE blog_item ADD c_video_time TEXT");

		}
	}

	/**
	 * 创建发送队列表
	 * @param db
	 */
	private static void createSendQueueTable(final SQLiteDatabase db) {
		// Must stay identical to the send_queue_data statement in onCreate.
		if (db != null) {
			db.execSQL("create table send_queue_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER ,hashkey TEXT ,sendtime_ms TEXT ,time INTEGER ,count INTEGER ,send_status INTEGER ,data0 TEXT ,data1 TEXT ,data2 TEXT ,data3 TEXT ,data4 TEXT ,data5 TEXT ,data6 TEXT ,data7 TEXT ,data8 TEXT ,data9 TEXT ,data10 TEXT ,data11 TEXT ,data12 TEXT ,data13 TEXT ,data14 TEXT ,data15 TEXT ,data16 TEXT ,data17 TEXT ,data18 TEXT ,data19 TEXT ,data20 TEXT ,owner INTEGER );");
		}
	}

	/**
	 * 首页用户表增加blogblack字段
	 * @param db
	 */
	private static void addBlogBlackColumn(final SQLiteDatabase db) {
		// Called by every upgrade branch from 1 to 6.
		if (db != null) {
			db.execSQL("ALTER TABLE home_page_person ADD blogblack INTEGER");
		}
	}

	/**
	 * Brings a file at any version from 1 to 6 up to 7 on the helper's own handle. Each step uses
	 * db directly, because SQLiteOpenHelper does not allow the database to be reopened while it is
	 * upgrading.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		new StringBuilder("oldVersion: ").append(oldVersion).append(" newVersion: ").append(newVersion);
		CommonUtils.clearState();
		// There is no fall-through, so each branch lists every step from its version up to 7.
		// oldVersion 4 shares the version 5 steps.
		if (oldVersion == 1) {
			if (db != null) {
				// Version 1 lacks these columns, so they are added before saveUserName and
				// saveGlobalAux write into them.
				db.execSQL("ALTER TABLE global_setting ADD uname TEXT");
				db.execSQL("ALTER TABLE global_setting ADD face TEXT");
				db.execSQL("ALTER TABLE home_page_person ADD blogs INTEGER");
				db.execSQL("ALTER TABLE home_page_group ADD blogs INTEGER");
				if (settings == null) {
					settings = AppSettings.obtainInstance();
				}
				// Copies the name and face kept in preferences into global_setting, defaulting to
				// an empty string.
				saveUserName(db, settings.prefs.getString("KEY_USERNAME", ""));
				saveGlobalAux(db, settings.prefs.getString("KEY_FACE", ""));
			}
			// Reads the owner from the global row, which the lines above may have just created.
			resetUserSettingFlags(db);
			upgradeBlogVideoColumns(db);
			createSendQueueTable(db);
			addBlogBlackColumn(db);
		} else if (oldVersion == 2) {
			resetUserSettingFlags(db);
			upgradeBlogVideoColumns(db);
			createSendQueueTable(db);
			addBlogBlackColumn(db);
		} else if (oldVersion == 3) {
			upgradeBlogVideoColumns(db);
			createSendQueueTable(db);
			addBlogBlackColumn(db);
		} else if (oldVersion == 4 || oldVersion == 5) {
			createSendQueueTable(db);
			addBlogBlackColumn(db);
		} else if (oldVersion == 6) {
			addBlogBlackColumn(db);
		}
	}

	/**
	 * Waits out locks by retrying every 90 ms with no limit, so every caller blocks until the
	 * database opens; other exceptions still propagate. The retry loops elsewhere cover locks
	 * raised by later statements.
	 */
	@Override
	public final SQLiteDatabase getWritableDatabase() {
		while (true) {
			try {
				return super.getWritableDatabase();
			} catch (final SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
			try {
				Thread.sleep(90L);
			} catch (final InterruptedException localInterruptedException) {
			}
		}
	}

	/**
	 * The same unlimited lock wait, for the readable handle.
	 */
	@Override
	public final SQLiteDatabase getReadableDatabase() {
		while (true) {
			try {
				return super.getReadableDatabase();
			} catch (final SQLiteDatabaseLockedException localSQLiteDatabaseLockedException) {
			}
			try {
				Thread.sleep(90L);
			} catch (final InterruptedException localInterruptedException) {
			}
		}
	}
}
