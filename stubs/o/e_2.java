package o;

import android.app.Activity;

/** Stand-in for the support library's activity base that BaseActivity extends. */
public class e_2 extends Activity {
}
