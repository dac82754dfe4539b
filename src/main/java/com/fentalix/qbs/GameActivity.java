/*
 * Runs one level of the game screen: onCreate wires a GameView to this activity as its game, score
 * and count listener, starts background music and an ad engine behind a spinner dialog, then
 * either shows the title screen or goes straight to startRescueRound. GameView reports progress
 * through onGameEvent codes, and wins or losses pass through the GameScreen handler to the result
 * panel. The panel's buttons replay in place, restart this activity at the next level, or ask the
 * ad engine for access, which on success opens PictFlip. Pause, sound, level and result state live
 * in static GameSettings fields that every instance shares.
 */
package com.fentalix.qbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.qbs.view.CountDisplay;
import com.fentalix.qbs.view.GameListener;
import com.fentalix.qbs.view.GameSettings;
import com.fentalix.qbs.view.GameView;
import com.fentalix.qbs.view.ResultPanel;
import com.fentalix.qbs.view.ScoreListener;
import com.fentalix.wapsad.AdCallback;
import com.fentalix.wapsad.AdConfig;
import com.fentalix.wapsad.AdErrorCode;
import com.fentalix.wapsad.AdEventListener;
import com.fentalix.wapsad.WapsAdEngine;

import java.io.IOException;

/**
 * Implements both the GameView callback interfaces and the ad engine's callback interfaces, so one
 * instance is the target for both sides.
 */
public class GameActivity
  extends Activity
  implements View.OnClickListener, ScoreListener, GameListener, CountDisplay, AdCallback, AdEventListener {
	GameView gameView = null;
	Animation shakeAnimation = null;
	/**
	 * Set in onAdResult from the ad engine's point balance minus the unlock cost; static, so it
	 * outlives this instance.
	 */
	public static String score;
    ResultPanel resultPanel;
    /**
     * Menu title for item 2, naming the action the item will perform: 暂停 (pause) while running and
     * 继续 (continue) while paused.
     */
    public String pauseLabel;
    /**
     * Menu title for item 3, naming the next sound action: 声音关 (sound off) when sound is on, 声音开
     * (sound on) when it is off.
     */
    public String soundLabel;
    private ImageButton playButton;
    private ImageView titleImage;
    private ImageView clockImage;
    ProgressBar timerBar;
    private TextView refreshNumText;
    private TextView tipNumText;
    ImageButton refreshButton;
    ImageButton tipButton;
    MediaPlayer bgMusic;
    private View rootLayout;
    private ProgressDialog launchDialog = null;
    WapsAdEngine adEngine = null;
    Context context = null;
    /**
     * Set through setReturning and consumed once by onResume, which then restarts the view and
     * music.
     */
    boolean returning = false;
    /**
     * Created during construction on the main thread, so the no-argument Handler constructor in
     * GameScreen binds it to the main looper and its messages run there.
     */
    private Handler handler = new GameScreen(this);

    /** 
     * On result 0 spends the unlock cost and opens PictFlip, otherwise shows the no-right notice.
     */
    @Override
    public final void onAdResult(int result) {
        if (result == 0) {
            adEngine.spendPoints(AdConfig.unlockCost);
            Log.i("ww-wapsad", Integer.toString(adEngine.getPoints()));
            // Example: getPoints returning 50 with an unlockCost of 20 stores "30".
            score = Integer.toString(adEngine.getPoints() - AdConfig.unlockCost);
            Log.i("ww-wapsad", score);
            // Clears the shared result flags before leaving, so the next screen starts with no win
            // pending and a zero show count.
            GameSettings.won = false;
            GameSettings.resultShowCount = 0;
            Intent intent = new Intent();
            intent.setClass(this.context, PictFlip.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            // Access refused: shows the ENoUseRight error inside the root layout whose id is back.
            RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.back);
            this.adEngine.showError(AdErrorCode.ENoUseRight, layout);
        }
    }

    /**
     * Refreshes the ad engine and closes the launch dialog.
     */
    @Override
    public final void onAdDismissed() {
        this.adEngine.refresh();
        // The spinner was made non-cancelable in onCreate, so it stays up from launch until the ad
        // engine reports this dismissal.
        this.launchDialog.cancel();
    }

    /**
     * Handles the result panel's three buttons: replay, next level and menu; any other view id is
     * ignored.
     */
    @Override
    public void onClick(View clicked) {
        switch (clicked.getId()) {
            case R.id.replay_imgbtn: 
                // Replay stays in this activity: hide the panel, show the board and clear won,
                // paused and the show count before startGame, so the new round is neither paused
                // nor treated as already won.
                this.resultPanel.getLayout().setVisibility(View.INVISIBLE);
                this.gameView.setVisibility(View.VISIBLE);
                GameSettings.resultShowCount = 0;
                GameSettings.won = false;
                GameSettings.paused = false;
                this.gameView.startGame();
                break;
            case R.id.next_imgbtn: 
                GameSettings.won = false;
                GameSettings.resultShowCount = 0;
                // The level rises first, so the per-level arrays are read at the new index: from
                // level 0, secondsByLevel[1] becomes the new initial total.
                ++GameSettings.level;
                Intent intent = new Intent();
                intent.setClass(this, GameActivity.class);
                // GameSettings.level must stay below the length of secondsByLevel and
                // secondaryByLevel after the increment.
                GameSettings.initialTotal = GameSettings.secondsByLevel[GameSettings.level];
                GameSettings.secondaryValue = GameSettings.secondaryByLevel[GameSettings.level];
                // A fresh GameActivity is started and this one finished, so onCreate rebuilds
                // everything from the updated GameSettings values.
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.fade, R.anim.hold);
                this.finish();
                break;
            case R.id.menu_imgbtn: 
                // The show count rises before the request; this activity is passed to
                // requestAccess, and onAdResult is where it handles an access answer.
                ++GameSettings.resultShowCount;
                this.adEngine.requestAccess(this);
                break;
            default: 
                break;
        }

    }

    /**
     * Builds the screen; the launch spinner and ad engine start before the views are looked up,
     * and sounds and listeners are set up before either the title screen or a round begins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.game_view);
        this.context = this;
        // The spinner is non-cancelable, so the back key cannot close it.
        this.launchDialog = new ProgressDialog(this);
        this.launchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.launchDialog.setMessage(getResources().getString(R.string.launching));
        this.launchDialog.setIndeterminate(false);
        this.launchDialog.setCancelable(false);
        this.launchDialog.show();
        // The engine is created and started here because onResume, which follows onCreate, calls
        // adEngine.refresh on every resume.
        this.adEngine = new WapsAdEngine(this.context, this, null);
        this.adEngine.init();
        this.adEngine.start();
        this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        this.rootLayout = this.findViewById(R.id.back);
        this.clockImage = (ImageView)this.findViewById(R.id.clock);
        this.timerBar = (ProgressBar)this.findViewById(R.id.timer);
        this.titleImage = (ImageView)this.findViewById(R.id.title_img);
        this.playButton = (ImageButton)this.findViewById(R.id.play_btn);
        this.tipButton = (ImageButton)this.findViewById(R.id.tip_btn);
        this.refreshButton = (ImageButton)this.findViewById(R.id.refresh_btn);
        this.gameView = (GameView)this.findViewById(R.id.game_view);
        this.refreshNumText = (TextView)this.findViewById(R.id.text_refresh_num);
        this.tipNumText = (TextView)this.findViewById(R.id.text_tip_num);
        RelativeLayout dialogLayout = (RelativeLayout)this.findViewById(R.id.game_layout_dialog);
        this.resultPanel = new ResultPanel();
        this.resultPanel.bind(dialogLayout, this);
        this.pauseLabel = "暂停";
        if(GameSettings.soundEnabled) {
            this.soundLabel = "声音关";
        } else {
            this.soundLabel = "声音开";
        }

        // Sounds are loaded before the game view can start a round.
        GameView.initSounds(this);
        // Each of the three buttons gets its own ButtonClickListener bound to this activity.
        this.playButton.setOnClickListener(new ButtonClickListener(this));
        this.gameView.setGameListener(this);
        this.gameView.setScoreListener(this);
        this.gameView.setCountDisplay(this);
        this.refreshButton.setOnClickListener(new ButtonClickListener(this));
        this.tipButton.setOnClickListener(new ButtonClickListener(this));
        // Title mode shows the start image and animates the title and play button with scale_anim;
        // otherwise the round starts at once.
        if(GameSettings.showingTitle) {
            if(!GameSettings.showingTitle) {
                this.rootLayout.setBackgroundResource(R.drawable.background);
                this.titleImage.setVisibility(View.GONE);
                this.gameView.setVisibility(View.VISIBLE);
            } else {
                this.titleImage.setVisibility(View.VISIBLE);
                this.rootLayout.setBackgroundResource(R.drawable.start1);
            }

            Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
            this.titleImage.startAnimation(scaleAnimation);
            this.playButton.startAnimation(scaleAnimation);
            // MediaPlayer.create returns a prepared player, so start can follow directly; looping
            // keeps the track repeating.
            this.bgMusic = MediaPlayer.create(this, R.raw.bg);
            this.bgMusic.setLooping(true);
            if(GameSettings.soundEnabled) {
                this.bgMusic.start();
            }
        } else {
            this.bgMusic = MediaPlayer.create(this, R.raw.bg);
            this.bgMusic.setLooping(true);
            if(GameSettings.soundEnabled) {
                this.bgMusic.start();
            }

            // startRescueRound pauses bgMusic, so in this branch the music is started and then
            // paused straight away.
            this.startRescueRound();
        }

        // The result panel stays hidden until a win or loss is shown.
        this.resultPanel.getLayout().setVisibility(View.GONE);
    }

    /**
     * Item ids 1, 2 and 3 match the cases in onOptionsItemSelected; titles 2 and 3 come from
     * pauseLabel and soundLabel so the menu shows the current state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "重玩");
        menu.add(0, 2, 0, this.pauseLabel);
        menu.add(0, 3, 0, this.soundLabel);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * paused is static, so it is cleared before the next instance starts; code 5 is the same
     * number onGameEvent handles by releasing both music players.
     */
    @Override
    protected void onDestroy() {
        GameSettings.paused = false;
        super.onDestroy();
        this.gameView.notifyScore(5);
    }

    /**
     * Dispatches GameView events: 1 (win) and 2 (loss) post handler messages 0 and 1, 3 stops and
     * pauses music, 5 releases the players and pauses the view, 6 prepares bgMusic again and
     * restarts game music; 4 and other codes do nothing.
     */
    @Override
    public final void onGameEvent(int event) {
        switch (event) {
            case 1:
                GameSettings.won = true;
                // Results go through handler instead of touching views here, so the panel is shown
                // on the thread handler was created on.
                this.handler.sendEmptyMessage(0);
                break;
            case 2:
                GameSettings.won = false;
                this.handler.sendEmptyMessage(1);
                break;
            case 3:
                this.bgMusic.stop();
                this.gameView.music.pause();
                break;
            case 4:
            default:
                break;
            case 5:
                this.bgMusic.release();
                this.gameView.music.release();
                this.gameView.pause();
                break;
            case 6:
                try {
                    // After stop a MediaPlayer must be prepared before it can start again; after
                    // release, prepare throws IllegalStateException, which is only printed.
                    this.bgMusic.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.gameView.music.start();
        }

    }

    /**
     * Back on the title screen is swallowed; during play it pauses the game and shows a quit
     * dialog; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Returning true keeps the default back action from finishing the activity.
        if(keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
        } else if(GameSettings.showingTitle) {
            handled = true;
        } else {
            this.gameView.pause();
            System.out.println("调用了返回按钮");
            // Quit mode 0 gives a yes/no quit dialog; any other mode builds WallpaperPromptDialog
            // with more_livewallpaper and utils_yes as its button texts; neither object is kept.
            if(this.adEngine.getQuitMode() == 0) {
                new QuitDialog(this, this, this.getText(R.string.quit_dialog_title).toString(), this.getText(R.string.quit_dialog_message).toString(), this.getText(R.string.utils_yes).toString(), this.getText(R.string.utils_no).toString());
            } else {
                new WallpaperPromptDialog(this, this, this.getText(R.string.quit_dialog_title).toString(), this.getText(R.string.quit_dialog_message).toString(), this.getText(R.string.more_livewallpaper).toString(), this.getText(R.string.utils_yes).toString());
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Item 1 asks to replay, item 2 toggles pause, item 3 toggles sound; the return value always
     * comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The game is paused before the replay dialog, whose buttons are handled by
                // RestartClickListener and ExitClickListener.
                this.gameView.pause();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("重玩");
                builder.setMessage("重玩本关游戏?");
                builder.setPositiveButton("否", new RestartClickListener(this)).setNeutralButton("是", new ExitClickListener(this));
                builder.show();
                break;
            case 2:
                // Resuming flips the label back to 暂停 and restarts both players only when sound is
                // enabled; pausing sets 继续 and pauses the view without touching music.
                if(GameSettings.paused) {
                    this.pauseLabel = "暂停";
                    item.setTitle(this.pauseLabel);
                    GameSettings.paused = false;
                    this.gameView.resume();
                    if(GameSettings.soundEnabled) {
                        this.bgMusic.start();
                        this.gameView.music.start();
                    }
                } else if(!GameSettings.paused) {
                    this.pauseLabel = "继续";
                    GameSettings.paused = true;
                    item.setTitle(this.pauseLabel);
                    this.gameView.pause();
                }
                break;
            case 3:
                // The item's current title decides the direction: turning sound off stops bgMusic
                // and pauses game music if playing; turning it on restarts only gameView.music.
                if(item.getTitle().equals("声音关")) {
                    GameSettings.soundEnabled = false;
                    item.setTitle("声音开");
                    if(this.bgMusic.isPlaying()) {
                        this.bgMusic.stop();
                    }

                    if(this.gameView.music.isPlaying()) {
                        this.gameView.music.pause();
                    }
                } else if(item.getTitle().equals("声音开")) {
                    item.setTitle("声音关");
                    GameSettings.soundEnabled = true;
                    this.gameView.music.start();
                }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the shared state paused when the activity leaves the foreground; code 3 is the number
     * onGameEvent handles by stopping and pausing music.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GameSettings.paused = true;
        this.gameView.notifyScore(3);
    }

    /**
     * Only a return flagged through setReturning toasts 回到游戏 (back to game), resumes the view and,
     * with sound on, re-prepares bgMusic, which case 3 of onGameEvent may have stopped;
     * gameView.music is started outside the sound check, and clearing the flag makes this run once
     * per return.
     */
    @Override
    public void onResume() {
        if(this.returning) {
            Toast.makeText(this.context, "回到游戏", Toast.LENGTH_SHORT).show();
            this.gameView.resume();
            if(GameSettings.soundEnabled) {
                try {
                    this.bgMusic.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.bgMusic.start();
            }

            this.gameView.music.start();
            this.returning = false;
        }
        // The ad engine is refreshed on every resume, flagged or not.
        this.adEngine.refresh();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSettings.paused = true;
    }

    /**
     * CountDisplay callback; startRescueRound sets the bar's maximum to the round total, so
     * progress is measured against that total.
     */
    @Override
    public final void setTimerProgress(int progress) {
        this.timerBar.setProgress(progress);
    }

    /**
     * Switches from the title screen to a running round. Example: with a total of 60, the timer
     * bar gets max 60 and progress 60, and the toast reads 你有 60s的时间去拯救，快去吧！ (you have 60s to
     * rescue, go).
     */
    public final void startRescueRound() {
        this.rootLayout.setBackgroundResource(R.drawable.background);
        Animation scaleOut = AnimationUtils.loadAnimation(this, R.anim.scale_anim_out);
        this.titleImage.startAnimation(scaleOut);
        this.playButton.startAnimation(scaleOut);
        this.titleImage.setVisibility(View.GONE);
        this.playButton.setVisibility(View.GONE);
        this.timerBar.setMax(this.gameView.getTotal());
        this.timerBar.setProgress(this.gameView.getTotal());
        this.clockImage.setVisibility(View.VISIBLE);
        this.timerBar.setVisibility(View.VISIBLE);
        this.gameView.setVisibility(View.VISIBLE);
        this.tipButton.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.VISIBLE);
        this.tipNumText.setVisibility(View.VISIBLE);
        this.refreshNumText.setVisibility(View.VISIBLE);
        Animation transIn = AnimationUtils.loadAnimation(this, R.anim.trans_in);
        this.gameView.startAnimation(transIn);
        this.tipButton.startAnimation(transIn);
        this.refreshButton.startAnimation(transIn);
        this.tipNumText.startAnimation(transIn);
        this.refreshNumText.startAnimation(transIn);
        this.bgMusic.pause();
        this.gameView.startGame();
        Toast toast = Toast.makeText(this, "你有 " + this.gameView.getTotal() + "s的时间去拯救，快去吧！", Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Count callbacks from GameView reread the current number from gameView rather than taking it
     * as an argument.
     */
    @Override
    public final void updateRefreshCount() {
        this.refreshNumText.setText(String.valueOf(this.gameView.getRefreshes()));
    }

    @Override
    public final void updateTipCount() {
        this.tipNumText.setText(String.valueOf(this.gameView.getHints()));
    }

    /**
     * Static and package-private, so other classes in this package can flag that the player is
     * coming back; onResume acts on the flag and clears it.
     */
    static void setReturning(GameActivity activity) {
        activity.returning = true;
    }
}
