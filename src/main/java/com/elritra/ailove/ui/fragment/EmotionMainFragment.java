/*
 * Chat input bar for the current room: typed text with an emoji panel, press-and-hold voice
 * recording, a hideable extension panel and @mention insertion. Text and mentions end in
 * sendMessage, which hands the content to MessageSendProvider for the room that MoeRoomDao reports
 * at send time. Voice goes through MoeSystemImplAudioRecorder: a polling thread turns amplitude
 * into decibels, posts them on the LiveDataBus "voice" key, and the observer redraws the volume
 * dialog; a finished file goes to the host through OnBindListListener. The shared field
 * realContent holds the single pending mention token, and isCancle records a swipe-up cancel.
 * bindToContentView must be called before onCreateView, because the EmotionKeyboard is bound to
 * contentView while the view is built.
 */
package com.elritra.ailove.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jungle.mediaplayer.recorder.RecordPermissionRequester;
import com.jungle.mediaplayer.recorder.RecorderListener;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.media.audio.MoeSystemImplAudioRecorder;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.EmotionKeyboard;
import com.elritra.ailove.moe.widget.view.NoHorizontalScrollerViewPager;
import com.elritra.ailove.moe.www.utils.GlobalOnItemClickManagerUtils;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.AtGroupMemberActivity;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.adapter.EmotionTabHorizontalRecyclerviewAdapter;
import com.elritra.ailove.ui.adapter.NoHorizontalScrollerVPAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.SharedPrefUtil;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 表情主界面Fragment
 */

public class EmotionMainFragment extends BaseFragment {
    /**
     * Request code used by the recorder's permission requester and by the EasyPermissions request
     * in the touch listener; onRequestPermissionsResult matches it before resuming the stored
     * callback.
     */
    static final int REQUEST_CODE_AUDIO_PERMISSIONS = 100;
    /**
     * Argument key whose boolean is copied into isBindToBarEditText in onCreateView;
     * Bundle.getBoolean yields false when the key is absent.
     */
    public static final String BIND_TO_EDITTEXT = "bind_to_edittext";

    /**
     * Extension panel, added hidden to fl_pannel_root by initExtFragment; toogleExtFragment,
     * hideSelf and the keyboard visibility listener show or hide it.
     */
    private InputExtFragment inputExtFragment;

    /**
     * Created in initVoiceHelper, which runs before initView so the touch listener and the polling
     * thread can use it; released in onDestroyView.
     */
    MoeSystemImplAudioRecorder mAudioRecorder;

    /**
     * Host activity, set only if it implements the interface; onStopRecord sends the finished
     * voice file path to it.
     */
    private OnBindListListener mListener;

    /**
     * Filled only when attached to a group or personal chat activity; sendMessage and the GO_AT
     * observer query MoeRoomDao again instead of reading these.
     */
    private String currentRoomId;
    private int currentRoomType;

    private ImageView mIvBtnEmotion;
    private TextView mTvEmojiSend;
    private ImageView mIvSend;
    private ImageView mIvBtnSwitchVoice;
    private ImageView mIvBtnMore;

    /**
     * Callback stored by the recorder's permission requester and invoked when the matching
     * permission result arrives.
     */
    RecordPermissionRequester.Callback mPermissionCallback;


    /**
     * Belongs to the recording dialog and stays null until getDialog first builds it;
     * onVolumeChange and the swipe handling write to it.
     */
    private ImageView soundVolumeImg;

    /**
     * Dialog background, switched between the default and cancel drawables while the finger moves.
     */
    private LinearLayout soundVolumeLayout;

    /**
     * Hold-to-talk view; it and mEditInput are toggled so only one is visible at a time.
     */
    private TextView mTvVoice;
    private EditText mEditInput;
    /**
     * 表情控件集合
     */
    private NoHorizontalScrollerViewPager viewPager;
    /**
     * Tab strip under the emoji pager; tab position i selects pager page i.
     */
    private RecyclerView recyclerview_horizontal;
    /**
     * Set through bindToContentView and passed to EmotionKeyboard when the view is built.
     */
    private View contentView;

    private MUser user;
    private Dialog dialog;
    private EmotionKeyboard mEmotionKeyboard;
    private EmotionTabHorizontalRecyclerviewAdapter horizontalRecyclerviewAdapter;
    /**
     * Raw mention token such as "[#uid|name]" stored by insertAtInput; while non-empty, further
     * inserts are refused, and it is cleared when the input becomes empty.
     */
    private String realContent = new String();
    /**
     * Preference key under the "emotion_setting" file that stores the selected tab index, read
     * back on each tab click to find the tab to unselect.
     */
    private static final String CURRENT_POSITION_FLAG = "CURRENT_POSITION_FLAG";
    private int CurrentPosition = 0;

    /**
     * Set when the finger slides more than 100 px above where it went down; onStopRecord skips
     * sending while it is true.
     */
    private boolean isCancle;
    private boolean isBindToBarEditText = true;
    /**
     * Pages of the emoji pager, filled by replaceFragment; its size sets how many tabs initDatas
     * builds.
     */
    List<Fragment> fragments = new ArrayList<>();


    /**
     * Caches the host as the voice listener and, inside a chat activity, snapshots the current
     * room id and type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBindListListener) {
            mListener = (OnBindListListener) context;
        }

        if (context instanceof GroupChatActivity || context instanceof PersonalChatActivity) {
            currentRoomId = MoeRoomDao.getCurrentRoomID();
            currentRoomType = MoeRoomDao.getCurrentRoomType();
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Order matters: the recorder exists before initView wires the touch listener, views are found
     * before the EmotionKeyboard binds them, and the extension fragment exists before the
     * visibility listener hides it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, args);

        // Missing key reads as false.
        isBindToBarEditText = args.getBoolean(BIND_TO_EDITTEXT);

        initVoiceHelper();
        initView(view);
        initExtFragment();
        user = MUserService.getInstance().find();

        // The recording thread uses postValue, so this observer runs on the main thread; it is
        // bound to the fragment's lifecycle and stops after destruction.
        LiveDataBus.get().with("voice", Double.class).observe(this, new Observer<Double>() {
            @Override
            public void onChanged(@Nullable Double aDouble) {
                onVolumeChange(aDouble);
            }
        });
        // A clipboard event collapses the emoji and extension panels.
        LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                hideSelf();
            }
        });

        // Opens the member picker only when realContent holds no token that MoeInputUtil.matchRule
        // finds; the result returns through onActivityResult.
        LiveDataBus.get().with(ELiveDataBusKey.GO_AT.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                if (!MoeInputUtil.matchRule(realContent).find()) {
                    AtGroupMemberActivity.open(EmotionMainFragment.this, MoeRoomDao.getCurrentRoomID());
                }
            }
        });

        // Builds a "[#uid|name]" token, preferring the local friend's nickname over the name in
        // the command; the space appended first gives insertAtInput a character to delete before
        // the cursor.
        LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                String uid = command.getStringParam("uid");
                String nickname = command.getStringParam("name");
                MFriend find = MFriendService.getInstance().find(uid);
                String atUid = "[#" + uid + "|" + (find == null ? nickname : find.getNickname()) + "]";
                mEditInput.append(" ");
                insertAtInput(atUid);
            }
        });


        // The builder binds the emoji panel, content view, input and emoji button; the listener
        // switches the bar between text mode (true) and voice mode (false).
        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(view.findViewById(R.id.ll_emotion_layout))//绑定表情面板
                .bindToContent(contentView)//绑定内容view
                .bindToEditText(mEditInput)//判断绑定那种EditView
                .bindToEmotionButton(mIvBtnEmotion)//绑定表情按钮
                .setVisibilityListener(new EmotionKeyboard.OnKeyBoardVisibilityListener() {
                    @Override
                    public void onVisibilityChange(boolean b) {
                        // Text mode: the input returns, the extension panel is hidden at once with
                        // commitNow, and the send or plus button is chosen from the text length.
                        if (b) {
                            mEditInput.setVisibility(View.VISIBLE);
                            mTvVoice.setVisibility(View.GONE);
                            mIvBtnSwitchVoice.setImageResource(R.drawable.icon_btn_voice2);
                            getChildFragmentManager().beginTransaction()
                                    .hide(inputExtFragment)
                                    .commitNow();
                            Log.e("more-btn", " 发送 ");
                            // Send is shown only when there is text; otherwise the plus button
                            // takes its place, matching afterTextChanged.
                            if (mEditInput.getText().toString().length() > 0) {
                                mIvSend.setVisibility(View.VISIBLE);
                                mIvBtnMore.setVisibility(View.GONE);
                            } else {
                                mIvSend.setVisibility(View.GONE);
                                mIvBtnMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Voice mode: the hold-to-talk view replaces the input and the switch
                            // icon becomes a keyboard.
                            mEditInput.setVisibility(View.GONE);
                            mTvVoice.setVisibility(View.VISIBLE);
                            mIvBtnSwitchVoice.setImageResource(R.drawable.icon_btn_keyboard2);
                            Log.e("more-btn", "   加号 ");
                        }
                    }
                })
                .build();


        // Builds the emoji tabs after the keyboard exists; the item click manager is then pointed
        // at mEditInput so emoji taps are written into it.
        initDatas();
        GlobalOnItemClickManagerUtils.getInstance(getActivity()).attachToEditText(mEditInput);


        return view;
    }

    /**
     * commitNow attaches and hides the panel synchronously, so inputExtFragment.isVisible() gives
     * a real answer on the first toggle.
     */
    private void initExtFragment() {
        inputExtFragment = BaseFragment.newInstance(InputExtFragment.class);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_pannel_root, inputExtFragment);
        transaction.hide(inputExtFragment).commitNow();
    }

    /**
     * Hides the soft keyboard first, then flips the panel; opening it also puts the bar in voice
     * look with the icon_btn_keyboard drawable.
     */
    private void toogleExtFragment() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditInput.getWindowToken(), 0);
        boolean shown = inputExtFragment.isVisible();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (shown) {
            transaction.hide(inputExtFragment).commit();
        } else {
            transaction.show(inputExtFragment).commit();
            mEditInput.setVisibility(View.GONE);
            mTvVoice.setVisibility(View.VISIBLE);
            mIvBtnSwitchVoice.setImageResource(R.drawable.icon_btn_keyboard);
        }
    }


    /**
     * AtGroupMemberActivity is opened with this fragment, so its result arrives here; selectMember
     * holds either the all-members rule string or a "[#uid|name]" token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestKey.R_KEY_SELECT_MEMBER_ID) {
            String strSelect = data.getStringExtra("selectMember");
            insertAtInput(strSelect);
        }
    }

    /**
     * Allows one mention at a time: returns at once if realContent is set. For "[#42|Ann]",
     * substring(2, length-1) gives "42|Ann", split gives uid "42" and name "Ann", and a local
     * friend's MConstant.getName replaces that name.
     */
    private void insertAtInput(String strSelect) {
        if (!TextUtils.isEmpty(realContent)) {
            return;
        }
        String uid = "";
        String nickanme = "";
        if (TextUtils.equals(getString(R.string.string_at_all_rule), strSelect)) {
            nickanme = getString(R.string.string_at_all_show);
        } else {
            String strNew = strSelect.substring(2, strSelect.length() - 1);
            String s[] = strNew.split("\\|");
            uid = s[0];
            nickanme = s[1];
            MFriend find = MFriendService.getInstance().find(uid);
            if (find != null) {
                nickanme = MConstant.getName(find);
            }
        }
        // The name goes in at the cursor, then the character just before the old cursor is
        // removed: with "hi @" and cursor 4 the text becomes "hi @Ann" and then "hi Ann".
        int indext = mEditInput.getSelectionStart();
        mEditInput.getText().insert(indext, nickanme);
        String finalNickname = mEditInput.getText().toString().trim();
        if (indext >= 1) {
            mEditInput.getText().replace(indext - 1, indext, "");
            System.out.println("  final ====   indext   删除 ");
            System.out.println("  final ====   strSelect -- >  " + strSelect);
        }
        // The raw token is kept for AtUtils.convertAt in sendMessage, while the input shows only
        // the name as an image span.
        this.realContent = strSelect;
        MoeInputUtil.setAtImageSpan(getContext(), mEditInput, nickanme);

    }

    /**
     * Releases the recorder before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        mAudioRecorder.destroy();
        super.onDestroyView();
    }

    /**
     * Builds the recorder with a requester that routes permission prompts through this fragment
     * and a listener that drives the dialog, the volume polling and sending.
     */
    private void initVoiceHelper() {
        // Stores the callback, then asks through the fragment so the answer lands in this class's
        // onRequestPermissionsResult.
        RecordPermissionRequester recordPermissionRequester = new RecordPermissionRequester() {
            @Override
            public void requestRecordPermission(String[] permissions, Callback callback) {
                mPermissionCallback = callback;

                EmotionMainFragment.this.requestPermissions(
                        permissions,
                        REQUEST_CODE_AUDIO_PERMISSIONS
                );
                // The answer is passed to the stored callback in onRequestPermissionsResult.
            }
        };

        mAudioRecorder = new MoeSystemImplAudioRecorder(new RecorderListener() {

            @Override
            public void onStartRecord() {
                // The dialog must already exist; the ACTION_DOWN handler calls getDialog before
                // startRecord.
                if (mAudioRecorder == null) return;
                dialog.show();
                AudioDialogPlugin.setStart(System.currentTimeMillis());
                // Polls every 100 ms while the recorder reports recording, publishing loudness and
                // enforcing the time limits.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (mAudioRecorder != null && mAudioRecorder.isRecording()) {
                            int ratio = 0;
                            try {
                                // An exception while reading amplitude closes the dialog, stops
                                // recording and resets the plugin with code 1.
                                ratio = mAudioRecorder.getMediaRecorder().getMaxAmplitude();
                            } catch (Exception e) {
                                dismissDialog();
                                mAudioRecorder.stopRecord();
                                AudioDialogPlugin.reset(1);
                                return;
                            }
                            double db = 0;//分贝
                            // Decibels are 20·log10(amplitude): an amplitude of 500 gives about
                            // 54, which onVolumeChange maps to the fifth volume image. Values of 1
                            // or less are skipped, which also avoids log10(0).
                            if (ratio > 1) {
                                db = 20 * Math.log10(ratio / 1.0);
                                AudioDialogPlugin.setVoice(db);
                                LiveDataBus.get().with("voice").postValue(db);
                                Log.i("voice", "-------是否 正在录制 " + mAudioRecorder.isRecording() + "     ------音量 ： " + db + "   -------  时间" + AudioDialogPlugin.recordingTime());
                            }
                            // Stops the recording once recordingTime exceeds 60; stopRecord then
                            // leads to onStopRecord, which decides whether to send.
                            if (AudioDialogPlugin.recordingTime() > 60l) {
                                System.out.println("xxxx- " + AudioDialogPlugin.recordingTime());
                                mAudioRecorder.stopRecord();
                                return;
                            }
                            // A recordingTime of -1 resets the plugin with code 3 and stops
                            // recording.
                            if (AudioDialogPlugin.recordingTime() == -1l) {
                                AudioDialogPlugin.reset(3);
                                mAudioRecorder.stopRecord();
                                return;
                            }
                            ThreadUtils.sleep(100l);
                        }
                        System.out.println("xxxx-  6666  bai");
                    }


                }).start();

            }

            @Override
            public void onStopRecord() {
                // The dialog closes on every stop, whether the recording is sent or not.
                dismissDialog();
                System.out.println("ooooo- onStopRecord  === ");

                // A cancelled recording is dropped. Otherwise the end time gives a duration: -1
                // returns silently, 1 or less shows a "too short" toast, and anything longer sends
                // the file path with an empty cid.
                if (!isCancle) {
                    AudioDialogPlugin.setEnd(System.currentTimeMillis());
                    long duration = AudioDialogPlugin.duration();
                    System.out.println("xxxx- duration  === " + (duration));
                    if (duration == -1l) {
                        return;
                    }
                    if (duration <= 1l) {
                        ToastUtil.showErrorToast("时间太短");
                        return;
                    }
                    System.out.println("xxxx- " + AudioDialogPlugin.recordingTime());
                    mListener.onSendVoice("", mAudioRecorder.getOutputFilePath());
                }
            }

            @Override
            public void onError(RecorderListener.Error error) {
                dismissDialog();
                System.out.println("录音已结束");
                AudioDialogPlugin.reset(1);

            }


        }, recordPermissionRequester);

    }

    /**
     * Maps decibels to seven images in 10 dB bands: below 20 uses the first, 45 uses the fourth,
     * above 70 the seventh.
     */
    private void onVolumeChange(double voice) {
        if (voice < 20) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_01);
        } else if (voice > 20 && voice < 30) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_02);
        } else if (voice > 30 && voice < 40) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_03);
        } else if (voice > 40 && voice < 50) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_04);
        } else if (voice > 50 && voice < 60) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_05);
        } else if (voice > 60 && voice < 70) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_06);
        } else if (voice > 70) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_07);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emotion_select_panner;
    }

    @Override
    protected void titleMoreClick(View v) {

    }

    /**
     * Resumes only the recorder's pending request; the callback is invoked without the code
     * inspecting grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_AUDIO_PERMISSIONS) {
            if (mPermissionCallback != null) {
                mPermissionCallback.onPermissionRequested();
            }
        }
    }

    /**
     * Stores the view that EmotionKeyboard binds to as content.
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.vp_emotionview_layout);
        recyclerview_horizontal = view.findViewById(R.id.recyclerview_horizontal);
        mEditInput = view.findViewById(R.id.edit_chatting_input);
        mIvBtnSwitchVoice = view.findViewById(R.id.iv_btn_switch_voice);
        mTvVoice = view.findViewById(R.id.iv_btn_voice);
        mIvBtnEmotion = view.findViewById(R.id.iv_btn_emotion);
        mIvBtnMore = view.findViewById(R.id.tv_switch_more);
        mIvSend = view.findViewById(R.id.iv_send);
        mTvEmojiSend = view.findViewById(R.id.tv_emoji_send_btn);

        // throttleFirst ignores repeat taps within Constant.CLICK_DELAY milliseconds, so a double
        // tap sends once.
        RxView.clicks(mTvEmojiSend)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    sendMessage(mEditInput.getText().toString().trim());
                });
        // Toggles between text and voice: swaps the input and hold-to-talk views, updates the
        // icon, toggles the emoji panel, hides the soft keyboard and closes the panels, then picks
        // send or plus.
        RxView.clicks(mIvBtnSwitchVoice)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    mTvVoice.setVisibility(mTvVoice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mEditInput.setVisibility(mEditInput.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mIvBtnSwitchVoice.setImageResource(mTvVoice.getVisibility() == View.VISIBLE ? R.drawable.icon_btn_keyboard2 : R.drawable.icon_btn_voice2);
                    mEmotionKeyboard.toogleEmotionPannelVisiblity();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mEditInput.getWindowToken(), 0);
                    hideSelf();

                    if (mEditInput.getVisibility() == View.VISIBLE) {
                        if (mEditInput.getText().toString().length() > 0) {
                            mIvSend.setVisibility(View.VISIBLE);
                            mIvBtnMore.setVisibility(View.GONE);
                        } else {
                            mIvSend.setVisibility(View.GONE);
                            mIvBtnMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mIvSend.setVisibility(View.GONE);
                        mIvBtnMore.setVisibility(View.VISIBLE);
                    }
                });
        RxView.clicks(mIvSend)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    sendMessage(mEditInput.getText().toString().trim());
                });
        // Press-and-hold recording: down starts, sliding up past 100 px arms cancel, and up or
        // cancel stops.
        mTvVoice.setOnTouchListener(new View.OnTouchListener() {

            private float y_old;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Without permission it asks through EasyPermissions and returns false, so
                        // the gesture is not consumed and no recording starts.
                        if (!EasyPermissions.hasPermissions(getContext(), MConstant.permissions)) {
                            EasyPermissions.requestPermissions(
                                    EmotionMainFragment.this.getActivity(),
                                    "授权录音",
                                    REQUEST_CODE_AUDIO_PERMISSIONS,
                                    MConstant.permissions);
                            return false;
                        }
                        // Builds the dialog and its views before startRecord, since onStartRecord
                        // shows it and the move branch writes to its views.
                        getDialog();
                        y_old = event.getY();
                        String old = "";
                        try {
                            // Each press records to a new file in the audio cache directory, named
                            // by the current millisecond with an .m4a extension.
                            File oldFile = new File(FileManager.getAudioCacheDirs(), System.currentTimeMillis() + ".m4a");
                            old = oldFile.getAbsolutePath();

                            // Stops any playing audio clip before recording starts.
                            if (AudioDialogPlugin.mMediaPlayer.isPlaying()) {
                                AudioDialogPlugin.mMediaPlayer.stop();
                            }
                            mAudioRecorder.setOutputFile(old);
                            mAudioRecorder.startRecord(EmotionMainFragment.this.getContext());

                            // Clears the cancel flag left by a previous press.
                            isCancle = false;
                            Log.i("voice", "down----------------------          " + old);
                        } catch (Exception e) {
                            Log.i("voice", "down----------------------          " + old, e);
                            ToastUtil.showErrorToast(" 尝试录音失败 ");
                        }

                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float y = event.getY();
                        // 上滑超过阈值即取消录音
                        if (y_old - y > 100) {
                            // The cancel background and hidden volume image tell the user that
                            // releasing now discards the clip; sliding back down restores them.
                            soundVolumeImg.setVisibility(View.GONE);
                            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk);
                            isCancle = true;
                            Log.i("voice", "move 1 ");
                        } else {
                            soundVolumeImg.setVisibility(View.VISIBLE);
                            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);
                            isCancle = false;
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        Log.i("voice", "--------------up");
                        // stopRecord leads to onStopRecord, where isCancle decides sending; the
                        // plugin is reset with code 110 and the dialog is closed.
                        mAudioRecorder.stopRecord();
                        AudioDialogPlugin.reset(110);
                        dismissDialog();
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        mEditInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends on key-up only, so one press sends once; returning true keeps the
                // newline out of the input.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(mEditInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Closes the emoji panel before toggling the extension panel, so the two never show
        // together.
        RxView.clicks(mIvBtnMore)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    mEmotionKeyboard.closeEmotionPannel();
                    toogleExtFragment();
                });
        // Every edit passes through MoeInputUtil.MyInputFilter, which is given the host activity.
        mEditInput.setFilters(new InputFilter[]{new MoeInputUtil.MyInputFilter((BaseActivity) getActivity())});
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input clears realContent so a new mention can be inserted, and brings
                // back the plus button; any text shows send.
                if (s.length() == 0) {
                     realContent = "";
                    mIvSend.setVisibility(View.GONE);
                    mIvBtnMore.setVisibility(View.VISIBLE);
                } else {
                    mIvSend.setVisibility(View.VISIBLE);
                    mIvBtnMore.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Closes the emoji panel and hides the extension panel asynchronously with commit.
     */
    private void hideSelf() {
        mEmotionKeyboard.closeEmotionPannel();
        getChildFragmentManager().beginTransaction()
                .hide(inputExtFragment)
                .commit();
    }

    /**
     * A pending mention is first merged into the text by AtUtils.convertAt; empty text is not
     * sent. Clearing the input afterwards triggers afterTextChanged, which clears realContent.
     */
    private void sendMessage(String content) {
        if (!TextUtils.isEmpty(realContent)) {
            content = AtUtils.convertAt(realContent, content);
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }
        MessageSendProvider.sendMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), content, 1);
        mEditInput.setText("");
    }

    /**
     * Builds one tab per pager page: index 0 gets the classic icon and starts selected, index 1
     * the favourites icon, and any later index a generic icon with its index in its label.
     * Position 0 is written to preferences so the first click knows which tab to unselect.
     */
    protected void initDatas() {

        replaceFragment();
        List<EmotionTabHorizontalRecyclerviewAdapter.ImageModel> list = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionTabHorizontalRecyclerviewAdapter.ImageModel model1 = new EmotionTabHorizontalRecyclerviewAdapter.ImageModel();
                model1.icon = getResources().getDrawable(R.drawable.icon_emotion3);
                model1.flag = "经典笑脸";
                model1.isSelected = true;
                list.add(model1);
            } else if (i == 1) {
                EmotionTabHorizontalRecyclerviewAdapter.ImageModel model1 = new EmotionTabHorizontalRecyclerviewAdapter.ImageModel();
                model1.icon = getResources().getDrawable(R.drawable.icon_exp_heart);
                model1.flag = "收藏笑脸";
                model1.isSelected = false;
                list.add(model1);
            } else {
                EmotionTabHorizontalRecyclerviewAdapter.ImageModel model = new EmotionTabHorizontalRecyclerviewAdapter.ImageModel();
                model.icon = getResources().getDrawable(R.drawable.skin_instantchat_more);
                model.flag = "其他笑脸" + i;
                model.isSelected = false;
                list.add(model);
            }
        }
        CurrentPosition = 0;
        SharedPrefUtil.putInt(getActivity(), "emotion_setting", CURRENT_POSITION_FLAG, CurrentPosition);
        horizontalRecyclerviewAdapter = new EmotionTabHorizontalRecyclerviewAdapter(getActivity(), list);
        recyclerview_horizontal.setHasFixedSize(true);
        recyclerview_horizontal.setAdapter(horizontalRecyclerviewAdapter);
        recyclerview_horizontal.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        horizontalRecyclerviewAdapter.setOnClickItemListener(new EmotionTabHorizontalRecyclerviewAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<EmotionTabHorizontalRecyclerviewAdapter.ImageModel> mList) {
                // Reads the old index from preferences, moves the selected flag, saves the new
                // index, refreshes both rows, then switches the page without animation.
                int OldPostion = SharedPrefUtil.getInt(getActivity(), "emotion_setting", CURRENT_POSITION_FLAG, 0);
                mList.get(OldPostion).isSelected = false;
                CurrentPosition = position;
                //当前点击的是tab
                mList.get(CurrentPosition).isSelected = true;
                SharedPrefUtil.putInt(getActivity(), "emotion_setting", CURRENT_POSITION_FLAG, CurrentPosition);
                horizontalRecyclerviewAdapter.notifyItemChanged(OldPostion);
                horizontalRecyclerviewAdapter.notifyItemChanged(CurrentPosition);
                //切换表情内容
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onItemLongClick(View view, int position, List<EmotionTabHorizontalRecyclerviewAdapter.ImageModel> mList) {

            }
        });
    }


    private void replaceFragment() {
        // Page 0 comes from FragmentFactory slot 1 and page 1 is created new; the adapter uses the
        // activity's fragment manager rather than this fragment's child manager.
        EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) FragmentFactory.getSingleFactoryInstance().getFragment(1);
        EmotiomExpFragment fragment = new EmotiomExpFragment();
        fragments.add(emotiomComplateFragment);
        fragments.add(fragment);
        final NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * api用于判断返回键是否能关闭面板或者Activity
     *
     * @return 能否返回
     */

    public boolean isInterceptBackPress() {
        // Delegates to EmotionKeyboard, which decides whether back should close the panel.
        return mEmotionKeyboard.interceptBackPress();
    }

    /**
     * Builds the recording dialog once, full screen with no title, and caches its volume views;
     * later calls return the same instance.
     */
    private Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.SoundVolumeStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.sound_volume_dialog);
            dialog.setCanceledOnTouchOutside(true);

            soundVolumeImg = dialog.findViewById(R.id.sound_volume_img);
            soundVolumeLayout = dialog.findViewById(R.id.sound_volume_bg);
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_02);
        }
        return dialog;
    }

    /**
     * Safe to call before any recording, when the dialog has not been built yet.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the host activity to receive recorded audio; this fragment always passes an
     * empty cid and the file path.
     */
    public interface OnBindListListener {
        void onSendVoice(String cid, String path);
    }

}
