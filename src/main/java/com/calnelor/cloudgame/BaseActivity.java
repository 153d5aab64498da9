package com.calnelor.cloudgame;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own (non-Flutter) screens: the splash and the web pages.
 */
public class BaseActivity extends AppCompatActivity {
}
