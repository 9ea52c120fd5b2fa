package com.ralrorio.baseproject.gui.activities;

import android.os.Bundle;

import com.belvivik.kids.relationships.management.R;

/**
 * The "nobar" section: pages shown one at a time in R.id.fragment_content, with no action bar.
 */
public class NobarActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This layout must hold R.id.fragment_content, the slot each page of the section fills.
        setContentView(R.layout.activity_nobar);
    }
}
