package com.example.wisdomhouse.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the unlock screens: a FragmentActivity, so they can host support fragments through
 * getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {

}
