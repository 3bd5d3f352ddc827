package com.valvirel.watasiha.timeinterval;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.valvirel.watasiha.timeinterval.database.myPreferences;

public class AdActivity extends AppCompatActivity {
  /* 広告バナーの表示を管理する Activity */

  private Handler handler;
  private AdView adView;
  private FrameLayout adContainerView;
  /**
   * Time ads stay hidden after a click or close: 15 * 60 * 1000 = 900000 ms, fifteen minutes.
   */
  private final long hideDuration = 15 * 60 * 1000;
  /**
   * Set only once MobileAds initialization completes, and cleared by stopAd, so a second post does
   * not build a second AdView.
   */
  private boolean isInitialized = false;
  // 同じインスタンスを post と removeCallbacks の両方に渡す
  private final Runnable showAdRunnable = this::showAdIfNotInitialized;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutResId());
    handler = new Handler();
  }

  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler();
    }
    return handler;
  }

  private void postAdAtExpired() {
    // Delay until the stored expiry time; if the expiry is already past the result is negative and
    // is clamped to zero below.
    long postAt = myPreferences.getInstance().readRemoveAdsExpire(this) - System.currentTimeMillis();
    postAt = Math.max(0, postAt);
    // Posted on every resume; onPause removes it, so at most one pending post exists at a time.
    getHandler().postDelayed(showAdRunnable, postAt);
  }

  /**
   * The initialization callback creates a new AdView and adds it to the container only when it
   * runs while isInitialized is false, so a second pending callback adds none.
   */
  private void showAdIfNotInitialized() {
    if (!isInitialized) {
      MobileAds.initialize(this, initializationStatus -> {
        if (isInitialized) return;
        isInitialized = true;
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(AdActivity.this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();
      });
    }
  }

  /**
   * Marks the banner as not shown and stores a new expiry fifteen minutes ahead, which
   * postAdAtExpired reads on the next resume.
   */
  private void stopAd() {
    isInitialized = false;
    adView.destroy();
    adView.setVisibility(View.GONE);
    myPreferences.getInstance().writeRemoveAdsExpire(this, System.currentTimeMillis() + hideDuration);
  }

  @Override
  public void onStart() {
    super.onStart();
    findViewById(R.id.write_review).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()))));
  }

  @Override
  protected void onResume() {
    super.onResume();
    postAdAtExpired();
  }


  @Override
  public void onPause() {
    super.onPause();
    getHandler().removeCallbacks(showAdRunnable);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // adView is null until the first initialization callback has run, so it is checked before
    // destroying.
    if(adView != null) {
      adView.destroy();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public int getLayoutResId() {
    return R.layout.activity_main;
  }

  private void loadBanner() {
    adView.setVisibility(View.VISIBLE);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
      }

      @Override
      public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);
      }

      @Override
      public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
        stopAd();
      }

      @Override
      public void onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
        stopAd();
      }
    });

    AdRequest adRequest =
        new AdRequest.Builder().build();
    // The size is set before loadAd because the request uses the size already on the view.
    AdSize adSize = getAdSize();
    adView.setAdSize(adSize);
    adView.loadAd(adRequest);
  }
  private AdSize getAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float heightPixels = outMetrics.heightPixels;
    float density = outMetrics.density;

    // Uses the shorter screen side in dp, so the width does not exceed the screen in either
    // orientation; for example 1080x2340 px at density 3.0 gives min(360, 780) = 360.
    int adWidth = (int) (Math.min(widthPixels / density, heightPixels / density));

    // Here, an adaptive banner ad size is returned, which allows the ad to
    // choose a height automatically. An inline adaptive banner ad may also
    // be used.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }
}
