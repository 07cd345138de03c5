/*
 * Shows a web page in a dialog without a title bar over an Activity, wrapping a WebViewContainer
 * that loads the URL during construction. The dialog is also the ActionHost given to the page's
 * request router and the title callback. Page actions can therefore close it, reload it or post
 * work to the UI thread through its Handler. Back presses walk the page history before dismissing,
 * and stopping the dialog destroys the web view.
 */
package net.youmi.push.android.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.BrowserCallback;
import net.youmi.push.android.common.utils.DisplayInfo;

public class WebDialog extends Dialog implements ActionHost, BrowserCallback {

    private Activity activity;

    WebViewContainer content;

    private Handler handler;

    private String loadJsCode = null;
    private String loadJsFileUrl = null;

    private WebDialog(Activity activity, String url, int theme, String loadJsCode, String loadJsFileUrl) {
        // Must be built on a thread with a Looper, because new Handler() binds to the current
        // thread's looper.
        super(activity);

        // Must come before setContentView in setupContent; a window feature cannot be requested
        // after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.handler = new Handler();

        this.loadJsCode = loadJsCode;
        this.loadJsFileUrl = loadJsFileUrl;

        setupContent(theme);
        // Loading starts as soon as the dialog is built, before it is shown.
        content.loadUrl(url);
    }

    public static WebDialog create(Activity activity, String url, int theme, String loadJsCode, String loadJsFileUrl) {
        return new WebDialog(activity, url, theme, loadJsCode, loadJsFileUrl);
    }

    void setupContent(int theme) {
        content = new WebViewContainer(activity, this, theme, this, this.loadJsCode, this.loadJsFileUrl);

        float scale = DisplayInfo.getInstance(activity).getDensity();

        // Ten density-independent pixels on each side; at density 2.0 that is 20 pixels.
        content.getView().setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));

        ViewGroup.LayoutParams viewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        setContentView(this.content.getView(), viewLayout);
    }

    public void setPosition(int x, int y, int w, int h) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // A value of -9999 on an axis centers the dialog on that axis; any other value is a pixel
        // offset from the left or top. Example: setPosition(-9999, 50, w, h) centers it
        // horizontally, 50 pixels from the top.
        int gravity = Gravity.NO_GRAVITY;
        if (x == -9999) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        } else {
            gravity |= Gravity.LEFT;
            params.x = x;
        }

        if (y == -9999) {
            gravity |= Gravity.CENTER_VERTICAL;
        } else {
            gravity |= Gravity.TOP;
            params.y = y;
        }

        params.width = w;
        params.height = h;
        window.setGravity(gravity);
        window.setAttributes(params);
    }

    @Override
    public boolean closeCurrentWindow() {
        boolean close = false;
        try {
            dismiss();
            // Becomes true only if dismiss did not throw.
            close = true;
        } catch (Throwable e) {
        }
        return close;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page when there is one; the dialog is dismissed only when the
        // history is empty.
        if (content != null && content.goBack()) {

        } else {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 浮层关闭时释放网页
        try {
            // After this the web view is unusable, so showing a page again needs a new dialog.
            content.webView.destroy();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean reloadPage() {
        boolean reloaded = false;
        try {
            if (content != null) {
                content.reload();
                reloaded = true;
            }
        } catch (Throwable e) {
        }
        return reloaded;
    }

    @Override
    public boolean runOnUIThread(Runnable runnable) {
        boolean ok = false;
        try {
            // Posted runnables run on the thread that built the dialog.
            this.handler.post(runnable);
            ok = true;
        } catch (Throwable e) {
        }
        return ok;
    }

    @Override
    public void setWebTitle(String title) {

    }
}
