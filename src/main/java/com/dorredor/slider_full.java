package com.dorredor;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen that EQ_full opens (back key, up arrow, vubtn), and the notification when checkboxStatusbar
 * is off and checkboxMode is on.
 */
public class slider_full extends AppCompatActivity {
}
