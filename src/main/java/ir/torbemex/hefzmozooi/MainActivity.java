package ir.torbemex.hefzmozooi;

import android.app.Activity;

/** The screen Sms opens once the registration has been sent. */
public class MainActivity extends Activity {
}
