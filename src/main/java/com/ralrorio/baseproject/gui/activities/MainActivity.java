/*
 * Main screen that adds a toolbar and a navigation drawer to the BaseActivity page host. onCreate
 * sets the layout before initToolBar, which looks up the toolbar, the navigation view and the
 * drawer by id. Each drawer selection is turned into a named event path, looked up through
 * Event.getEvent and run with this activity as caller. Back first closes an open drawer, and only
 * otherwise goes through BaseActivity's page history.
 */
package com.ralrorio.baseproject.gui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrorio.baseproject.app.Event;
import com.google.android.material.navigation.NavigationView;
import com.belvivik.kids.relationships.management.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolBar, since its findViewById calls would otherwise
        // find nothing.
        setContentView(R.layout.activity_main);
        initToolBar();
    }
    @Override
    protected void onDestroy()
    {
        System.out.println("ON DESTROY MAIN");
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {

    }
    @Override
    public void onBackPressed()
    {
       // A back press that closes the drawer is consumed and does not touch page history.
       if(closeDrawer())
           return;
        super.onBackPressed();
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        // The drawer is closed before the chosen event runs, so any page it loads is not covered
        // by the drawer.
        closeDrawer();

        switch (id){

            case R.id.daction_kids:
                // The event path is built from the menu, its group and the item id, for example
                // "menu.main_drawer.sections.daction_kids.onclick" for the kids item.
                new Event(Event.getEvent("menu.main_drawer.sections.daction_kids.onclick",this),this,this).execute(null);
                return true;
            case R.id.daction_behaviors:
                new Event(Event.getEvent("menu.main_drawer.sections.daction_behaviors.onclick",this),this,this).execute(null);
                return true;
            case R.id.daction_about:
                new Event(Event.getEvent("menu.main_drawer.info.daction_about.onclick",this),this,this).execute(null);
                return true;
            case R.id.daction_privacy:
                new Event(Event.getEvent("menu.main_drawer.info.daction_privacy.onclick",this),this,this).execute(null);
                return true;
            case R.id.daction_logout:
                new Event(Event.getEvent("menu.main_drawer.session.daction_logout.onclick",this),this,this).execute(null);
                return true;
            default:
                break;
        }
        closeDrawer();
        // Items with no case run no event but are still reported as handled.
        return true;
    }
    private boolean closeDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Returns true only when the drawer was open on the start side, which tells onBackPressed
        // the press was used.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }
    private void initToolBar()
    {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, 0, 0
                ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's toggle icon match whether the drawer is open right now.
        toggle.syncState();
    }


}
