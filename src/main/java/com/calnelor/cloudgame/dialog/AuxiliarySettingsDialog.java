/*
 * Shows the in-game auxiliary settings panel and turns each control change into a stored
 * preference, a call on the host context, or both. setupSwitches runs once from onCreate: it reads
 * the saved values from PreferenceUtils and the scale from the StreamParam callback, sets every
 * control to match, then attaches the handlers. Different handlers cast the host context to
 * StreamEventListener, BaseGamePlayActivity, MouseModeListener and Activity, so it has to be all
 * of these for every control to work. The handle vibration switch and the vibration level share
 * one integer preference: 0 means off, and any other value is on and is also the level.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.widget.DigitalAdjustmentView;

import gameplay.device.MouseModeListener;
import gameplay.device.VibratorHelper;
import app.config.input.StreamEventListener;
import app.config.input.StreamParam;
import app.platform.ResourceHelper;
import util.PreferenceUtils;

/**
 * 辅助设置
 */
public class AuxiliarySettingsDialog extends AlertDialog {
    public Context context;
    /**
     * Source of the initial stream scale; it is read only once, when the seek bar is set up.
     */
    public StreamParam callback;

    public AuxiliarySettingsDialog(@NonNull Context context, StreamParam callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auxiliary_settings);
        setCanceledOnTouchOutside(true); //设置window外可取消
        // Removes the default dialog background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The controls exist only after setContentView, so the wiring has to come after it.
        setupSwitches();
    }

    public final void setupSwitches() {
        // The three info icons each show a short toast and change no setting.
        findViewById(R.id.iv_voice_hint).setOnClickListener(this::onVoiceHintClick);
        findViewById(R.id.iv_somatosensory_assistance).setOnClickListener(this::onSomatosensoryHintClick);
        findViewById(R.id.iv_simulate_handle_vibration).setOnClickListener(this::onVibrationHintClick);

        // Kept in a one-element array so the anonymous listener can update it; it holds the latest
        // scale between drags.
        final float[] streamScale = {callback.getScale()};
        SeekBar seekBar = (SeekBar) findViewById(R.id.id_seekbar);
        // The bar works in steps of 0.05. Progress is scale × 20, truncated, so a scale of 1.5
        // shows as 30 and 0.33 shows as 6.
        seekBar.setProgress((int) (streamScale[0] * 20));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the local value changes while dragging; progress 30 stores 1.5f.
                streamScale[0] = progress / 20.0f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The new scale is sent to the host once per drag, when the finger lifts, not on every
            // progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((StreamEventListener)context).onScaleChanged(streamScale[0]);
            }
        });

        Switch voiceSwitch = (Switch) findViewById(R.id.switch_voice);
        // Defaults to off when nothing is stored; the array lets the listener record the latest
        // state.
        final boolean[] isVoiceOn = {PreferenceUtils.getBoolean(context, "voice_on_black", false)};
        voiceSwitch.setChecked(isVoiceOn[0]);
        // The listener is attached after setChecked, so restoring a saved on state does not
        // trigger the permission check or a write.
        voiceSwitch.setOnCheckedChangeListener((v, isChecked) -> onVoiceSwitchChanged(voiceSwitch, isVoiceOn, v, isChecked));

        Switch keyboardVibratorSwitch = (Switch) findViewById(R.id.switch_keyboard_vibrator);
        // Unlike voice, key vibration defaults to on.
        final boolean[] isKeyboardVibratorOn = {PreferenceUtils.getBoolean(context, "keyboard_vibrator_switch", true)};
        keyboardVibratorSwitch.setChecked(isKeyboardVibratorOn[0]);
        keyboardVibratorSwitch.setOnCheckedChangeListener((v, isChecked) -> onKeyboardVibratorChanged(isKeyboardVibratorOn, v, isChecked));

        Switch keyboardSwitch = (Switch) findViewById(R.id.switch_text_keyboard);
        // This switch is only read from keyboard_switch. Its handler does not write the preference
        // back; it only forwards the state to the host.
        keyboardSwitch.setChecked(PreferenceUtils.getBoolean(context, "keyboard_switch", true));
        keyboardSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onKeyboardSwitchChanged(compoundButton, isChecked));

        //隐藏所有游戏键盘
        Switch hideGameKeyboardSwitch = (Switch) findViewById(R.id.switch_hide_game_keyboard);
        // This switch has no stored preference. Its initial state is the inverse of what the
        // activity reports from accessKeyboard.
        hideGameKeyboardSwitch.setChecked(!((BaseGamePlayActivity) context).accessKeyboard());
        hideGameKeyboardSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onHideKeyboardChanged(compoundButton, isChecked));

        // The stored mode indexes the three option views below, so it must be 0, 1 or 2.
        final int modeOn = PreferenceUtils.getInt(context, "somatosensory_assistance", 0);
        final TextView[] mode = {
                (TextView) findViewById(R.id.tv_sa_close),
                (TextView) findViewById(R.id.tv_sa_mode1),
                (TextView) findViewById(R.id.tv_sa_mode2)
        };
        // Only the active option gets the filled background; the others keep the layout's look
        // until a selection swaps them.
        mode[modeOn].setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        for (int i = 0; i < mode.length; i++){
            // The index tag is how the shared click handler knows which option was pressed.
            mode[i].setTag(i);
            mode[i].setOnClickListener(button -> onSomatosensoryModeSelected(mode,button));
        }
        final int handleVibratorSwitch = PreferenceUtils.getInt(context, "simulate_handle_vibrator", 0);
        Switch handleVibratorSwitchView = (Switch) findViewById(R.id.switch_handle_vibrator);
        // Any nonzero stored value counts as on, whether it is 1 from the switch or a later level.
        handleVibratorSwitchView.setChecked(handleVibratorSwitch == 0 ? false : true);

        // Passes the stored value, so a saved level such as 7 reappears in the adjustment view
        // instead of 1.
        updateDigitalAdjustment((handleVibratorSwitch!=0),handleVibratorSwitch);

        // Attached after setChecked, so restoring the saved state does not fire the handler and
        // overwrite the stored level with 1.
        handleVibratorSwitchView.setOnCheckedChangeListener((compoundButton, isChecked) -> onHandleVibratorChanged(compoundButton, isChecked));

    }

    /**
     * No preference is stored here. The next open rebuilds the switch state from accessKeyboard.
     */
    public final void onHideKeyboardChanged(CompoundButton compoundButton, boolean isChecked) {
        //0表示显示游戏键盘，8表示隐藏游戏键盘
        ((StreamEventListener)context).onFrameRateChanged(isChecked ? 8 : 0);
    }

    public final void onVoiceSwitchChanged(Switch voiceSwitch, boolean[] isOn, CompoundButton compoundButton, boolean isChecked) {

        // Turning the switch on needs the microphone permission first; turning it off skips the
        // check.
        if (isChecked){
            if (!checkRecordAudioPermission()){
                // Flipping the switch back fires this same listener with false. That nested call
                // stores false and notifies the host, and returning here avoids a second write.
                voiceSwitch.setChecked(false);
                return;
            }
        }

        // Every accepted change is saved and then reported through onStreamError.
        isOn[0] = isChecked;
        PreferenceUtils.putBoolean(context, "voice_on_black", isChecked);
        ((StreamEventListener)context).onStreamError();
    }

    public final void onKeyboardVibratorChanged(boolean[] isChecked, CompoundButton view, boolean isOn) {
        isChecked[0] = isOn;
        // Saved at once; the host is not notified.
        PreferenceUtils.putBoolean(context, "keyboard_vibrator_switch", isOn);
    }

    public final void onKeyboardSwitchChanged(CompoundButton compoundButton, boolean isChecked){
        // Only this callback checks the context type; the others cast it directly and fail if it
        // isn't a StreamEventListener.
        if (context instanceof StreamEventListener) {
            ((StreamEventListener)context).onMuteChanged(isChecked);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request with code 145 and returns false at once, because the answer arrives later in the
     * activity's onRequestPermissionsResult, not in this dialog.
     */
    public final boolean checkRecordAudioPermission(){
        int permission = ContextCompat
                .checkSelfPermission(context, "android.permission.RECORD_AUDIO");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            int requestCode = 145;
            ((Activity) context)
                    .requestPermissions(new String[] {"android.permission.RECORD_AUDIO"},
                            requestCode);
            return false;
        }
        return true;
    }

    public final void onVoiceHintClick(View view){
        Toast.makeText(context, "开启并授权麦克风权限后，可通过手机麦克风将语音传至云电脑内。", Toast.LENGTH_SHORT).show();
    }

    public final void onSomatosensoryHintClick(View view){
        Toast.makeText(context, "开启后，可通过手机体感功能控制鼠标，用于射击游戏或3D游戏的视角移动。可配合鼠标灵敏度使用。", Toast.LENGTH_SHORT).show();
    }

    public final void onVibrationHintClick(View view){
        Toast.makeText(context, "收到游戏给手柄的震动信号后，按照设置的手柄震动强度 ，进行手机震动。", Toast.LENGTH_SHORT).show();
    }

    public final void onSomatosensoryModeSelected(TextView[] mode, View v){
        int sMode = (Integer) v.getTag();
        // The previous mode comes from the preference, not from the views, so the stored value
        // decides which option loses its highlight.
        final int modeOn = PreferenceUtils.getInt(context, "somatosensory_assistance", 0);
        // Tapping the active option does nothing, so there is no redundant write or setActive
        // call.
        if (sMode == modeOn ){
            return;
        }
        // The old option returns to the bordered style and the new one gets the filled style.
        mode[modeOn].setBackground(ResourceHelper.getDrawable(R.drawable.border_ff75758a_round1dp));
        mode[sMode].setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        // Saved first and then sent to the host's MouseModeListener as the option's index.
        PreferenceUtils.putInt(context, "somatosensory_assistance",
                sMode);
        ((MouseModeListener) context).setActive(sMode);
    }

    /**
     * Shows or hides the level label and control. When showing, it loads value into the control
     * and attaches a listener bound to a new VibratorHelper, so each call with check true replaces
     * the previous listener.
     */
    public final void updateDigitalAdjustment(boolean check,int value) {
        TextView mTvDigitalAdjustment = (TextView) findViewById(R.id.tv_digital_adjustment);
        DigitalAdjustmentView mDigitalAdjustmentView = (DigitalAdjustmentView) findViewById(R.id.digital_adjustment_view);

        if (check) {
            int android_version_code = Build.VERSION.SDK_INT;
            // Below API level 26 this branch does nothing: the two views keep their current
            // visibility and no level listener is attached.
            if (android_version_code >= 26) {
                mTvDigitalAdjustment.setVisibility(View.VISIBLE);
                mDigitalAdjustmentView.setVisibility(View.VISIBLE);
                mDigitalAdjustmentView.setCurValue(value);
                VibratorHelper mVibrator = new VibratorHelper(context);

                mDigitalAdjustmentView.setChangeListener((v) -> onVibrationLevelChanged(mVibrator, v));
            }
        } else {
            mTvDigitalAdjustment.setVisibility(View.GONE);
            mDigitalAdjustmentView.setVisibility(View.GONE);
        }
    }
    /**
     * The switch writes 1 or 0. Turning it on resets the stored level to 1 and passes 1 to the
     * adjustment view, dropping any earlier level.
     */
    public final void onHandleVibratorChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            PreferenceUtils.putInt(context, "simulate_handle_vibrator" , 1);
        }else{
            PreferenceUtils.putInt(context, "simulate_handle_vibrator" , 0);
        }
        updateDigitalAdjustment(isChecked,1);

    }

    public final void onVibrationLevelChanged(VibratorHelper mVibrator, int v) {
        // Each level change plays a test vibration of 500 with strength 255 × v / 10 in integer
        // division: level 4 gives 102 and level 10 gives 255.
        mVibrator.vibrate(500, 255 * v / 10);

        // The level itself becomes the stored value, which later also marks the switch as on.
        PreferenceUtils.putInt(context, "simulate_handle_vibrator", v);
    }


    /**
     * setChecked runs the same listener, so checking the switch from here still goes through the
     * permission check and the preference write.
     */
    public void setVoiceChecked(boolean isChecked){
        Switch voiceSwitch = (Switch) findViewById(R.id.switch_voice);
        voiceSwitch.setChecked(isChecked);
    }
}
