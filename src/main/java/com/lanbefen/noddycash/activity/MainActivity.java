/*
 * Makes the toolbar the action bar, ties a drawer toggle to its home icon, and swaps the fragment
 * matching each drawer choice into one container. onCreate builds the views and shows Home only on
 * a fresh start. onPostCreate then syncs the toggle's icon after saved state is restored.
 * Replacements are never added to the back stack, so Back closes an open drawer first and
 * otherwise leaves the activity.
 */
package com.lanbefen.noddycash.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.fragment.CompletedTask;
import com.lanbefen.noddycash.fragment.ContestFragment;
import com.lanbefen.noddycash.fragment.ContestFragmentImage;
import com.lanbefen.noddycash.fragment.HomeFragment;
import com.lanbefen.noddycash.fragment.HoroscopeFragment;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.fragment.PendingFragment;
import com.lanbefen.noddycash.fragment.ProfileFragment;
import com.lanbefen.noddycash.fragment.RefertoearnFragment;
import com.lanbefen.noddycash.fragment.Spinwheel_fragment;
import com.lanbefen.noddycash.fragment.SupportFragment;
import com.lanbefen.noddycash.fragment.WalletFragment;

/**
 * Hosts every screen fragment in mainContainer, under a toolbar used as the action bar, with a
 * navigation drawer. The fragments look up the floating button (fab) and the coordinatorLayout
 * on this activity, and HomeFragment reads the launch intent's "key1" extra.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    /**
     * Created in onCreate and then used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so it must exist before any of those run.
     */
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon and opens or closes the drawer when it is
        // tapped. Registering it as a drawer listener lets it animate the icon as the drawer
        // slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            showFragment(new HomeFragment(), "Home");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs here rather than in onCreate because the drawer's open or closed state is
        // restored between the two calls; the icon would otherwise show the wrong state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes size or orientation changes on, so the toggle recomputes its icon for the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home icon tap to open or close the drawer; any other item falls
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each entry builds a new fragment, so picking the current screen again recreates it. An
        // unknown id returns false, which leaves the item unchecked and the drawer open.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment(), "Home");
                break;
            case R.id.nav_pending:
                showFragment(new PendingFragment(), "Pending");
                break;
            case R.id.nav_completed:
                showFragment(new CompletedTask(), "Completed");
                break;
            case R.id.nav_contest:
                showFragment(new ContestFragment(), "Contest");
                break;
            case R.id.nav_contest_picture:
                showFragment(new ContestFragmentImage(), "Contest Picture");
                break;
            case R.id.nav_spinwheel:
                showFragment(new Spinwheel_fragment(), "Spin Wheel");
                break;
            case R.id.nav_horoscope:
                showFragment(new HoroscopeFragment(), "Horoscope");
                break;
            case R.id.nav_support:
                showFragment(new SupportFragment(), "Support");
                break;
            case R.id.nav_profile:
                showFragment(new ProfileFragment(), "Profile");
                break;
            case R.id.nav_wallet:
                showFragment(new WalletFragment(), "Wallet");
                break;
            case R.id.nav_refer:
                showFragment(new RefertoearnFragment(), "Refer to earn");
                break;
            case R.id.nav_notification:
                showFragment(new NotificationFragment(), "Notification");
                break;
            default:
                return false;
        }
        // Screens that set no title of their own keep the entry's name; the others set theirs
        // when they resume.
        setTitle(item.getTitle());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in mainContainer and adds this one under the given
        // tag. Because nothing is added to the back stack, Back never returns to the previous
        // screen.
        ft.replace(R.id.mainContainer, fragment, tag);
        // commit is asynchronous, so the new fragment appears on a later frame. Calling it after
        // the activity has saved its state throws an IllegalStateException.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back; with it closed the default handling runs, which finishes the
        // activity since no fragment transaction is on the back stack.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
