package com.dorredor;

/**
 * Screen that EQ_full opens (back key, up arrow, vubtn), and the notification when checkboxStatusbar
 * is off and checkboxMode is on. It shows the same music volume slider as slider.
 */
public class slider_full extends slider {
}
