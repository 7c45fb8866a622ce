// Stand-in for the LoadingView library, which no registry here serves: the platform's spinning ProgressBar.
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
