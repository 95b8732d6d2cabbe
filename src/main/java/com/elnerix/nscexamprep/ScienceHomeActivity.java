/*
 * Science home whose two buttons open DashboardHomeActivity with subject "Physics" and paper "1",
 * or "Chemistry" and paper "2". Before the dashboard opens, device data is sent through
 * FireBaseServices if AppService holds no user data. On Lollipop and later, openDashboard drops
 * full-screen before leaving and onResume puts it back, so the home screen is full-screen again on
 * return. Back needs two presses within two seconds to exit.
 */
package com.elnerix.nscexamprep;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.elnerix.nscexamprep.models.UserData;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.FireBaseServices;

import app.utils.ContentHelper;
import delegate.BaseActivity;

public class ScienceHomeActivity extends BaseActivity {
    private boolean backPressedOnce = false;

    /**
     * Double press to exit: the first press raises the flag and shows a snackbar, a runnable
     * clears it after 2000 ms, and only a second press inside that window calls super.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        ContentHelper.showSnackbar(getResources().getString(R.string.exit_message), findViewById(android.R.id.content));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Activity transitions have to be requested before setContentView; the screen slides
            // in from the top and out toward the bottom.
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setEnterTransition(new Slide(Gravity.TOP));
            getWindow().setExitTransition(new Slide(Gravity.BOTTOM));
        }
        setContentView(R.layout.activity_science_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageButton phyMenuImage = (ImageButton) findViewById(R.id.phy_menu_image);
        ImageButton chemMenuImage = (ImageButton) findViewById(R.id.chem_menu_image);

        phyMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashboard("Physics", "1");
            }
        });

        chemMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashboard("Chemistry", "2");
            }
        });
    }

    /**
     * Clears full-screen and makes the status bar translucent before starting the dashboard, then
     * passes the chosen subject and paper as extras.
     */
    private void openDashboard(String subject, String paper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (AppService.getUserData() == null) {
            uploadUserData();
        }

        Intent intent = new Intent(ScienceHomeActivity.this, DashboardHomeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("paper", paper);
        startActivity(intent);
    }

    /**
     * Describes the device from Build values, with both coordinates set to 0.0 and a fixed version
     * string, and sends it with the current App subject.
     */
    private void uploadUserData() {
        UserData userData = new UserData();
        userData.setSerial(android.os.Build.SERIAL);
        userData.setManufacturer(Build.MANUFACTURER);
        userData.setModal(Build.MODEL);
        userData.setRelease(Build.VERSION.RELEASE);
        userData.setSdk(Build.VERSION.SDK);
        userData.setLatitude(0.0);
        userData.setFcmtoken(AppService.getFcmToken());
        userData.setAppversion("4.2.8");
        userData.setLongitude(0.0);
        FireBaseServices.insertUserData(userData, App.getSubject());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the full-screen flag that openDashboard cleared, so coming back from the
        // dashboard hides the status bar again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
