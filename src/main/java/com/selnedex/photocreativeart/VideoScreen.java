/*
 * Activity that offers a rewarded video to unlock an effect. onCreate loads a Google rewarded
 * video and a StartApp rewarded video, builds a dialog-style layout scaled from a 720x1280 design
 * by the shared AdManager's screen size, and wires up its Watch and Close buttons. Finishing with
 * RESULT_OK tells the screen that started it for a result that the video was watched, and
 * StartApp's completion callback does this directly. A static uiHandler, a progress HUD and a
 * one-second countdown timer are available to the listener and timer classes it creates.
 */
package com.selnedex.photocreativeart;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class VideoScreen extends Activity implements VideoListener {


    KProgressHUD progressHud;

    RewardedVideoAd rewardedVideoAd;

    /**
     * At most one timer is kept, because startCountdown cancels the previous one before assigning
     * a new one.
     */
    CountDownTimer countDownTimer;
    StartAppAd startAppAd;
    /**
     * The shared instance whose screenWidth and screenHeight scale every size set in onCreate.
     */
    AdManager adManager = AdManager.getInstance();
    int attempts = 0;
    RewardedVideoAdListener rewardedListener = new RewardListener(this);

    /**
     * Does nothing before onCreate has created the HUD or while it is already showing, so repeated
     * calls never show it twice.
     */
    final void showProgress() {
        if (progressHud == null || progressHud.isShowing()) {
            return;
        }
        progressHud.show();
    }

    /**
     * Nulls the field after cancelling, so a later call does nothing.
     */
    final void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);

        // The listener is attached before loadAds runs, so events for the first request reach it.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);

        try {
            startAppAd = new StartAppAd(getApplicationContext());
            // Registering this activity as the video listener routes StartApp's completion event
            // to onVideoCompleted.
            startAppAd.setVideoListener(this);
        } catch (Exception e) {
        }

        loadAds();

        // Because uiHandler is static, it refers to the most recently created VideoScreen.
        uiHandler = new Handler(new VideoScreenHandler(this));


        // A spinner that cannot be cancelled and dims the background by half; showProgress shows
        // it and hideProgress removes it.
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setCancellable(false);
        progressHud.setDimAmount(0.5f);

        LinearLayout llMain = findViewById(R.id.main_linear);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvDesc = findViewById(R.id.desc);
        LinearLayout llBack = findViewById(R.id.button_linear);
        TextView tvExit = findViewById(R.id.exit);
        TextView tvRate = findViewById(R.id.rate);
        TextView tvLater = findViewById(R.id.later);


        // Text sizes are in raw pixels scaled from a 720-wide design. On a 1080-wide screen the
        // title is 45*1080/720 = 67 px after integer division.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * adManager.screenWidth / 720);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * adManager.screenWidth / 720);
        tvExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * adManager.screenWidth / 720);
        tvRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * adManager.screenWidth / 720);
        tvLater.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * adManager.screenWidth / 720);

        // Heights scale by screenHeight/1280. On a 1920-tall screen the title row is 100*1920/1280
        // = 150 px with a 15*1920/1280 = 22 px bottom margin.
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100 * adManager.screenHeight / 1280);
        lpTitle.bottomMargin = 15 * adManager.screenHeight / 1280;
        tvTitle.setLayoutParams(lpTitle);

        // The button row takes 670 of the 720 design pixels of width.
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(670 * adManager.screenWidth / 720, 100 * adManager.screenHeight / 1280);
        lpButton.bottomMargin = 15 * adManager.screenHeight / 1280;
        lpButton.topMargin = 55 * adManager.screenHeight / 1280;
        llBack.setLayoutParams(lpButton);

        // Weight 1 on each button shares the row's width equally. Exit and Close share one params
        // object, while Watch gets its own so that only it carries a right margin.
        LinearLayout.LayoutParams llButtons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tvExit.setLayoutParams(llButtons);
        tvLater.setLayoutParams(llButtons);

        LinearLayout.LayoutParams rate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        rate.rightMargin = 20 * adManager.screenWidth / 720;
        tvRate.setLayoutParams(rate);

        FrameLayout.LayoutParams lpMain = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        lpMain.leftMargin = lpMain.rightMargin = 10 * adManager.screenWidth / 720;
        llMain.setLayoutParams(lpMain);

        // Exit is hidden, so Watch and Close split the row between them.
        tvExit.setVisibility(View.GONE);


        tvTitle.setText("Unlock Effect!");
        tvDesc.setText("Watch video to unlock new beautiful art effect.");
        tvRate.setText("Watch");
        tvLater.setText("Close");

        tvExit.setOnClickListener(new VideoExitClickListener(this));
        tvRate.setOnClickListener(new VideoWatchClickListener(this));
        tvLater.setOnClickListener(new VideoCloseClickListener(this));

    }

    /**
     * Marks the unlock as earned for the screen that started this activity for a result, then
     * closes it.
     */
    @Override
    public void onVideoCompleted() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Created in onCreate with VideoScreenHandler as its callback.
     */
    public static Handler uiHandler;


    /**
     * Does nothing when the HUD is missing or already hidden.
     */
    final void hideProgress() {
        if (progressHud == null || !progressHud.isShowing()) {
            return;
        }
        progressHud.dismiss();
    }

    /**
     * Replaces any running timer with a one-second AdWaitTimer that has a one-second tick
     * interval.
     */
    void startCountdown() {
        cancelTimer();
        countDownTimer = new AdWaitTimer(this, 1000, 1000);
        countDownTimer.start();
    }


    /**
     * Requests a rewarded video from both networks. A Google failure is swallowed. StartApp loads
     * only when it has no ad ready, and the load is tried again if the readiness check throws.
     */
    void loadAds() {


        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(getResources().getString(R.string.google_video), adRequest);
        } catch (Exception e) {
        }

        try {
            if (!startAppAd.isReady())
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        } catch (Exception e) {
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);

        }


    }


}
