/*
 * A WebView that configures itself for ad pages and turns page events into calls on a LoadListener
 * host. The host is taken from the Context when that Context implements LoadListener, and
 * setWebViewHost can replace it later. The flags pageFinished and hasError track one load round:
 * onPageStarted clears both, while errors and 404-looking titles set hasError. onPageFinished then
 * reports onComplete once per round if no error was seen, or onFailure if one was. Link navigation
 * is handed to the host, JS alerts are cancelled, and downloads open through an ACTION_VIEW
 * intent.
 */
package ads.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 对WebView的封装
 */
public final class SafeWebView extends WebView implements DownloadListener {

    /** 本轮是否成功解析回完整页面 */
    public boolean pageFinished = false;

    /** 本轮是否出错 */
    public boolean hasError;

    /** 是否已销毁 */
    public boolean destroyed;

    /** 用于通知数据的宿主 */
    public LoadListener host;

    /** 使用代码的形式new WebView */
    public SafeWebView(Context context) {
        super(context);

        // Settings are applied in the constructor, so the host is filled from the Context before
        // any caller can set it.
        initSettings();

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initSettings() {
        WebSettings webSettings = getSettings();
        // Overview mode is set false here and true further down; the later call is the one in
        // effect.
        webSettings.setLoadWithOverviewMode(false);
        //启用DOM storage
        webSettings.setDomStorageEnabled(true);
        //启用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//启用缩放功能
        webSettings.setDisplayZoomControls(false);
        //设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //设置webview加载的页面的渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置缓存模式
        //获取本地缓存优先
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // File URLs may be loaded, but scripts in them cannot read other file URLs or content from
        // any origin.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true); // 下载图片资源支持
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        setDownloadListener(this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        if (getContext() instanceof LoadListener) {
            host = (LoadListener) getContext();
        }

    }

    /**
     * load html data
     */
    public final void loadHtmlData(final String htmlContent) {
        try {
            // Null or empty content is ignored without any host call. The content is loaded with a
            // null base URL and a null history URL.
            if (!TextUtils.isEmpty(htmlContent)) {
                loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            }
        } catch (Exception ex) {
            // A thrown load error marks the round failed, stops loading and reports the exception
            // message to the host.
            String error = ex.getMessage();
            hasError = true;
            stopLoading();
            if (host != null) {
                host.onFailure(error);
            }
        }
    }

    /**
     * 开始加载对应的网址
     */
    @Override
    public final void loadUrl(String url) {
        // Empty or null urls are dropped silently. Otherwise the error flag is cleared and the
        // host gets onCancel before the load begins.
        if (!TextUtils.isEmpty(url)) {
            hasError = false;

            if (host != null) {
                host.onCancel();
            }

            super.loadUrl(url);
        }
    }

    /**
     * 重新加载页面
     */
    @Override
    public final void reload() {
        // The flag is cleared after super.reload() returns; onPageStarted clears it again once the
        // reload starts.
        super.reload();
        hasError = false;
    }

    @Override
    public void destroy() {
        // destroyed is set before super.destroy(), so the flag is already true during teardown.
        destroyed = true;
        super.destroy();
    }

    /**
     * 设置用于通知的宿主
     */
    public void setWebViewHost(LoadListener host) {
        this.host = host;
    }

    public final class PageClient extends WebViewClient {

        /**
         * Both overloads route to handleUrl; returning true stops the WebView from loading the
         * link itself.
         */
        @SuppressLint("NewApi")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(SafeWebView.this, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(SafeWebView.this, url);
        }

        /**
         * API 22 else use onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the round failed, so a later onPageFinished reports onFailure instead of
            // onComplete.
            hasError = true;
            // 停掉当前请求
            stopLoading();

            if (host != null) {
                host.onFailure(description);
            }

        }

        /**
         * API is less than 23, use onReceivedError(WebView view, int errorCode, String description, String failingUrl)
         */
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                try {
                    // 在API < 23时，这个方法不会回调
                    if (request.isForMainFrame()) {
                        // 是否是为main frame创建
                        String description = error.getDescription().toString();
                        // Only main-frame failures fail the round. Subresource errors are ignored,
                        // and any exception while reading the error is swallowed.
                        hasError = true;
                        stopLoading();
                        if (host != null) {
                            host.onFailure(description);
                        }
                    }
                } catch (Exception ex) {
                }

        }

        /**
         * 加载完成
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            // 渲染完后不再阻挡网络图片
            view.getSettings().setBlockNetworkImage(false);

            // 本轮完整页面加载完成
            if (!pageFinished && !hasError) {
                // pageFinished limits onComplete to one call per round, even if onPageFinished
                // fires again, until onPageStarted resets it.
                pageFinished = true;

                if (host != null) {
                    host.onComplete();
                }

            } else if (hasError) {
                // 有错情况下，停止加载并通知宿主
                hasError = true;

                // An errored round stops loading and reports onFailure each time onPageFinished
                // arrives.
                stopLoading();
                if (host != null) {
                    host.onFailure("PageFinshed\uff0cbut mHasError = true");
                }

            }

     }

        /**
         * 设置缩放时回调
         */
        @Override
        public final void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starting a page begins a new round: network images are blocked until onPageFinished
            // unblocks them, and both flags are cleared.
            super.onPageStarted(view, url, favicon);

            // 开启网络图片阻挡
            view.getSettings().setBlockNetworkImage(true);

            // 初始化本地状态

            pageFinished = false;
            hasError = false;
        }

    }

    public final class ChromeClient extends WebChromeClient {

        /**
         * 取消所有JS alert
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Cancelling the result dismisses the alert. Returning true tells the WebView it was
            // handled, so no dialog appears.
            if (result != null) {
                result.cancel();
            }
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // 通知在加载中
            if (host != null) {
                // onStart is sent on every progress update, so the host can receive it many times
                // per load.
                host.onStart();
            }

        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // onRelease is sent when a host exists and the non-empty title does not appear within
            // the current url.
            if (host != null && !view.getUrl().contains(title) && !TextUtils.isEmpty(title)) {
                host.onRelease();
            }
            // A title holding both "404" and "error" (the latter in any case) marks the round
            // failed, so onPageFinished reports onFailure.
            if (title != null && title.contains("404") && title.toLowerCase().contains("error")) {
                // 出现了404
                hasError = true;
            }
        }

    }

    /**
     * 根据指定的url进行相应的处理
     */
    public static boolean handleUrl(SafeWebView view, String url) {
        final Context context = view.getContext();
        // While the Activity is finishing, returning false lets the WebView load the link itself.
        if (context instanceof Activity && (((Activity) context).isFinishing() )) {
            // Activity已结束，不处理
            return false;
        }

        // With a host, the url goes to onSuccess and true keeps the WebView from loading it. With
        // no host, the WebView loads it normally.
        if (view.host != null) {
            // 交给宿主处理
            view.host.onSuccess(url);
            return true;
        }
            return false;

    }



    /**
     * 下载触发的通知(说明: 当服务遇到了下载事件)
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 调用浏览器下载
        Uri uri = Uri.parse(url);
        // Hands the download url to whichever app handles ACTION_VIEW for it, started from this
        // view's Context.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);

    }

}
