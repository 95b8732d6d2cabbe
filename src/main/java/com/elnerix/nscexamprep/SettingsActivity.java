/*
 * Settings screen with a back icon and a switch bound to AppService's hardware acceleration
 * setting: the switch starts from the stored value and each toggle stores the new one. On Lollipop
 * and later the window is made full-screen at creation and again whenever it regains focus; on
 * earlier versions, regaining focus applies immersive system UI flags through the cached decor
 * view instead.
 */
package com.elnerix.nscexamprep;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;

import delegate.BaseActivity;

public class SettingsActivity extends BaseActivity {

    ImageView backButton;
    SwitchCompat hardwareAccelSwitch;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Cached for onWindowFocusChanged, which sets system UI flags on it below Lollipop.
        decorView = getWindow().getDecorView();
        setContentView(R.layout.activity_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        backButton = findViewById(R.id.backIcon);
        hardwareAccelSwitch = findViewById(R.id.hardwareAcceleratedSwitch);

        // The switch is set before its listener is attached, so setting the initial state does not
        // write the setting back.
        if(AppService.isHardwareAcceleratedEnable()) {
            hardwareAccelSwitch.setChecked(true);
        }else{
            hardwareAccelSwitch.setChecked(false);
        }

        hardwareAccelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches pass isChecked, so each toggle stores the switch's new state.
                if(isChecked) AppService.setHardwareAccelerated(isChecked);
                else AppService.setHardwareAccelerated(isChecked);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied only when focus returns, e.g. after a dialog closes. IMMERSIVE_STICKY lets a
        // swipe reveal the bars, which then hide again by themselves.
        if(hasFocus) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                |View.SYSTEM_UI_FLAG_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }
}
