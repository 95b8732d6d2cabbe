/*
 * Shows a two-tab dashboard for one subject and paper, both read from the launching Intent's
 * "subject" and "paper" extras. onCreate picks a gradient theme from the paper value, fills the
 * toolbar and heading, then wires a ViewPager whose adapter hands the same subject and paper to a
 * topic-weightage page and a year-list page. A showcase highlights the data-sheet icon unless
 * DashboardService reports it as already shown. Three icons route through onClick to the
 * evil-questions screen, the data-sheets screen or a WhatsApp chat.
 */
package com.elnerix.nscexamprep;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.DashboardService;

import app.ui.paper.TopicWeightageFragment;
import app.ui.paper.YearListFragment;
import delegate.BaseActivity;

public class DashboardHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the Intent extras in onCreate; subject goes to both activities and both page
     * fragments opened here, paper to all of them except DataSheetsActivity.
     */
    private String subject, paper;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Compared by reference in onClick to tell which icon was tapped.
     */
    private ImageView evilClickView, dataSheetView, whatsAppView;

    private void openDataSheets() {
        Intent intent = new Intent(this, DataSheetsActivity.class);
        intent.putExtra("subject", subject);
        // The weightage extra is sent as an empty string from this screen.
        intent.putExtra("weightage", "");
        startActivity(intent);
    }

    private void openEvilQuestions() {

        Intent intent = new Intent(this, EvilQuestionsActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("paper", paper);
        startActivity(intent);
    }

    private void shareToWhatsApp() {
        // Opens a chat directly when the WhatsApp package is present, otherwise falls back to its
        // store listing.
        if (isAppInstalled("com.whatsapp")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setType("text/plain");
            // An explicit component sends the intent straight to the Conversation activity with no
            // app chooser, with the prefilled message in EXTRA_TEXT.
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.putExtra(Intent.EXTRA_TEXT, "Hi Sample Tutors, We need your support regarding:");
            // The jid extra is built from the hm_whatsapp string resource plus a fixed suffix and
            // passed through PhoneNumberUtils.stripSeparators.
            String formatted = PhoneNumberUtils.stripSeparators(getResources().getString(R.string.hm_whatsapp) + "@s.whatsapp.net");
            intent.putExtra("jid", formatted);
            startActivity(intent);

        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The toast is shown first, then the market URI opens the store page for the package.
            Toast.makeText(this, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    private void setupViewPager() {

        // Uses the support FragmentManager, so the page fragments are managed by this activity.
        SectionsPagerAdapter adapter = new DashboardHomeActivity.SectionsPagerAdapter(getSupportFragmentManager());


        //Adding the adapter to pageview
        viewPager.setAdapter(adapter);

        //Bind the title indicator to the adapter
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per page using getPageTitle, giving "By Topic" and
        // "By Year"; notifyDataSetChanged then has the pager refresh its pages.
        viewPager.getAdapter().notifyDataSetChanged();

    }
    private void showShowcase(Target target, String title, String content) {
        try {

            new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setTarget(target)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setContentTitle(title)
                    .setContentText(content)
                    .build()
                    .show();

            // Only reached when build and show did not throw, so a failure skips
            // setShowCaseView(true).
            DashboardService.setShowCaseView(true);

        }catch (Exception ex) {
            // The exception is printed and swallowed, so onCreate carries on and still registers
            // the click listeners.
            ex.printStackTrace();
        }
    }
    /**
     * FragmentStatePagerAdapter may destroy fragments of off-screen pages and later rebuild them
     * by calling getItem again.
     */
    class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        // Instantiates the fragment for the given page.
        @Override
        public Fragment getItem(int position) {

            // Each call creates a new fragment with a fresh Bundle holding the current subject and
            // paper; positions other than 0 and 1 return null, and getCount keeps the pager within
            // 0 and 1.
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    //contents and topic-specific
                    fragment = new TopicWeightageFragment();
                    args.putString("subject", subject);
                    args.putString("paper", paper);
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    //past questions
                    fragment = new YearListFragment();
                    args.putString("subject", subject);
                    args.putString("paper", paper);
                    fragment.setArguments(args);
                    return fragment;
                default:
                    return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only a page whose position is at or beyond getCount() is removed from its fragment
            // manager; for positions 0 and 1 this method does nothing.
            if (position >= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }

        @Override
        public int getCount() {

            // Must match the cases in getItem and getPageTitle: page 0 is "By Topic" and page 1 is "By Year".
            return 2;  // 2 pages

        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "By Topic";
                case 1:
                    return "By Year";
                default:
                    return null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == evilClickView) {
            openEvilQuestions();
        } else if(view == dataSheetView) {
            openDataSheets();
        } else if(view == whatsAppView) {
            shareToWhatsApp();
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // getPageInfo throws NameNotFoundException for a package that is not installed, which
            // is the only way this returns false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null) {
            subject = getIntent().getStringExtra("subject");
            paper = getIntent().getStringExtra("paper");
            // Paper "1" gets the ab_gradient window background and any other value the purple one,
            // so paper "2" gives ab_gradient_purple; the same choice is made again below for the
            // action bar and tab strip.
            if(paper.equalsIgnoreCase("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window w = getWindow(); // in Activity's onCreate() for instance

                    Drawable background  = getResources().getDrawable(R.drawable.ab_gradient);


                    // The flag makes the window draw the system bar backgrounds, so the gradient
                    // set next shows behind them.
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setBackgroundDrawable(background);

                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window w = getWindow(); // in Activity's onCreate() for instance

                    Drawable background  = getResources().getDrawable(R.drawable.ab_gradient_purple);


                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setBackgroundDrawable(background);

                }
            }
        }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // requestFeature must run before setContentView; the platform throws if it is
                // called after content has been set.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            }

            setContentView(R.layout.activity_dashboard_home);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            evilClickView = (ImageView)findViewById(R.id.evilclick);
            dataSheetView = (ImageView)findViewById(R.id.datasheet);
            TextView heading = (TextView)findViewById(R.id.title);
            RelativeLayout parentView = (RelativeLayout)findViewById(R.id.parentview);
            whatsAppView = (ImageView)findViewById(R.id.whatsAppShare);

            // Set up the toolbar.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // For subject "science" and paper "2" the title reads "science - Paper 2"; the
                // heading view below gets the same text.
                getSupportActionBar().setTitle(subject + " - Paper " + paper);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setElevation(0);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true); //home as back button
                getSupportActionBar().setDisplayShowTitleEnabled(true); //show title
                // The tab strip background is only set on KitKat and later, matching the window
                // background choice above.
                if (paper.equalsIgnoreCase("1")) {
                    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        tabLayout.setBackground(getResources().getDrawable(R.drawable.ab_gradient));
                    }
                } else {
                    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_purple));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        tabLayout.setBackground(getResources().getDrawable(R.drawable.ab_gradient_purple));
                    }
                }
            }

            heading.setText(subject + " - Paper " + paper);

            // Set up the ViewPager with the sections adapter.
            setupViewPager();

             //showCaseview
            ViewTarget target = new ViewTarget(R.id.datasheet, this);
        if(!DashboardService.isShowed()) {
            // The subject is compared with the maths string resource; any other subject gets the
            // science showcase text.
            if (subject.equals(getString(R.string.maths))) {
                showShowcase(target, getString(R.string.showcase_title_maths), getString(R.string.showcase_content_maths));
            } else {
                showShowcase(target, getString(R.string.showcase_title_science), getString(R.string.showcase_content_science));
            }
        }
        // All three icons share this activity as listener, and onClick tells them apart by
        // reference.
        evilClickView.setOnClickListener(this);
        dataSheetView.setOnClickListener(this);
        whatsAppView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // The up arrow enabled in onCreate arrives as android.R.id.home and closes this
            // screen; every other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
