/*
 * Wires a NavigationView to onNavigationItemSelected and an ActionBarDrawerToggle to the action
 * bar's home button. Each drawer choice builds a fresh fragment that replaces whatever fills
 * mainContainer, then closes the drawer. The toggle must be synced in onPostCreate and asked first
 * in onOptionsItemSelected. Back closes an open drawer before leaving the screen.
 */
package cynevex.ladoo.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cynevex.ladoo.R;
import cynevex.ladoo.fragment.CompletedFragment;
import cynevex.ladoo.fragment.ContestFragment;
import cynevex.ladoo.fragment.HomeFragment;
import cynevex.ladoo.fragment.PendingOffersFragment;
import cynevex.ladoo.fragment.ProfileFragment;
import cynevex.ladoo.fragment.StoryFragment;

/**
 * Holds mainContainer, where every screen of the app is shown, and the navigation drawer that
 * reaches the screens nothing else opens.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The toggle listens to drawer slides so the home icon follows the drawer's state. Without
        // addDrawerListener, the icon would not animate or update.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a re-creation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // "FMRC" is the same tag the drawer's Home choice uses, so the home screen can be
            // found by that tag however it was shown.
            ft.replace(R.id.mainContainer, new HomeFragment(), "FMRC");
            ft.commit();
            navigationView.setCheckedItem(R.id.nav_home);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state restore in onCreate makes the icon match whether the drawer is
        // open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer. Other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A new transaction is made on every selection. Nothing is added to the back stack, so
        // Back leaves the activity instead of returning to the previous screen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            ft.replace(R.id.mainContainer, new HomeFragment(), "FMRC");
            ft.commit();
        } else if (id == R.id.nav_stories) {
            StoryFragment storyFragment = new StoryFragment();
            ft.replace(R.id.mainContainer, storyFragment, "Story");
            ft.commit();
            // Only the stories screen gets its title here. CompletedFragment, for one, sets its
            // own title in onResume.
            setTitle("Stories");
            // StoryFragment loads only when told it is visible, as a pager page is; its view must
            // exist first, so the transaction is run now.
            getSupportFragmentManager().executePendingTransactions();
            storyFragment.setUserVisibleHint(true);
        } else if (id == R.id.nav_completed) {
            ft.replace(R.id.mainContainer, new CompletedFragment(), "Completed");
            ft.commit();
        } else if (id == R.id.nav_pending) {
            ft.replace(R.id.mainContainer, new PendingOffersFragment(), "Pending");
            ft.commit();
        } else if (id == R.id.nav_contest) {
            ft.replace(R.id.mainContainer, new ContestFragment(), "Contest");
            ft.commit();
        } else if (id == R.id.nav_profile) {
            ft.replace(R.id.mainContainer, new ProfileFragment(), "Profile");
            ft.commit();
        }
        // The drawer closes for every id, including ids that match no branch; their transaction is
        // simply never committed.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true makes NavigationView show the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
