/*
 * Shows a banner ad in a window-level overlay above one Activity, with the ad markup rendered in a
 * WebView. A single shared instance is created per Activity: showBanner and init set the context,
 * position and tag, and set up the web view, then show() polls the ad unit until its state is
 * LOADED. When the unit reports LOADED, animateIn slides the banner into view and swaps in the ad
 * HTML. Link clicks inside the page are caught as special URLs and turned into close, install or
 * click actions. Orientation changes resize the banner and refresh the ad.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.heyzap.internal.ClickableToast;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;

import java.util.Objects;

public final class BannerOverlay extends ClickableToast {
    /**
     * Shared across threads because showBanner reads it on the caller's thread, while the
     * UI-thread runnable creates it.
     */
    static volatile BannerOverlay instance = null;
    BannerAdUnit adUnit;
    boolean contentShown = false;
    private Context context;
    /**
     * Zero means no failure is recorded, so the cooldown check in show() is skipped.
     */
    long lastFailureTime = 0;
    int position;

    boolean shown;
    BannerOverlayView view;

    private int orientation;
    /**
     * Thirty seconds must pass after a recorded failure before a new fetch is started from the
     * NONE state.
     */
    private long failureCooldownMs = 30000;

    /**
     * Polling interval in milliseconds between show() retries while the ad is still loading.
     */
    private long showDelayMs = 2000;

    private BannerOverlay(Context context) {
        super(context);
        // Defaults to the bottom edge until showBanner calls setPosition.
        init(context, new BannerAdUnit(context), Gravity.BOTTOM);
    }

    public static void createInstance(Context context) {
        // Creates the overlay only when none exists, so repeated calls keep the first overlay and
        // its context.
        if (instance == null) {
            instance = new BannerOverlay(context);
        }
    }

    public static void showBanner(final Context context, final int position, final String tag) {

        // The overlay is bound to one Activity. A different context hides and drops it so a new one
        // is built for that Activity.
        if (instance != null && context != instance.getContext()) {
            instance.hide();
            instance = null;
        }

        // The context must be an Activity, because the overlay posts its UI work through
        // runOnUiThread.
        final Activity activity = (Activity) context;

        if (!HeyzapAds.isStarted()) {
            HeyzapAds.start(context);
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (instance == null) {
                    createInstance(context);
                }
                // Tag, context and position are set before show() so the ad unit fetches with the
                // current values.
                instance.setTag(tag);
                instance.setContext(context);
                instance.setPosition(position);
                instance.show();
            }
        });
    }


    private void init(final Context context, BannerAdUnit adUnit, int position) {
        this.adUnit = adUnit;
        setPosition(position);
        setContext(context);

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                //Get views ready
                view = new BannerOverlayView(BannerOverlay.this, context);
                view.setVisibility(View.VISIBLE);
                setContentView(view);

                setFocusable(true);
                setFocusableInTouchMode(true);

                setHideOnClose(false);
                //Set up the web view with the initial HTML
                loadWebView();

                //Only show the ad when the data has been actually fetched
                BannerOverlay.this.adUnit.setStateChangeHandler(new AdUnit.OnAdStateChangeHandler(Objects.requireNonNull(BannerOverlay.this.adUnit)) {
                    @Override
                    public void onStateChanged(AdUnit.AdState newState) {
                        if (newState == AdUnit.AdState.LOADED) {
                            animateIn();
                        }
                    }
                });

                // Passes false so that the initial sizing does not start an ad refresh.
                updateLayout(getResources().getConfiguration().orientation, false);
            }
        });

    }

    public static void dismiss() {
        if (instance != null) {
            instance.hide();
        }
    }

    public static BannerOverlay getInstance() {
        return instance;
    }

    final void loadWebView() {
        view.webView.getSettings().setJavaScriptEnabled(true);

        view.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //Once HTML has loaded
                BannerOverlay.this.view.webView.setBackgroundColor(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every branch returns true, so the WebView never navigates to these URLs; they
                // act only as signals to the overlay.
                if (url.contains("Heyzap.close")) {


                    hide();

                } else if (url.contains("Heyzap.installHeyzap")) {

                    hide();
                    // The overlay is hidden before the install is requested, so the banner is
                    // already gone when the install starts.
                    Manager.getInstance().installHeyzap(adUnit);

                } else if (url.contains("Heyzap.clickAd")) {
                    adUnit.click(false);
                    hide();

                } else if (url.contains("Heyzap.clickManualAdUrl=")) {
                    // For a URL ending in "Heyzap.clickManualAdUrl=com.example.app:::abc",
                    // startIndex points just after '=', networkPackage becomes "com.example.app"
                    // and auditData becomes "abc"; the URL must contain ":::" after the marker for
                    // these substrings to resolve.
                    int startIndex = url.indexOf("Heyzap.clickManualAdUrl=")
                            + "Heyzap.clickManualAdUrl=".length();
                    int endIndex = url.indexOf(":::");

                    String networkPackage = url.substring(startIndex, endIndex);

                    String auditData = url.substring(endIndex + ":::".length());

                    adUnit.clickManualAdUrl(networkPackage, auditData, false);
                    hide();
                }

                return true;
            }
        });

        view.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                Logger.debug("Console Message", message, lineNumber, sourceID);
            }
        });

        view.webView.setVerticalScrollBarEnabled(false);
        view.webView.setHorizontalScrollBarEnabled(false);
        view.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        view.webView.setBackgroundColor(0);
        // Starts with the ad unit's placeholder HTML; the real ad HTML is loaded only when the
        // first animation in animateIn ends.
        view.webView.loadDataWithBaseURL(null,
                adUnit.initialHtml,
                "text/html", "utf-8", null);
    }

    final void animateIn() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                AnimationFactory animationFactory = new AnimationFactory(BannerOverlay.this, position);

                Animation firstAnimation = null;
                Animation secondAnimation = null;
                // If the banner is already on screen, the old ad slides out, the new HTML loads
                // while it is hidden, and then it slides back in; on the first display there is
                // only a slide-in.
                if (shown) {
                    //Need to play two animations: slide out first, slideback on
                    firstAnimation = animationFactory.slideOut();
                    secondAnimation = animationFactory.slideIn();
                } else {
                    firstAnimation = animationFactory.slideIn();
                }
                final Animation nextAnimation = secondAnimation;
                firstAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // The HTML is swapped when the first animation ends, so on a refresh the
                        // content changes while the banner is out of view.
                        view.webView.loadDataWithBaseURL(null,
                                adUnit.getAdHtml(),
                                "text/html", "utf-8", null);
                        contentShown = true;
                        view.webView.setVisibility(View.VISIBLE);

                        // Shown is notified only when show() has already set shown, so an
                        // animation that runs before the overlay is displayed reports nothing.
                        if (shown) {
                            adUnit.notifyShown();
                        }


                        if (nextAnimation != null) {
                            view.startAnimation(nextAnimation);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                view.startAnimation(firstAnimation);

            }
        });
    }

    public static void setDisplayListener(OnAdDisplayListener listener) {
        if (instance != null) {
            instance.adUnit.setDisplayListener(listener);
        }
    }

    protected void updateLayout(int orientation, boolean animate) {
        this.orientation = orientation;
        Activity activity = (Activity) getContext();
        int bannerWidth = 0;
        int bannerHeight = 0;
        // Portrait uses the full display width and 50dp of height. Landscape uses 32dp of height,
        // with 80% of the width on low or medium density and 56% on every other density; a 1280 px
        // wide high-density screen gives Math.round(716.8) = 717 px.
        if (isPortrait()) {
            bannerWidth = Math.round(activity.getWindowManager()
                    .getDefaultDisplay().getWidth() * 1f);
            bannerHeight = Utils.dpToPx(context, 50f);

        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_LOW:
                    bannerWidth = Math.round(activity.getWindowManager()
                            .getDefaultDisplay().getWidth() * .80f);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_HIGH:
                default:
                    bannerWidth = Math.round(activity.getWindowManager()
                            .getDefaultDisplay().getWidth() * .56f);
                    break;
            }
            bannerHeight = Utils.dpToPx(context, 32f);
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = bannerWidth;
        layoutParams.height = bannerHeight;
        view.setLayoutParams(layoutParams);

        adUnit.setOrientation(orientation);

        // The web view stays hidden until animateIn's listener makes it visible again with the new
        // content.
        view.webView.setVisibility(View.GONE);
        if (animate) {
            // On a rotation, this starts a new fetch for the new orientation; reaching LOADED runs
            // animateIn again.
            adUnit.refresh(true);
        }

    }

    // Shows the banner once its ad is loaded; otherwise fetches and retries later
    @Override
    public void show() {
        if (shown) {
            // Re-showing hides first, which resets the state to NONE and clears shown, so the
            // nested call starts a fresh fetch.
            hide();
            show();
        } else {
            switch (adUnit.getState()) {
                case NONE:
                    //Check if we've previously failed sooner than necessary
                    if (lastFailureTime > 0 && failureCooldownMs > System.currentTimeMillis() - lastFailureTime) {
                        Logger.warn("Attempted to show too early after failure!");
                        adUnit.notifyFailed();
                        return;
                    }
                    adUnit.fetch();
                // NONE falls through after starting its fetch, so both states schedule a retry.
                // The retry stamps lastFailureTime first, so a retry that finds the unit back at
                // NONE within 30 s reports a failure right away.
                case LOADING:
                    //try again after a certain amount of time.

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            lastFailureTime = System.currentTimeMillis();
                            show();
                        }
                    }, showDelayMs);

                    break;
                case LOADED:
                    // A successful display clears the failure record, so the cooldown no longer
                    // applies.
                    lastFailureTime = 0;
                    adUnit.setHidden(false);
                    shown = true;
                    super.show();

                    break;
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Resetting to NONE makes the next show() fetch a new ad and not reuse the current one.
        adUnit.setState(AdUnit.AdState.NONE);

        shown = false;
        adUnit.setHidden(true);

    }

    // Wrap-content window at the configured gravity
    @Override
    public WindowManager.LayoutParams getWmParams() {
        WindowManager.LayoutParams params = super.getWmParams();
        params.gravity = position;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        // Clearing FLAG_LAYOUT_IN_SCREEN keeps the window inside the decor insets, and
        // FLAG_WATCH_OUTSIDE_TOUCH lets it receive notice of touches outside it.
        params.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        return params;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout(newConfig.orientation, true);
    }

    // we eat this touch and do not let it pass through to the views behind
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    public void setContext(Context context) {
        this.context = context;
        // The ad unit keeps its own copy of the context, so the two must be updated together.
        adUnit.setContext(context);
    }

    public void setPosition(int position) {
        this.position = position;
        // Only Gravity.TOP maps to "top"; any other gravity value, such as CENTER, is reported to
        // the ad unit as "bottom".
        if (this.position == Gravity.TOP) {
            adUnit.setPosition("top");
        } else {
            adUnit.setPosition("bottom");
        }
    }

    public void setTag(String tag) {
        adUnit.setTag(tag);
    }

    /**
     * Builds the 250 ms vertical slide animations, with offsets measured in the view's own height
     * so they fit any banner size.
     */
    static class AnimationFactory {
        final BannerOverlay overlay;
        int position;

        public AnimationFactory(BannerOverlay overlay, int position) {
            this.overlay = overlay;
            this.position = position;
        }

        //Slides the view in from the top or bottom edge
        public Animation slideIn() {

            float anchor;
            if (position == Gravity.TOP) {
                // An offset of -1 places the view one full height above its slot, for a top
                // banner; 1 places it one full height below, for a bottom banner.
                anchor = -1;
            } else {
                anchor = 1;
            }

            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, anchor, Animation.RELATIVE_TO_SELF,
                    0);

            animation.setDuration(250);
            // Filling before and after keeps the view off screen before the slide starts, and
            // keeps it at its final offset once the slide ends.
            animation.setFillAfter(true);
            animation.setFillBefore(true);

            return animation;
        }

        //when the next ad is loaded, we need to animate the old one out as well

        public Animation slideOut() {

            float anchor;
            if (position == Gravity.TOP) {
                anchor = -1;
            } else {
                anchor = 1;
            }

            // The reverse of slideIn: the view moves from its slot to one full height past the
            // edge it is anchored to.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    anchor);

            animation.setDuration(250);
            animation.setFillAfter(true);
            animation.setFillBefore(true);

            return animation;
        }
    }

    static class BannerOverlayView extends RelativeLayout {
        final BannerOverlay overlay;
        public BannerWebView webView;

        public BannerOverlayView(BannerOverlay overlay, Context context) {
            super(context);
            this.overlay = overlay;

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            webView = new BannerWebView(overlay, context);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            addView(webView, layoutParams);
        }


    }

    static class BannerWebView extends WebView {
        final BannerOverlay overlay;
        public BannerWebView(BannerOverlay overlay, Context context) {
            super(context);
            this.overlay = overlay;

            // Make the background of the webview transparent
            setBackgroundColor(0x00000000);
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The Back key is consumed here and not passed to WebView's default handling.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

    }



}
