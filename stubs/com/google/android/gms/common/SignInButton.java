// Stand-in for Google Play services' SignInButton (the real SDK is not served here): a plain button
// labelled "Google+", usable from XML layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context) {
        super(context);
        setText("Google+");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Google+");
    }
}
