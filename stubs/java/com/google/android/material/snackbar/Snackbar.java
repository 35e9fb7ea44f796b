/*
 * Stand-in for Material Components' Snackbar, which is not served here: it shows its text as a
 * platform Toast of the same length.
 */
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), text,
                duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
