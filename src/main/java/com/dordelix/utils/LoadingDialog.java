package com.dordelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;

/**
 * The app's dialogs: the loading (spinner) dialog kept in {@link #dialog}, and one prompt dialog at
 * a time (confirm, menu, input, share, temp chat, group closed) opened by the builders below.
 * Their buttons run the listener classes of this package, which close the prompt through
 * {@link #hide()} or {@link #dismiss()}.
 */
public final class LoadingDialog {

	/** The loading dialog of the last show; callers may attach an OnDismissListener to it. */
	public static Dialog dialog = null;

	/** The prompt dialog currently shown by a builder. */
	private static Dialog promptDialog = null;

	/** The prompt whose button is being handled, while its listener runs. */
	private static Dialog clickedDialog = null;

	private LoadingDialog() {
	}

	/**
	 * Shows the loading dialog with the text of messageResId (a default text when 0). The owner is
	 * the calling screen or listener.
	 */
	public static Dialog show(Context context, Object owner, int messageResId, boolean cancelable) {
		if (dialog != null) {
			close(dialog);
			dialog = null;
		}
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getString(messageResId != 0 ? messageResId : R.string.loadingdialog_loading));
		progress.setIndeterminate(true);
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(cancelable);
		dialog = progress;
		progress.show();
		return progress;
	}

	/**
	 * Closes the loading dialog. Called from a prompt's button, it also closes that prompt, and a
	 * prompt the button's callback has just opened stays; otherwise an open prompt stays.
	 */
	public static void dismiss() {
		if (dialog != null) {
			close(dialog);
			dialog = null;
		}
		if (clickedDialog != null) {
			hide();
		}
	}

	/**
	 * Closes only the prompt dialog; a loading dialog stays.
	 */
	public static void hide() {
		if (clickedDialog != null) {
			close(clickedDialog);
			if (promptDialog == clickedDialog) {
				promptDialog = null;
			}
			return;
		}
		if (promptDialog != null) {
			close(promptDialog);
			promptDialog = null;
		}
	}

	/**
	 * Title (none when 0), message and two buttons: the first runs onFirstState(data), the second
	 * onSecondState(data); both then hide the prompt.
	 */
	public static Dialog showConfirmDialog(Context context, Object data, ThreeStateListener listener,
			int titleRes, int messageRes, int button1Res, int button2Res) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		addTitle(root, titleRes);
		if (messageRes != 0) {
			addMessage(root, context.getString(messageRes));
		}
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, button1Res, new RunCallbackAAndHideListener(listener, data));
		addButton(dlg, buttons, button2Res, new RunCallbackBAndHideListener(listener, data));
		return showPrompt(dlg, root);
	}

	/**
	 * Message made of the prefix text, name and suffix text. Cancel runs onFirstState(), OK runs
	 * onSecondState(data).
	 */
	public static Dialog showConfirmDialog(Context context, Object data, TwoStateListener listener,
			int titleRes, int messagePrefixRes, String name, int messageSuffixRes, int okRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		addTitle(root, titleRes);
		StringBuilder message = new StringBuilder();
		if (messagePrefixRes != 0) {
			message.append(context.getString(messagePrefixRes));
		}
		if (name != null) {
			message.append(name);
		}
		if (messageSuffixRes != 0) {
			message.append(context.getString(messageSuffixRes));
		}
		addMessage(root, message.toString());
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, android.R.string.cancel, new DismissSafeClickListener(listener, data, dlg));
		addButton(dlg, buttons, okRes, new DismissSafeAcceptClickListener(listener, data, dlg));
		return showPrompt(dlg, root);
	}

	/**
	 * The given message with cancel (onFirstState(data)) and OK (onSecondState(data)).
	 */
	public static Dialog showConfirmDialog(Context context, Object data, ThreeStateListener listener,
			String message) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		addMessage(root, message);
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, android.R.string.cancel, new CallbackClickListener(listener, data));
		addButton(dlg, buttons, android.R.string.ok, new ButtonCallbackClickListener(listener, data));
		return showPrompt(dlg, root);
	}

	/**
	 * A one-item menu: the item runs onSecondState(data), cancel runs onFirstState().
	 */
	public static Dialog showMenu(Context context, Object data, TwoStateListener listener, int itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		addItem(dlg, root, itemRes, new DismissSafeAcceptClickListener(listener, data, dlg));
		addItem(dlg, root, android.R.string.cancel, new DismissSafeClickListener(listener, data, dlg));
		return showPrompt(dlg, root);
	}

	/**
	 * A menu of one to three items running onFirstState, onSecondState and onThirdState(data).
	 */
	public static Dialog showMenu(Context context, Object data, ThreeStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = new View.OnClickListener[] {
				new RunCallbackAAndDismissListener(listener, data),
				new RunCallbackBAndDismissListener2(listener, data),
				new RunCallbackCAndDismissListener(listener, data) };
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new DismissOnlyClickListener());
		return showPrompt(dlg, root);
	}

	/**
	 * The four report reasons; each passes data, or the reason's text when data is null.
	 */
	public static Dialog showComplainDialog(Context context, Object data, FourStateListener listener,
			int reason1Res, int reason2Res, int reason3Res, int reason4Res) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		addItem(dlg, root, reason1Res, new DialogActionAListener(data, reason1Res, listener, dlg));
		addItem(dlg, root, reason2Res, new DialogActionBListener(data, reason2Res, listener, dlg));
		addItem(dlg, root, reason3Res, new DialogActionCListener(data, reason3Res, listener, dlg));
		addItem(dlg, root, reason4Res, new DialogActionDListener(data, reason4Res, listener, dlg));
		addItem(dlg, root, android.R.string.cancel, new DismissDialogListener2(dlg));
		return showPrompt(dlg, root);
	}

	public static Dialog showMenu(Context context, Object data, FiveStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = new View.OnClickListener[] {
				new DialogOptionOneListener(listener, data, dlg),
				new DialogOptionTwoListener(listener, data, dlg),
				new DialogOptionThreeListener(listener, data, dlg),
				new DialogOptionFourListener(listener, data, dlg),
				new DialogOptionFiveListener(listener, data, dlg) };
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new DismissDialogListener(dlg));
		return showPrompt(dlg, root);
	}

	public static Dialog showMenu(Context context, Object data, SixStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = sixActions(listener, data);
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new DismissLoadingListener());
		return showPrompt(dlg, root);
	}

	public static Dialog showMenu(Context context, Object data, SevenStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = new View.OnClickListener[] {
				new ShowingDialogOptionOneListener(listener, data, dlg),
				new ShowingDialogOptionTwoListener(listener, data, dlg),
				new ShowingDialogOptionThreeListener(listener, data, dlg),
				new ShowingDialogOptionFourListener(listener, data, dlg),
				new ShowingDialogOptionFiveListener(listener, data, dlg),
				new ShowingDialogOptionSixListener(listener, data, dlg),
				new ShowingDialogOptionSevenListener(listener, data, dlg) };
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new ShowingDialogCloser(dlg));
		return showPrompt(dlg, root);
	}

	public static Dialog showMenu(Context context, Object data, EightStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = new View.OnClickListener[] {
				new ServiceOptionOneListener(listener, data, dlg),
				new ServiceOptionTwoListener(listener, data, dlg),
				new ServiceOptionThreeListener(listener, data, dlg),
				new ServiceOptionFourListener(listener, data, dlg),
				new ServiceOptionFiveListener(listener, data, dlg),
				new ServiceOptionSixListener(listener, data, dlg),
				new ServiceOptionSevenListener(listener, data, dlg),
				new ServiceOptionEightListener(listener, data, dlg) };
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new ShowingDialogDismisser(dlg));
		return showPrompt(dlg, root);
	}

	public static Dialog showMenu(Context context, Object data, NineStateListener listener, int... itemRes) {
		Dialog dlg = newPrompt(context, true);
		LinearLayout root = newContent(context);
		View.OnClickListener[] actions = new View.OnClickListener[] {
				new ConfirmOptionOneListener(listener, data, dlg),
				new ConfirmOptionTwoListener(listener, data, dlg),
				new ConfirmOptionThreeListener(listener, data, dlg),
				new ConfirmOptionFourListener(listener, data, dlg),
				new ConfirmOptionFiveListener(listener, data, dlg),
				new ConfirmOptionSixListener(listener, data, dlg),
				new ConfirmOptionSevenListener(listener, data, dlg),
				new ConfirmHandlerClickListener(listener, data, dlg),
				new CancelHandlerClickListener(listener, data, dlg) };
		addItems(dlg, root, itemRes, actions);
		addItem(dlg, root, android.R.string.cancel, new DismissShowingDialogListener(dlg));
		return showPrompt(dlg, root);
	}

	/**
	 * A text input (at most 1500 GBK bytes). With textIsValue the text fills the field, otherwise
	 * it is the field's hint; without showInput there is no field and the text is the message.
	 * Cancel runs onFirstState(null), OK onSecondState(the entered text); the callbacks close it.
	 */
	public static Dialog showInputDialog(Context context, ThreeStateListener listener, int titleRes,
			int cancelRes, int okRes, String text, boolean showInput, boolean textIsValue, boolean cancelable) {
		Dialog dlg = newPrompt(context, cancelable);
		LinearLayout root = newContent(context);
		addTitle(root, titleRes);
		EditText editText = new EditText(context);
		editText.setFilters(new InputFilter[] { new LengthLimitInputFilter() });
		if (showInput) {
			if (textIsValue) {
				editText.setText(text);
				editText.setSelection(editText.getText().length());
			} else {
				editText.setHint(text);
			}
		} else {
			addMessage(root, text);
			editText.setVisibility(View.GONE);
		}
		root.addView(editText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, cancelRes, new HideSoftInputAndCallbackListener(editText, listener));
		addButton(dlg, buttons, okRes, new SendTextClickListener(editText, listener));
		showPrompt(dlg, root);
		if (showInput) {
			editText.requestFocus();
			editText.post(new ShowKeyboardRunnable(editText));
		}
		return dlg;
	}

	/**
	 * "Share to my diary": the post's thumbnail, text and voice mark, and a comment field. Send
	 * posts the share (hid when above 0, else the diary id cid) with the comment.
	 */
	public static Dialog showShareDialog(BaseActivity activity, String cid, int hid, String imageUrl,
			String text, String audio) {
		Dialog dlg = newPrompt(activity, true);
		LinearLayout root = newContent(activity);
		addTitle(root, R.string.share_to_myblog);
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView thumbnail = new ImageView(activity);
			int size = (int) DensityUtil.dipToPx(activity, 60.0F);
			root.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
			ImageFileCache.showImageAsync(thumbnail, R.drawable.default_po_imgthumb, imageUrl + "_s",
					new AvatarLoadCallback(activity, thumbnail, imageUrl));
		}
		if (!TextUtils.isEmpty(text)) {
			addMessage(root, text);
		}
		if (!TextUtils.isEmpty(audio)) {
			addMessage(root, activity.getString(R.string.loadingdialog_share_audio));
		}
		EditText editText = new EditText(activity);
		editText.setHint(R.string.loadingdialog_share_comment_hint);
		editText.setFilters(new InputFilter[] { new LengthLimitInputFilter() });
		root.addView(editText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, android.R.string.cancel, new HideKeyboardDismissListener(activity, editText, dlg));
		addButton(dlg, buttons, R.string.loadingdialog_share_send, new ShareBlogClickListener(activity, hid, cid, editText, dlg));
		showPrompt(dlg, root);
		editText.requestFocus();
		editText.post(new ShowKeyboardRunnable(editText));
		return dlg;
	}

	/**
	 * Who may pull me into temporary group chats. From the settings screen: four radio options
	 * (values 1 to 4), saved by OK. From the inform list: the options of R.array.reject_invite,
	 * option k handed to the listener's k-th state with the row holder.
	 */
	public static Dialog showTempChatDialog(Activity activity, boolean fromInform, Object holder,
			SixStateListener listener) {
		Dialog dlg = newPrompt(activity, true);
		LinearLayout root = newContent(activity);
		String[] options = activity.getResources().getStringArray(R.array.reject_invite);
		TextView title = addTitle(root, R.string.loadingdialog_tempchat_title);
		if (fromInform) {
			View.OnClickListener[] actions = sixActions(listener, holder);
			for (int i = 0; i < options.length && i < actions.length; i++) {
				addItem(dlg, root, options[i], actions[i]);
			}
			addItem(dlg, root, activity.getString(android.R.string.cancel), new DismissLoadingListener());
			return showPrompt(dlg, root);
		}
		int fwTempChat = 1;
		DordelixDatabase db = DordelixDatabase.getInstance();
		if (db != null) {
			UserSetting setting = db.findUserSettingByOwner(db.myUid);
			if (setting != null) {
				fwTempChat = setting.fwTempChat;
			}
		}
		RadioGroup radioGroup = new RadioGroup(activity);
		radioGroup.setOrientation(RadioGroup.VERTICAL);
		int[] ids = new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3 };
		for (int i = 0; i < ids.length && i < options.length; i++) {
			RadioButton radio = new RadioButton(activity);
			radio.setId(ids[i]);
			radio.setText(options[i]);
			radioGroup.addView(radio);
		}
		if (fwTempChat >= 1 && fwTempChat <= ids.length) {
			radioGroup.check(ids[fwTempChat - 1]);
		}
		radioGroup.setOnCheckedChangeListener(new NoOpCheckedChangeListener());
		radioGroup.setOnClickListener(new NoOpClickListener());
		title.setOnClickListener(new EmptyOnClickListener());
		root.setOnClickListener(new EmptyClickListener());
		root.addView(radioGroup);
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, android.R.string.cancel, new DismissDialogClickListener(dlg));
		addButton(dlg, buttons, android.R.string.ok, new PushSettingClickListener(activity, radioGroup, dlg));
		dlg.setOnDismissListener(new NoOpDismissListener());
		return showPrompt(dlg, root);
	}

	/**
	 * Tells that the group is closed; "view group" opens the group's info screen.
	 */
	public static Dialog showGroupClosed(Activity activity, int groupId, Activity owner) {
		Dialog dlg = newPrompt(activity, true);
		LinearLayout root = newContent(activity);
		addMessage(root, activity.getString(R.string.loadingdialog_group_closed));
		LinearLayout buttons = addButtonRow(root);
		addButton(dlg, buttons, R.string.loadingdialog_group_closed_view, new OpenGroupInfoClickListener(activity, groupId));
		addButton(dlg, buttons, android.R.string.ok, new CloseDialogClickListener());
		return showPrompt(dlg, root);
	}

	private static View.OnClickListener[] sixActions(SixStateListener listener, Object data) {
		return new View.OnClickListener[] {
				new ActionOneClickListener(listener, data),
				new ActionTwoClickListener(listener, data),
				new ActionThreeClickListener(listener, data),
				new ActionFourClickListener(listener, data),
				new ActionFiveClickListener(listener, data),
				new ActionSixClickListener(listener, data) };
	}

	private static void close(Dialog d) {
		try {
			if (d.isShowing()) {
				d.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private static Dialog newPrompt(Context context, boolean cancelable) {
		Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setCancelable(cancelable);
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	private static LinearLayout newContent(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) DensityUtil.dipToPx(context, 16.0F);
		root.setPadding(padding, padding, padding, padding);
		return root;
	}

	/** Replaces the prompt shown before (one prompt at a time) and shows this one. */
	private static Dialog showPrompt(Dialog dlg, LinearLayout root) {
		ScrollView scroll = new ScrollView(root.getContext());
		scroll.addView(root);
		dlg.setContentView(scroll);
		if (promptDialog != null && promptDialog != dlg) {
			close(promptDialog);
		}
		promptDialog = dlg;
		dlg.show();
		return dlg;
	}

	private static TextView addTitle(LinearLayout root, int titleRes) {
		TextView title = new TextView(root.getContext());
		if (titleRes != 0) {
			title.setText(titleRes);
			title.setTextSize(18.0F);
		} else {
			title.setVisibility(View.GONE);
		}
		root.addView(title);
		return title;
	}

	private static void addMessage(LinearLayout root, String message) {
		TextView text = new TextView(root.getContext());
		text.setText(message);
		int padding = (int) DensityUtil.dipToPx(root.getContext(), 8.0F);
		text.setPadding(0, padding, 0, padding);
		root.addView(text);
	}

	private static LinearLayout addButtonRow(LinearLayout root) {
		LinearLayout row = new LinearLayout(root.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static void addButton(Dialog dlg, LinearLayout row, int textRes, View.OnClickListener listener) {
		Button button = new Button(row.getContext());
		button.setText(textRes);
		button.setOnClickListener(new PromptButtonListener(dlg, listener));
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
	}

	private static void addItems(Dialog dlg, LinearLayout root, int[] itemRes, View.OnClickListener[] actions) {
		for (int i = 0; i < itemRes.length && i < actions.length; i++) {
			addItem(dlg, root, itemRes[i], actions[i]);
		}
	}

	private static void addItem(Dialog dlg, LinearLayout root, int textRes, View.OnClickListener listener) {
		addItem(dlg, root, root.getContext().getString(textRes), listener);
	}

	private static void addItem(Dialog dlg, LinearLayout root, String text, View.OnClickListener listener) {
		Button item = new Button(root.getContext());
		item.setText(text);
		item.setOnClickListener(new PromptButtonListener(dlg, listener));
		root.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Runs a prompt button's listener with that prompt marked as the one being clicked, so the
	 * hide()/dismiss() the listener ends with closes this prompt and not one its callback opened.
	 */
	private static final class PromptButtonListener implements View.OnClickListener {
		private final Dialog owner;
		private final View.OnClickListener target;

		PromptButtonListener(Dialog owner, View.OnClickListener target) {
			this.owner = owner;
			this.target = target;
		}

		@Override
		public final void onClick(View v) {
			Dialog outer = clickedDialog;
			clickedDialog = owner;
			try {
				target.onClick(v);
			} finally {
				clickedDialog = outer;
			}
		}
	}
}
