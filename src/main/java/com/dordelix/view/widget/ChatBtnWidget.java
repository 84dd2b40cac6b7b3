/*
 * Chat input bar that switches between a text box and a press-and-hold voice button. It toggles an
 * emotion panel and a menu of extra actions, and launches pickers for images, the camera, a
 * location and a contact. Touches on the voice button drive setVoiceState, a small state machine
 * held in voiceState. That machine starts and stops the VoiceRecorder and a one-second Timer, then
 * hands the finished audio to the ChatBtnCallbacks listener. Pickers start through the hosting
 * Activity's startActivityForResult, so that Activity has to forward its results to
 * handleActivityResult, which handles codes 3001, 3002, 3003 and 3005.
 */
package com.dordelix.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.GeoPoint;
import com.dordelix.ui.chat.SelectLocationActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.VoiceRecorder;
import com.dordelix.view.EmotionEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ChatBtnWidget extends VoiceWidget
{
    /**
     * Camera shots are written here: the public DCIM folder at the root of external storage,
     * joined with a plain slash.
     */
    private static final File photoDir = new File(
            Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
    /**
     * Static, so every instance shares it; DOWN sets it true and UP sets it false, while CANCEL
     * leaves it unchanged.
     */
    public static boolean recording = false;

    public EmotionEditText messageInput;
    public View recordHintView;
    /**
     * Current voice state, read by onTouchEvent to decide which state a touch moves to next.
     */
    public int voiceState;

    public TextView recordDurationText;
    public File photoFile;

    public String photoPath;
    /**
     * Seconds counted for the current take; states 1 and 2 reset it to 0, and state 5 sends audio
     * only when it is above 0.
     */
    int recordSeconds;
    public View pressToRecordView;
    /**
     * Subtracted from the button's window y when onTouchEvent builds the DOWN hit box.
     */
    int windowOffset;
    public static int maxRecordDuration = 1000;

    ChatBtnCallbacks listener;
    /**
     * Filled by getLocationInWindow on each DOWN: index 0 holds x and index 1 holds y.
     */
    private int[] buttonLocation = new int[2];
    /**
     * Tells which container is showing; Text at start, matching the audio container that onInit
     * hides.
     */
    private ChatMessageType inputMode = ChatMessageType.Text;
    private View audioInputContainer;
    private View textInputContainer;
    private LinearLayout recordButton;
    private TextView voiceBtnText;
    View sendResourceBtn;
    Button sendTextBtn;
    private View moreContainer;
    String recordingHint;
    boolean audioReady = false;
    /**
     * Set only by hidePlusButton; it picks the push_to_comment label and makes sendTextMessage
     * close the emotion panel.
     */
    boolean commentMode = false;
    private View lastResourceView;
    VoiceRecorder audioRecorder = null;
    View emotionList;
    private EmotionPanel emotionPanel;
    private byte[] recordBuffer;
    /**
     * Path of the last stopped recorder, copied before stopRecording drops audioRecorder, and sent
     * with the second count in state 5.
     */
    String lastAudioPath;
    Timer recordTimer;
    TimerTask recordTimerTask;
    View rootView;
    Handler uiHandler = new TimerHandler(this);
    
    /**
     * showKeyboard calls onDismiss directly, so a listener has to be set before text mode can show
     * the keyboard.
     */
    public final void setListener(ChatBtnCallbacks listener)
    {
        this.listener = listener;
    }

    public ChatBtnWidget(Context context)
    {
        super(context);
    }

    public ChatBtnWidget(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    /**
     * Builds the view tree and wires the controls; later steps read fields set by earlier ones, so
     * the order matters.
     */
    @Override
    protected final void onInit()
    {
        // Read once here and used as the prefix of the duration label in updateRecordDuration.
        recordingHint = context.getResources().getString(R.string.chat_audio_recording_info);

        CommonUtils.clearState();
        // Inflating with this widget as the root attaches the layout to it and returns the widget
        // itself, so rootView and this find the same children.
        rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.widget_chat_btn, this);
        recordButton = (LinearLayout) findViewById(R.id.btn_record);
        // post runs ChatBtnLocationUpdater later on the UI thread, after onInit has returned.
        rootView.post(new ChatBtnLocationUpdater(this));
        voiceBtnText = (TextView) findViewById(R.id.voiceBtnText);
        sendResourceBtn = findViewById(R.id.btn_send_resource);
        sendTextBtn = (Button) findViewById(R.id.btn_send_text);
        sendTextBtn.setOnClickListener(new ChatBtnSwitchClickListener(this));
        findViewById(R.id.btn_audio).setOnClickListener(new FirstActionClickListener(this));
        findViewById(R.id.btn_send_resource).setOnClickListener(new SecondActionClickListener(this));
        findViewById(R.id.btn_send_resource2).setOnClickListener(new ThirdActionClickListener(this));
        findViewById(R.id.btn_text).setOnClickListener(new FourthActionClickListener(this));
        findViewById(R.id.btn_switch_exp_text).setOnClickListener(new FifthActionClickListener(this));
        messageInput = (EmotionEditText) findViewById(R.id.message);
        messageInput.addTextChangedListener(new InputTextWatcher(this));
        messageInput.setOnClickListener(new SendClickListener(this));
        textInputContainer = findViewById(R.id.container_input_text);
        audioInputContainer = findViewById(R.id.container_record_audio);
        audioInputContainer.setVisibility(View.GONE);
        // voiceState starts at 0, so this runs the idle branch once: any recorder is stopped and
        // the counters are cleared. The voice views must already be set if container is non-null.
        setVoiceState(1, true);
        emotionList = rootView.findViewById(R.id.emotion_list);
        emotionPanel = new EmotionPanel(context, emotionList);
        emotionPanel.setEmotionListener(new FaceKeyListener(this));
        // Has to follow the creation of emotionPanel, since hideEmotionPanel calls it and resets
        // the face icon.
        hideEmotionPanel();
        moreContainer = rootView.findViewById(R.id.chat_widget_more_id);
        CommonUtils.clearState();
        moreContainer.findViewById(R.id.buttonMorePic).setOnClickListener(new SendPictureClickListener(this));
        moreContainer.findViewById(R.id.ButtonMoreCamera).setOnClickListener(new SendCameraClickListener(this));
        moreContainer.findViewById(R.id.ButtonMoreFriends).setOnClickListener(new EmptyClickListener(this));
        moreContainer.findViewById(R.id.ButtonMoreGift).setOnClickListener(new WidgetActionClickListener(this));
        moreContainer.findViewById(R.id.ButtonMoreLocation).setOnClickListener(new SendLocationClickListener(this));
        // setOnClickListener replaces the listener set a few lines above, so
        // ChatBtnToolClickListener is the one that handles ButtonMoreFriends.
        moreContainer.findViewById(R.id.ButtonMoreFriends).setOnClickListener(new ChatBtnToolClickListener(this));
        // The extra-actions menu starts hidden; the resource buttons toggle it in onButtonClick.
        moreContainer.setVisibility(View.GONE);
    }

    /**
     * Cancels the timer and its task, then stops the recorder and drops it after copying its file
     * path; each step is skipped when its field is null, so a second call leaves lastAudioPath as
     * it was.
     */
    public final void stopRecording()
    {
        if (recordTimer != null)
        {
            recordTimer.cancel();
        }
        if (recordTimerTask != null)
        {
            recordTimerTask.cancel();
        }
        if (audioRecorder != null)
        {
            lastAudioPath = audioRecorder.filePath;
            audioRecorder.stopRecording();
            audioRecorder = null;
        }
    }

    /**
     * Trims the box and sends only non-empty text, so a box of spaces sends nothing; the box is
     * not cleared here, and in comment mode the emotion panel closes either way.
     */
    static void sendTextMessage(ChatBtnWidget widget)
    {
        String text = widget.messageInput.getText().toString().trim();
        if (text.length() > 0 && widget.listener != null)
        {
            widget.listener.onTextSend(text);
        }
        if (widget.commentMode)
        {
            widget.hideEmotionPanel();
        }
    }

    /**
     * The same trimmed text that sendTextMessage checks before sending.
     */
    public final String getInputText()
    {
        return messageInput.getText().toString().trim();
    }

    public final void setInputText(String text)
    {
        messageInput.setText(messageInput.spanEmotions(text));
    }

    /**
     * Dispatches on the tapped view's id; the mode switches do nothing when that mode is already
     * active, and other ids fall to default.
     */
    public final void onButtonClick(View view)
    {
        new StringBuilder("onClick:").append(view.getId());
        CommonUtils.clearState();
        switch (view.getId())
        {
            case R.id.btn_audio:
                if (inputMode != ChatMessageType.Audio)
                {
                    inputMode = ChatMessageType.Audio;
                    textInputContainer.setVisibility(View.GONE);
                    audioInputContainer.setVisibility(View.VISIBLE);
                    hideEmotionPanel();
                    hideKeyboard();
                    hideMoreMenu();
                }
                break;

            // Both resource buttons share this branch; the tapped one is kept in lastResourceView
            // and the menu visibility flips, so a second tap closes it.
            case R.id.btn_send_resource:
            case R.id.btn_send_resource2:
                lastResourceView = view;
                hideEmotionPanel();
                hideKeyboard();
                if (listener != null)
                {
                    listener.onShow();
                }
                if (moreContainer.getVisibility() == View.VISIBLE)
                {
                    moreContainer.setVisibility(View.GONE);
                } else
                {
                    moreContainer.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_text:
                if (inputMode != ChatMessageType.Text)
                {
                    inputMode = ChatMessageType.Text;
                    textInputContainer.setVisibility(View.VISIBLE);
                    audioInputContainer.setVisibility(View.GONE);
                    showKeyboard();
                    hideMoreMenu();
                }
                break;

            // An open panel gives way to the keyboard; otherwise the keyboard and menu close, the
            // listener gets onHide, the panel shows and the icon changes.
            case R.id.btn_switch_exp_text:
                if (emotionPanel.isShowing())
                {
                    hideEmotionPanel();
                    showKeyboard();
                } else
                {
                    CommonUtils.warmUp();
                    hideKeyboard();
                    hideMoreMenu();
                    if (listener != null)
                    {
                        listener.onHide();
                    }
                    emotionPanel.show();
                    ((ImageView) findViewById(R.id.btn_switch_exp_text)).setImageResource(R.drawable.check_touxiangbk);

                    if (listener != null)
                    {
                        // Posted after show so LayoutHeightRunnable runs in a later message, and
                        // only when a listener is set.
                        emotionPanel.post(new LayoutHeightRunnable(this));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Closes the panel, keyboard and menu together; text or voice mode stays as it is.
     */
    public final void hideAllPanels()
    {
        hideEmotionPanel();
        hideKeyboard();
        hideMoreMenu();
    }

    /**
     * Hides the panel and restores the btn_face icon; PanelRunnable is posted only when a listener
     * is set, matching the post on the show path.
     */
    public final void hideEmotionPanel()
    {
        emotionPanel.hide();
        ((ImageView) findViewById(R.id.btn_switch_exp_text)).setImageResource(R.drawable.btn_face);
        if (listener != null)
        {
            emotionPanel.post(new PanelRunnable(this));
        }
    }

    /**
     * Uses messageInput's window token, so it acts on the window the input is attached to.
     */
    private void hideKeyboard()
    {
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(
                messageInput.getWindowToken(), 0);
    }

    /**
     * Acts only in text mode: focuses the input, toggles the soft keyboard, which hides it again
     * if it was already up, and then calls onDismiss.
     */
    private void showKeyboard()
    {
        if (inputMode == ChatMessageType.Text)
        {
            messageInput.requestFocus();
            ((InputMethodManager) context.getSystemService("input_method")).toggleSoftInput(1, 1);
            listener.onDismiss();
        }
    }

    /**
     * widget.context must be an Activity, as the cast shows; the SuggestActivity result returns
     * under request code 3005 and reaches onSendMessage.
     */
    static void openSuggestActivity(ChatBtnWidget widget)
    {
        Intent intent = new Intent(widget.context, SuggestActivity.class);
        intent.putExtra("INTENT_INTEGER", 1);
        ((Activity) widget.context).startActivityForResult(intent, 3005);
    }
    
    /**
     * Opens the system picker over external images; the chosen item comes back as a content Uri
     * under request code 3001.
     */
    @SuppressLint("OnClick")
    public void onBtnSendPictureClick(View view)
    {
        hideMoreMenu();
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, 3001);
    }
 
   
    /**
     * Names a file from the current time, keeps it as both File and full path, and asks the camera
     * to write there; the path is read back when code 3002 returns.
     */
    public void onBtnSendCameraClick(View view)
    {
        hideMoreMenu();
        Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted, so it is literal text followed by the date and time to the second; two
        // shots in the same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        photoPath =  formatter.format(date) + ".jpg";
        // photoFile is built from the bare name before the next line turns photoPath into the full
        // path; swapping them would put the directory into the path twice.
        photoFile = new File(photoDir, this.photoPath);
        photoPath = photoDir + "/" + photoPath;

        new StringBuilder("onBtnSendCameraClick mCurrentPhotoFile:").append(photoFile).append(" mCurrentPhtoFilePath:").append(photoPath);
        CommonUtils.clearState();
       
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // "output" is the extra the camera reads as its target file, given here as a file Uri.
        intent.putExtra("output", Uri.fromFile(photoFile));
        ((Activity)context).startActivityForResult(intent, 3002);
    }

    /**
     * Forwards to onClose only when a listener is set.
     */
    static void notifyMoreAction(ChatBtnWidget widget)
    {
        if (widget.listener != null)
        {
            widget.listener.onClose();
        }
    }
    
    /**
     * The chosen city and point come back under request code 3003.
     */
    public void onBtnSendLocationClick(View view)
    {
        hideMoreMenu();
        Intent intent = new Intent(context, SelectLocationActivity.class);
        ((Activity) context).startActivityForResult(intent, 3003);
    }

    /**
     * Only RESULT_OK results for codes 3001, 3002, 3003 and 3005 are handled; anything else is
     * ignored.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(requestCode == 3001 && resultCode==Activity.RESULT_OK) {
            if (intent != null)
            {
                Context ctx = context;
                Uri data = intent.getData();
                String filePath;
                // Resolve the picked image's path on disk
                if (ctx != null && data != null)
                {
                    ContentResolver resolver = ctx.getContentResolver();
                    if (resolver != null)
                    {
                        // Reads the "_data" column of the picked Uri; when the context, Uri,
                        // resolver or cursor is missing, an empty path is passed on instead.
                        Cursor cursor = resolver.query(data, new String[]{"_data"}, null, null, null);
                        if (cursor != null)
                        {
                            // Only the first row is read, and the cursor is closed straight after.
                            cursor.moveToFirst();
                            filePath = cursor.getString(cursor.getColumnIndex("_data"));
                            cursor.close();
                        } else
                        {
                            filePath = "";
                        }
                    } else
                    {
                        filePath = "";
                    }
                } else
                {
                    filePath = "";
                }
                if (listener != null)
                {
                    // Receives the file path, or the empty string when it could not be resolved.
                    listener.onDraftChanged(filePath);
                }
            } 
        } else if (requestCode == 3002 && resultCode == Activity.RESULT_OK){
            if (listener != null) {
                  
                new StringBuilder("mCurrentPhotoFile:").append(photoFile).append(" mCurrentPhtoFilePath:").append(photoPath);
                CommonUtils.clearState();
                // The camera result carries no path, so the one stored by onBtnSendCameraClick is
                // sent.
                listener.onInputChanged(photoPath);
                
            }
        } else if (requestCode == 3003 && resultCode == Activity.RESULT_OK) { 
                  if (listener != null && intent != null) {
                      String cityname = intent.getStringExtra("INTENT_LOCATION_CITY");
                      GeoPoint mLocation = (GeoPoint) intent.getSerializableExtra("INTENT_LOCATION_LATLNG");
                      new StringBuilder("cityName:").append(cityname).append(" lat:").append(mLocation.longitude).append(" lng:").append(mLocation.latitude);
                      CommonUtils.clearState();
                      // Both extras have to be present, since the GeoPoint is read before the
                      // call; city and point go to onSendFace as they are.
                      listener.onSendFace(cityname, mLocation);
               }
        } else if (requestCode == 3005 && resultCode == Activity.RESULT_OK && intent != null && listener != null) {
            // The picked Contact comes back as a Serializable under INTENT_OBJ.
            Contact homies = (Contact) intent.getSerializableExtra("INTENT_OBJ");
            listener.onSendMessage(homies);
        }
    }

    /**
     * Ids of 0 or less leave the current label in place.
     */
    public final void setSendButtonText(int resourceId)
    {
        if (resourceId > 0)
        {
            sendTextBtn.setText(resourceId);
        }
    }

    public final void disableSendButton()
    {
        sendTextBtn.setEnabled(false);
        sendTextBtn.setTextColor(-7829368);
    }

    public final void hideAudioButton()
    {
        findViewById(R.id.btn_audio).setVisibility(View.GONE);
    }

    /**
     * Comment bar: hides both resource buttons and keeps them hidden (InputTextWatcher reads
     * commentMode), and the voice button reads push_to_comment.
     */
    public final void hidePlusButton()
    {
        commentMode = true;
        sendResourceBtn.setVisibility(View.GONE);
        findViewById(R.id.btn_send_resource2).setVisibility(View.GONE);
    }

    public final void hidePictureButton()
    {
        findViewById(R.id.buttonMorePic).setVisibility(View.GONE);
    }

    public final void setHint(int resId)
    {
        messageInput.setHint(resId);
    }

    /**
     * Puts the send button where the resource button was, and sets audioReady.
     */
    public final void showSendTextButton()
    {
        audioReady = true;
        if (sendResourceBtn != null)
        {
            sendResourceBtn.setVisibility(View.GONE);
        }
        if (sendTextBtn != null)
        {
            sendTextBtn.setVisibility(View.VISIBLE);
        }
    }

    final void hideMoreMenu()
    {
        moreContainer.setVisibility(View.GONE);
    }

    /**
     * The label is the recording hint, a space, the second count and a double quote; for second 3
     * it ends in 3".
     */
    public final void updateRecordDuration(int second)
    {
        recordDurationText.setText((new StringBuilder(String.valueOf(recordingHint))).append(" ").append(second)
                .append("\"").toString());
    }

    /**
     * Enters state 5, which sends or discards the take and then returns to idle.
     */
    static void finishRecording(ChatBtnWidget widget)
    {
        widget.setVoiceState(5, true);
    }

    // States: 1 idle, 2 recording, 3 release cancels, 4 release sends, 5 send and go back to idle
    final void setVoiceState(int state, boolean record)
    {
        // Runs once for a new state and does nothing when state equals voiceState; only case 5
        // loops again, into state 1 with record false, so the idle branch does not stop the
        // recorder a second time.
        while (state != voiceState)
        {
            voiceState = state;
            switch (state)
            {
            // Idle: optionally stops recording, shows container with the press-to-record and hint
            // views hidden, clears the counters and restores the button look and label.
            case 1:
                if (record)
                {
                    stopRecording();
                }
                // container comes from VoiceWidget and is checked only here; states 2 to 5 need it
                // set.
                if (container != null)
                {
                    container.setVisibility(View.VISIBLE);
                    pressToRecordView.setVisibility(View.GONE);
                    recordHintView.setVisibility(View.GONE);
                }
                recordSeconds = 0;
                recordBuffer = null;
                recordButton.setBackgroundResource(R.drawable.chat_comment_sendbtn);
                voiceBtnText.setText(commentMode ? R.string.push_to_comment : R.string.push_to_chat);
                break;

            // Starts a new recorder and a daemon Timer whose HeartbeatTimerTask first fires after
            // one second and then every second.
            case 2:
                recordSeconds = 0;
                updateRecordDuration(recordSeconds);
                audioRecorder = new VoiceRecorder();
                audioRecorder.startRecording();
                recordTimerTask = new HeartbeatTimerTask(this);
                recordTimer = new Timer(true);
                recordTimer.schedule(recordTimerTask, 1000L, 1000L);
                voiceBtnText.setText(R.string.chat_audio_release_end);
                titleText.setText(R.string.chat_audio_slide_cancel_info);
                recordButton.setBackgroundResource(R.drawable.chat_comment_sendbtn_down);
                recordHintView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                if (listener != null)
                {
                }
                break;

            // Send: with seconds above 0, a listener and a live recorder, it stops the recorder
            // and passes its path and seconds to onTextSendWithCount; at 0 seconds it stops and
            // shows the too-short toast.
            case 5:
                recordButton.setBackgroundResource(R.drawable.chat_comment_sendbtn);
                if (commentMode)
                {
                    voiceBtnText.setText(R.string.push_to_comment);
                } else
                {
                    voiceBtnText.setText(R.string.push_to_chat);
                }
                container.setVisibility(View.GONE);
                if (recordSeconds > 0)
                {
                    if (listener != null)
                    {
                         
                        if(audioRecorder!= null) {
                            
                            stopRecording();
                            listener.onTextSendWithCount(lastAudioPath,recordSeconds);
                        }                   
                       
                    } else
                    {
                        stopRecording();
                    }
                } else
                {
                    stopRecording();
                    ToastUtils.showToast(context, R.string.chat_audio_record_too_short);
                }
                // Goes on to idle without a second stopRecording; a 4 second take, for example, is
                // sent once and voiceState ends at 1.
                record = false;
                state = 1;
                continue;

            // Armed to cancel: the container hides and the press-to-record view shows, since a
            // release now drops the take.
            case 3:
                container.setVisibility(View.GONE);
                pressToRecordView.setVisibility(View.VISIBLE);
                break;

            // Armed to send: the reverse of state 3.
            case 4:
                container.setVisibility(View.VISIBLE);
                pressToRecordView.setVisibility(View.GONE);
                break;

            // Any other number stops recording and shows the record button.
            default:
                stopRecording();
                recordButton.setVisibility(View.VISIBLE);
                break;
            }
            // Leaves the loop after one pass; only the continue in case 5 skips it.
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        return super.dispatchTouchEvent(motionevent);
    }

    public final void resetVoiceState()
    {
        setVoiceState(1, true);
    }

    /**
     * Press-and-hold recording. A DOWN on the button starts it, a MOVE inside container arms
     * cancel (3) and outside it arms send (4), and UP finishes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean flag = true;

        int action = motionevent.getAction();
        float x = motionevent.getX();
        // y is made positive, so a touch 20 pixels above the view's top edge is tested as y 20.
        float y = Math.abs(motionevent.getY());

        new StringBuilder(" onTouchEvent action:").append(motionevent.getAction());
        CommonUtils.clearState();
        if (action == MotionEvent.ACTION_DOWN)
        {
            // The button position is refreshed only on DOWN; later events in the gesture reuse it.
            recordButton.getLocationInWindow(buttonLocation);
        }

        new StringBuilder(" BTN_LOC :").append(buttonLocation[0]).append(" ").append(buttonLocation[1]).append(" x:")
                .append(x).append(" y:").append(y);
        CommonUtils.clearState();
        switch (action)
        {
        default:
            break;
        case MotionEvent.ACTION_DOWN:
            recording = flag;
            // The box is the button's window position shifted up by windowOffset, with the
            // button's size; a button at (40, 900) with windowOffset 800 and size 200 by 80 gives
            // (40,100)-(240,180), so a touch at (100,120) starts recording.
            Rect rect = new Rect(buttonLocation[0], buttonLocation[1] - windowOffset, buttonLocation[0]
                    + recordButton.getWidth(), buttonLocation[1] - windowOffset + recordButton.getHeight());
            if (isPointInRect((int) x, (int) y, rect))
            {
                CommonUtils.warmUp();
                setVoiceState(2, flag);
            } else
            {
                new StringBuilder(" onTouchEvent :").append(voiceState).append(" 5");
                CommonUtils.clearState();
                if (voiceState == 5)
                {
                    return false;
                }
            }
            break;

        // Release: from 3 the take is dropped through idle, from 2 or 4 it goes to state 5 to be
        // sent; in state 1 nothing changes.
        case MotionEvent.ACTION_UP:
            recording = false;
            if (3 == voiceState)
            {
                setVoiceState(1, flag);
            } else if (voiceState == 4 || voiceState == 2)
            {
                setVoiceState(5, flag);
            }
            break;

        // A cancelled gesture returns to idle, stopping the recorder, and shows the too-short
        // toast.
        case MotionEvent.ACTION_CANCEL:
            setVoiceState(1, flag);
            ToastUtils.showToast(context, R.string.chat_audio_record_too_short);
            break;

        case MotionEvent.ACTION_MOVE:
            new StringBuilder(" onTouchEvent : ACTION_MOVE state:").append(voiceState).append(" x:").append(x)
                    .append(" y:").append(y).append(" voiceLeft:").append(container.getLeft()).append(" getTop:")
                    .append(container.getTop()).append(" getRight:").append(container.getRight())
                    .append(" getBottom:").append(container.getBottom());
            CommonUtils.clearState();

            
            // Only while a take is running: a point inside container's bounds, given in its
            // parent's coordinates, arms cancel, and any other point arms send.
            if (voiceState >= 2 && voiceState <= 5)
            {
                
                Rect rect1 = new Rect(container.getLeft(), container.getTop(), container.getRight(),
                        container.getBottom());
                if (isPointInRect((int) x, (int) y, rect1))
                {
                    setVoiceState(3, flag);
                } else
                {
                    setVoiceState(4, flag);
                }
            }
            break;
        }
        // Returning false while idle leaves a DOWN outside the button unconsumed, so the rest of
        // that gesture is not delivered here.
        if (voiceState == 1)
        {
            flag = false;
        }

        return flag;
    }

    /**
     * Rect.contains counts left and top as inside and right and bottom as outside, and an empty
     * rect contains nothing.
     */
    private static boolean isPointInRect(int x, int y, Rect rect)
    {
        new StringBuilder("rect:").append(rect.left).append(" ").append(rect.top).append(" ").append(rect.right)
                .append(" ").append(rect.bottom).append(" rect.contains(x, y):").append(x).append(" ").append(y)
                .append(" ").append(rect.contains(x, y));
        CommonUtils.clearState();
        return rect.contains(x, y);
    }

    /**
     * Consumes only the first BACK press while the emotion panel shows, closing it; repeats, other
     * keys and BACK with the panel closed return false for others to handle.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || !emotionPanel.isShowing())
        {
            flag = false;
        } else
        {
            hideEmotionPanel();
        }
        return flag;
    }
}
