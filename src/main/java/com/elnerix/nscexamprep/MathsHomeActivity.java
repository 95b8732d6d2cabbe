/*
 * Full-screen maths home with two image buttons, each opening DashboardHomeActivity for subject
 * "Maths" with paper "1" or "2". Before the dashboard opens, if AppService has no user data, a
 * description of the device is built and sent through FireBaseServices. Leaving by back needs two
 * presses within two seconds.
 */
package com.elnerix.nscexamprep;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

public class MathsHomeActivity extends BaseActivity {

    private boolean backPressedOnce = false;

    /**
     * The first press sets the flag and shows a snackbar, and a runnable clears the flag 2000 ms
     * later; only a press while the flag is set reaches super. Example: presses at 0 s and 1.5 s
     * exit, while presses at 0 s and 2.5 s just show the snackbar again.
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
        // The title feature has to be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maths_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageButton phyMenuImage = (ImageButton) findViewById(R.id.phy_menu_image);
        ImageButton chemMenuImage = (ImageButton) findViewById(R.id.chem_menu_image);

        phyMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashboard("1");
            }
        });

        chemMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashboard("2");
            }
        });

    }

    /**
     * On Lollipop and later it takes this window out of full-screen and makes the status bar
     * translucent before starting the dashboard.
     */
    private void openDashboard(String paper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // User data is sent only when AppService reports none.
        if (AppService.getUserData() == null) {
            uploadUserData();
        }

        Intent intent = new Intent(MathsHomeActivity.this, DashboardHomeActivity.class);
        intent.putExtra("subject", "Maths");
        intent.putExtra("paper", paper);
        startActivity(intent);
    }

    /**
     * Device fields come from Build, both coordinates are 0.0, and the app version is a fixed
     * string; the record is sent with the current App subject.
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
        // Up finishes this activity; other items go to the superclass.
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
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
