/*
 * Builds the view tree around a YoumiWebView. An outer layout with top padding holds a thin
 * horizontal progress bar, and below it a region with the web view and a centered spinner. The
 * container listens to the web view's page and chrome events. It turns start, progress, finish and
 * error into spinner and bar visibility and into the loading and hasError flags, and passes page
 * titles to its title listener. Load, back and reload calls are forwarded to the web view.
 */
package net.youmi.push.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.api.ContextProvider;
import net.youmi.push.android.api.ViewClientListener;
import net.youmi.push.android.settings.BrowserCallback;
import net.youmi.push.android.settings.DefaultRequestRouter;
import net.youmi.push.android.common.utils.DisplayInfo;

public class WebViewContainer implements ContextProvider, ViewClientListener {

    /**
     * Set by onReceivedError and cleared only by loadUrl.
     */
    boolean hasError = false;
    /**
     * True from page start until progress reaches 100, the page finishes or an error arrives.
     */
    boolean loading = false;
    /**
     * When false, progress still shows the bar but the spinner stays hidden.
     */
    boolean showSpinner = true;

    String url;
    public YoumiWebView webView;
    private Context context;

    ProgressBar progressBar;
    private RelativeLayout webContainer;
    ProgressBar spinner;
    private RelativeLayout progressContainer;
    private BrowserCallback titleListener;

    public WebViewContainer(Context context, ActionHost actionHost, int theme, BrowserCallback titleListener, String loadJsCode, String loadJsFileUrl) {
        this.context = context;
        this.titleListener = titleListener;
        // This container serves as both the view listener and the chrome listener. The router
        // wraps the action host so that page requests reach it. Theme bits and script settings
        // pass through unchanged.
        this.webView = new YoumiWebView(context, this, this, new DefaultRequestRouter(actionHost), theme, loadJsCode, loadJsFileUrl);

        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // Turns on the cookie and local-store hooks that YoumiWebView runs after each finished
        // page.
        this.webView.setStatsEnabled(true);
        this.webView.setReportEnabled(true);

        progressContainer = new RelativeLayout(this.context);
        float scale = DisplayInfo.getInstance(this.context).getDensity();

        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        progressContainer.setLayoutParams(progressLayout);
        // The 51 dp top padding pushes the bar and the web region down from the top edge. At
        // density 1.5 that is 76 pixels, because the int cast drops the .5.
        progressContainer.setPadding(0, (int) (51 * scale), 0, 0);

        // 创建进度
        progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
        // The web region is laid out BELOW this id, so the number must stay equal to the one in
        // that rule.
        progressBar.setId(46215872);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The bar is 4 dp tall with 7 dp side margins.
        progressParams.height = (int) (4 * scale);
        progressParams.setMargins((int) (7 * scale), 0, (int) (7 * scale), 0);
        progressContainer.addView(progressBar, progressParams);

        // 用一个区域承载webview
        RelativeLayout.LayoutParams webContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        webContainerLayout.addRule(RelativeLayout.BELOW, 46215872);
        webContainer = new RelativeLayout(this.context);
        webContainer.setId(46215871);
        // These params are replaced by webContainerLayout when the region is added to
        // progressContainer with explicit params.
        webContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        progressContainer.addView(webContainer, webContainerLayout);
        if (progressBar != null) {
            // Raised so the region added after it does not cover it.
            this.progressBar.bringToFront();
        }

        // 放置webview
        RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        webContainer.addView(webView, webLayout);

        // 显示spinner
        spinner = new ProgressBar(this.context, null, android.R.attr.progressBarStyle);
        spinner.setIndeterminate(true);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 加在承载webview的区域
        webContainer.addView(spinner, spinnerParams);
        // The spinner is raised above the web view, then the bar is raised again so the bar stays
        // on top.
        spinner.bringToFront();
        // 进度条显示在顶部
        if (progressBar != null) {
            this.progressBar.bringToFront();
        }

        // Starts with the spinner gone and the bar invisible until the first page starts.
        updateProgress(false, 0);
    }

    /**
     * When started is true, shows the spinner (only if showSpinner) and the bar at the given
     * value. When false, it hides the spinner with GONE and the bar with INVISIBLE, so the bar
     * keeps its height and the region laid out below it does not shift. The visibility checks
     * avoid needless calls.
     */
    private void updateProgress(boolean started, int progress) {
        if (spinner != null) {
            if (started) {
                if (spinner.getVisibility() != View.VISIBLE && showSpinner) {
                    spinner.setVisibility(View.VISIBLE);
                }
            } else {
                if (spinner.getVisibility() != View.GONE) {
                    spinner.setVisibility(View.GONE);
                }
            }
        }
        if (progressBar != null) {
            if (started) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public View getView() {
        // The outer layout is the root that callers place in a window.
        return this.progressContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            // Example: 40 shows the bar at 40 and marks loading; 100 hides both and clears
            // loading.
            if (newProgress < 100) {
                updateProgress(true, newProgress);
                this.loading = true;
            } else {
                updateProgress(false, newProgress);
                this.loading = false;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // Hides progress and clears loading but leaves hasError set until the next loadUrl.
            updateProgress(false, 0);
            this.loading = false;
            hasError = true;
        } catch (Throwable e) {

        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.setWebTitle(title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            updateProgress(true, 0);
            this.loading = true;
        } catch (Throwable e) {

        }
    }

    public void loadUrl(String url) {
        try {
            if (url != null && webView != null) {
                // Flags are reset before loading so an earlier error does not carry over; loading
                // turns true again in onPageStarted.
                this.loading = false;
                hasError = false;
                this.url = url;
                this.webView.loadUrl(url);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            updateProgress(false, 0);
            this.loading = false;
        } catch (Throwable e) {

        }
    }

    public boolean goBack() {
        boolean flag = false;
        try {
            // Returns false when there is no history, leaving the caller to handle back.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                flag = true;
            }
        } catch (Throwable e) {
        }

        return flag;
    }

    public void reload() {
        try {
            if (webView != null) {
                webView.reload();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
