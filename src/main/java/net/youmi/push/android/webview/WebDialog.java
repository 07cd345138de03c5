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

    private String url = null;
    private String title = null;

    private WebDialog(Activity activity, String url, int theme, String script_name, String script_data) {
        super(activity);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        new Dialog(activity);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.handler = new Handler();

        this.url = script_name;
        this.title = script_data;

        setupContent(theme);
        content.loadUrl(url);
    }

    public static WebDialog create(Activity activity, String url, int theme, String script_name, String script_data) {
        return new WebDialog(activity, url, theme, script_name, script_data);
    }

    void setupContent(int theme) {
        content = new WebViewContainer(activity, this, theme, this, this.url, this.title);

        float scale = DisplayInfo.getInstance(activity).getDensity();

        content.getView().setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));

        ViewGroup.LayoutParams viewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        setContentView(this.content.getView(), viewLayout);
    }

    public void setPosition(int x, int y, int w, int h) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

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
        Context context = this.getContext();
        Context app_ctx = context.getApplicationContext();
        return app_ctx;
    }

    @Override
    public void onBackPressed() {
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
            content.webView.destroy();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean reloadPage() {
        boolean flags = false;
        try {
            if (content != null) {
                content.reload();
                flags = true;
            }
        } catch (Throwable e) {
        }
        return flags;
    }

    @Override
    public boolean runOnUIThread(Runnable runnable) {
        boolean ok = false;
        try {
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
