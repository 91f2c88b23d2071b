/*
 * Info screen with no title bar whose close label finishes the activity. Its root layout gets a
 * minimum width of the screen width less 20 pixels before init looks up the views.
 */
package com.elviro.hataoo.ui.activities;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.hataoo.R;

public class KnowMore extends Activity {


    private LinearLayout llParent;
    private TextView tvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_know_more);

        llParent = findViewById(R.id.llParent);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // For a display 1080 pixels wide this sets a minimum width of 1060 pixels.
        llParent.setMinimumWidth(size.x - 20);

        // init must run before the listener is set, since it assigns tvClose.
        init();

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void init() {

        tvClose = findViewById(R.id.tv_close);
        llParent = findViewById(R.id.llParent);

    }
}
