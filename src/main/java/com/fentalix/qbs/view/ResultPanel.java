/*
 * Holds the views of the end-of-round panel: bind looks them up inside a given layout and gives
 * the three buttons one shared click listener, so bind must run before show or getLayout. show
 * sets the message, chooses which buttons are visible from the level and the shared win flag, and
 * fills the seconds into the time text. It hides nothing except next on level 14, so visibility
 * set by an earlier show carries over.
 */
package com.fentalix.qbs.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.qbs.R;

public final class ResultPanel
{
    TextView messageView;
    TextView timeView;
    TextView pointView;
    TextView menuButton;
    TextView nextButton;
    TextView replayButton;
    RelativeLayout layout;

    public ResultPanel()
    {
    }

    public final RelativeLayout getLayout()
    {
        return layout;
    }

    public final void bind(RelativeLayout relativelayout, View.OnClickListener onclicklistener)
    {
        layout = relativelayout;
        messageView = (TextView)relativelayout.findViewById(R.id.text_message);
        timeView = (TextView)relativelayout.findViewById(R.id.text_time);
        pointView = (TextView)relativelayout.findViewById(R.id.text_point);
        menuButton = (TextView)relativelayout.findViewById(R.id.menu_imgbtn);
        nextButton = (TextView)relativelayout.findViewById(R.id.next_imgbtn);
        replayButton = (TextView)relativelayout.findViewById(R.id.replay_imgbtn);
        menuButton.setOnClickListener(onclicklistener);
        nextButton.setOnClickListener(onclicklistener);
        replayButton.setOnClickListener(onclicklistener);
    }

    /**
     * Callers set GameSettings.won first, since the buttons are chosen from it.
     */
    public final void show(String message, int seconds)
    {
        // Every result reloads the template, so its $ can be filled in again; the final
        // congratulation replaces it.
        timeView.setText(R.string.time1);
        // Level 14 is the last, so it never shows next.
        if(GameSettings.level == 14 && GameSettings.won)
        {
            nextButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            timeView.setText("恭喜你,顺利通关!");
        }
        else if(!GameSettings.won)
        {
            replayButton.setVisibility(View.VISIBLE);
            // On a loss next stays available except on the last level.
            nextButton.setVisibility(GameSettings.level == 14 ? View.GONE : View.VISIBLE);
        } else if(GameSettings.won)
        {
            replayButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
        // Replaces $ with the count, e.g. 61.
        timeView.setText(timeView.getText().toString().replace("$", String.valueOf(seconds)));
    }
    
}
