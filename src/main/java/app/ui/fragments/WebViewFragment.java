package app.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Utility fragment to show html pages in a web view.
 */
public class WebViewFragment extends BaseFragment2 {

    protected WebView webView;

    protected TextView titleView;

    protected View backButton;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment f = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString("argument.parameter.url", url);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_view, container, false);

        titleView = root.findViewById(R.id.actionbar_title);
        // Layout IDs from the shared action bar. The title is filled in from each loaded page.
        backButton = root.findViewById(R.id.actionbar_back);
        backButton.setOnClickListener(new BackClickListener());
        webView = root.findViewById(R.id.web_view);
        webView.setWebViewClient(new UrlWebViewClient());
        // JavaScript is on for every page loaded here, including the URL taken from the arguments.
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments().getString("argument.parameter.url");
        webView.loadUrl(url);

        return root;
    }

    /**
     * Web view client implementation which sets the correct title and handles some special urls.
     */
    private class UrlWebViewClient extends WebViewClient {

        /**
         * Returns false only for http and https, which load inside the WebView. tel and mailto go
         * to an external ACTION_VIEW activity; if no app handles them, the link does nothing.
         * Every other scheme is blocked and not opened.
         */
        private boolean shouldOpenExternally(String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app for this scheme on the device.
                }
                return true;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            titleView.setText(view.getTitle());
        }

        /**
         * Both overloads are needed: the request form is called from API 24 on, the String form on
         * older versions.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOpenExternally(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOpenExternally(url);
        }
    }
}
