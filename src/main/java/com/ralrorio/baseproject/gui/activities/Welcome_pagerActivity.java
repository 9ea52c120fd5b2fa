/*
 * Shows four fixed pages, welcome and how_to_1 to how_to_3, in a ViewPager that carries the
 * fragment_content id, instead of swapping fragments. currentFragment follows the selected pager
 * position so BaseActivity's property routing and refresh reach the visible fragment. loadPage is
 * overridden to scroll to the page's index, with no fragment transaction and no page history;
 * since pageStack stays empty, goBack finds nothing and back leaves through the default behaviour.
 */
package com.ralrorio.baseproject.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.belvivik.kids.relationships.management.R;

public class Welcome_pagerActivity extends BaseActivity implements View.OnClickListener
{
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_pager);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        mViewPager = findViewById(R.id.fragment_content);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // currentFragment is updated only when the selection changes.
                currentFragment =mSectionsPagerAdapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void loadPage(Page page)
    {
        if(page==null)
            return ;
        try
        {
            int pos = mViewPager.getCurrentItem();
            // Loading the page already on screen does nothing.
            if(mSectionsPagerAdapter.getItem(pos).page.getName()==page.getName())
                return ;
            // A page not among the four gives -1, and the pager stays where it is.
            pos = mSectionsPagerAdapter.getIndexOfPage(page);
            if(pos>=0){
                mViewPager.setCurrentItem(pos,true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The count of pages sizes the fragment array and is what getCount reports.
         */
        final byte PAGES = 4;
        BaseFragment[] fragments;
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragments = new BaseFragment[PAGES];
            // All four fragments are built up front from their page names, using the application
            // context.
            fragments[0] = (BaseFragment) Page.getPage("welcome",getApplicationContext()).getFragment();
            fragments[1] = (BaseFragment) Page.getPage("how_to_1",getApplicationContext()).getFragment();
            fragments[2] = (BaseFragment) Page.getPage("how_to_2",getApplicationContext()).getFragment();
            fragments[3] = (BaseFragment) Page.getPage("how_to_3",getApplicationContext()).getFragment();

        }
        @Override
        public BaseFragment getItem(int position)
        {
            // Positions outside 0 to 3 give null.
            if(position<0||position>=PAGES)
                return null;
           return fragments[position];
        }
        /**
         * After a recreation the pager shows the fragments that the fragment manager restored;
         * they take the places of the ones built here, with the same pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragment.setPage(fragments[position].page);
            fragments[position] = fragment;
            return fragment;
        }
        public int getIndexOfPage(Page page)
        {
            // Searching from the last index down returns the highest index whose page name
            // matches.
            for(int i=PAGES-1;i>=0;i--)
            {
                if(fragments[i].page.getName().equals(page.getName()))
                {
                    return i;
                }
            }
            return -1;
        }
        @Override
        public int getCount() {
            return PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is the same fixed "x".
            return "x";
        }
    }

}
