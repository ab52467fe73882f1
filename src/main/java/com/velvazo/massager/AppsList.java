/*
 * Shows the developer's app store page in a WebView that fills the screen, loading it once as the
 * screen is created.
 */
package com.velvazo.massager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// другие приложения разработчика: страница в магазине
public class AppsList extends Activity {

	private String url = "https://play.google.com/store/apps/developer?id=Velvazo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(url);
	}
}
