package com.dorredor;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen that the notification opens when checkboxStatusbar is off and checkboxMode is off.
 */
public class slider extends AppCompatActivity {
}
