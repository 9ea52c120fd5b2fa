/*
 * Hosts one BaseFragment at a time in the fragment_content container, chosen by a Page, and keeps
 * a history of pages for back navigation. loadPage takes an explicit page or the application's
 * nextPage, sets the action-bar title from a string resource named after the page plus "_title",
 * swaps the fragment in and records the page in pageStack when it keeps history. goBack removes
 * the shown page and reloads the one beneath it, which loadPage then records again. Property reads
 * and writes coming from events are routed by their first dotted part, to the toolbar or to the
 * current fragment. The activity registers itself as the application's current activity on start
 * and resume, and clears that on destroy only if it is still the registered one.
 */
package com.ralrorio.baseproject.gui.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.dialogs.BaseDialogFragment;
import com.ralrorio.baseproject.gui.dialogs.DialogFactory;
import com.ralrorio.baseproject.gui.dialogs.DialogListener;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.Vector;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements Event.EventCaller {

    public BaseFragment currentFragment;
    /**
     * Set in onCreate so the dialog listener's anonymous class can hand this activity to Event.
     */
    BaseActivity instance;
    Vector<Page> pageStack;
    boolean pageLoaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        pageStack = new Vector<>();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        CustomApplication.instance.currentActivity = this;
        // The flag limits the intent-driven initial load to once per activity object, instead of
        // repeating it each time the activity returns to the foreground.
        if(!pageLoaded)
        {
            // With the "loadPage" extra set, loadPage(null) takes its page from the application's
            // nextPage.
            if(getIntent().getBooleanExtra("loadPage",false))
                loadPage(null);
            pageLoaded = true;
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        CustomApplication.instance.currentActivity = this;
    }
    @Override
    protected void onDestroy()
    {
        if(CustomApplication.instance.currentActivity == this)
            CustomApplication.instance.currentActivity = null;
        super.onDestroy();
    }

    /**
     * Returns false when fewer than two pages are recorded, so onBackPressed falls back to the
     * default behaviour. Trace: stack A,B with C shown and not kept in history; pos is 2, the top
     * B is not C, so B is removed and loaded, returning to B.
     */
    public boolean goBack()
    {
        int pos;
        if(pageStack == null || (pos = pageStack.size())<=1 ) {
            return false;
        }
        // The top entry is dropped only when it is the very page object on screen; a shown page
        // that is not kept in history never gets pushed, so back then returns to the top entry
        // itself.
        if(pageStack.get(pos-1) == currentFragment.page)
        {
            pageStack.remove(pos-1);
            pos--;
        }
        if(pos<=0)
            return false;

        Page page = pageStack.get(pos-1);
        // The target is removed before loading because loadPage pushes it again when it keeps
        // history, which keeps it from appearing twice.
        pageStack.remove(pos-1);
        loadPage(page);

        return true;
    }
    @Override
    public void onBackPressed()
    {
       if(goBack())
           return;
        super.onBackPressed();
    }
    /*
     * Page methods
     */
    public void loadPage(Page page)
    {
        try
        {
            int page_title;
            String name;
            if(page == null)
            {
                page = CustomApplication.instance.nextPage;
                if(page == null)
                    return ;
            }

            // The title changes only when the page name differs from the shown one; the fragment
            // is replaced either way.
            if(currentFragment== null || !currentFragment.page.getName().equals(page.getName()))
            {

                ActionBar actionBar = getSupportActionBar();
                if(actionBar!=null){
                    name = page.getName()+"_title";
                    page_title = Util.getResId(name,R.string.class);
                    // A non-positive id from Util.getResId leaves the current title in place.
                    if(page_title>0)
                        actionBar.setTitle(page_title);
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            currentFragment = (BaseFragment) page.getFragment();
            currentFragment.setPage(page);
            // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
            // state, where a plain commit would throw.
            fragmentTransaction.replace(R.id.fragment_content, currentFragment).commitAllowingStateLoss();
            if(page.keepInHistory())
                updatePageStack(page);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Going to a page already in history cuts off every entry after it; for a stack A,B,C, loading
     * B leaves A,B, with the B on screen on top, so that goBack recognises it.
     */
    private void updatePageStack(Page page)
    {
        int size = pageStack.size();
        String name = page.getName();
        for(int i=0;i<size;i++)
        {
            if(pageStack.get(i).getName().equals(name))
            {
                pageStack.set(i, page);
                int start = i+1;
                // Removing at the fixed index start, size-start times, works because each removal
                // shifts the later entries down.
                for(int j=start;j<size;j++)
                {
                    pageStack.remove(start);
                }
                return;
            }
        }
        pageStack.add(page);
    }

    public void showModal(JSONObject modal, Event.EventCaller caller)
    {
        try
        {

            if(modal.optString("dialog")==null)
                    return;
            // The dialog is built by DialogFactory from the modal's "dialog" name; a null result
            // means nothing is shown.
            BaseDialogFragment newFragment = DialogFactory.createDialog(modal.optString("dialog"), this);
            if(newFragment == null)
                return;
            FragmentManager fm = getSupportFragmentManager();
            newFragment.setListener(new DialogListener() {
                @Override
                public void onEvent(Object event)
                {
                    // Each event the dialog fires is wrapped in an Event with this activity in
                    // both roles and run without a result listener.
                    Event evt =new Event(event, instance, instance);
                    evt.execute(null);
                }
            });
            // The current time in the tag gives each shown dialog its own tag.
            newFragment.show(fm, "fragment_dialog" +System.currentTimeMillis());

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /*
     * Getters and Setters
     */
    @Override
    public void setElementProperty(String property, String value)
    {
        if(property==null)
            return;
        // Paths are dot-separated with at least two parts; for example "@section.toolbar.title"
        // sets the action-bar title to PropertyManager.get(value) cast to a String, and any path
        // with another first part goes to the current fragment.
        String prop[] = property.split("\\.");
        if(prop==null || prop.length<2 )
            return ;
        try {
            if(prop[0].equals("@section"))
            {
                if(prop[1].equals("toolbar") && prop[2].equals("title"))
                {
                    ActionBar actionBar  = getSupportActionBar();
                    if(actionBar!=null)
                        actionBar.setTitle((String) PropertyManager.get(value));
                }
            }else
            {
                if(currentFragment!=null) currentFragment.setElementProperty(property, value);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public Object getElementProperty(String property)
    {
        if(property==null)
            return null;
        String prop[] = property.split("\\.");
        if(prop==null ||  prop.length<2)
            return null;
        try
        {
            // Only "@element" paths are answered, by the current fragment; any other path, or no
            // fragment, yields null.
            if(prop[0].equals("@element"))
            {
                if(currentFragment!=null)   return currentFragment.getElementProperty(property);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    public Page getPage()
    {
        if(currentFragment != null)
            return currentFragment.page;
        return null;
    }
    private void refreshFragment()
    {
        if(currentFragment!=null)
            currentFragment.refresh(null);
    }
    public  void refresh(String pagename)
    {
        if(currentFragment!=null)
        {
            Event event = currentFragment.page.getEvent("onloaded", currentFragment, this);
            if(event!=null)
            {
                // The page's "onloaded" event runs first, and the fragment is refreshed after it
                // whether the event succeeds or fails.
                event.execute(new Event.EventListener() {
                    @Override
                    public void onSuccess() {
                        refreshFragment();
                    }

                    @Override
                    public void onFailed()
                    {
                        refreshFragment();
                    }
                });
            }else
                refreshFragment();
        }
    }
}
