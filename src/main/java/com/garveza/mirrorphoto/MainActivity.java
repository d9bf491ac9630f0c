package com.garveza.mirrorphoto;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main screen, opened by the splash and by the share screen's home button.
 */
public class MainActivity extends AppCompatActivity
{
}
