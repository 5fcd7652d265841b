// Stand-in for Qt 5's org.qtproject.qt5.android.bindings.QtActivity, which no registry serves:
// a plain Activity. The real one loads Qt's libraries and hands activity results on to the C++ side.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
