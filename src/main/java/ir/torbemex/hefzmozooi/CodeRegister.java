package ir.torbemex.hefzmozooi;

import android.app.Activity;

/** The screen Sms opens when the registration has reached the server or the SMS has been sent. */
public class CodeRegister extends Activity {
}
