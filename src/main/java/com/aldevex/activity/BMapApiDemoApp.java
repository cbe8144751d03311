// The application class the map screens name (its Baidu map manager is not needed by the stand-ins).
package com.aldevex.activity;

import android.app.Application;

public class BMapApiDemoApp extends Application {
}
