/*
 * Registration screen that collects a name, family name, national code, phone, province and city,
 * checks them, and then sends them either as text messages to two short numbers or over the
 * network through DataService. onCreate loads any saved values from NodesDataSet, fills the
 * province and city spinners, and wires the three buttons. Both register handlers run the same
 * checks and write the inputs into the shared fields, which insertDatainDB later saves, so those
 * fields must be set before any save. On the SMS path, sendSMS2 is chained once per message, and
 * its sent-report receiver opens CodeRegister.
 */
package ir.torbemex.hefzmozooi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class Sms extends Activity {
	/**
	 * Same object as this, kept so the anonymous listeners below can pass the activity as a
	 * Context.
	 */
	final Context thisContext = this;
	Button btnSendSms, btnSendInternet;
	Dialog waitDialog;
	/** The one receiver of SMS_SENT, registered by the first sendSMS2 call. */
	BroadcastReceiver sentReceiver;
	/**
	 * Numbers the delivery actions; it is never reset, so a second tap on the SMS button continues
	 * from 4.
	 */
	int smsCntr = 0;
	/**
	 * 1-based province id; the code takes an id to be the province's list position plus one, and 1
	 * is used when no province is saved.
	 */
	int idofOstan=1;
	NodesDataSet nds;
	/**
	 * Hold the saved values after onCreate and the typed values after a register tap;
	 * insertDatainDB writes whatever they hold at that moment.
	 */
	String Ostan,Shahr,name,family,melliCode,Phone, uid;
	@Override
	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		nds = new NodesDataSet(getApplicationContext());
		// The theme is keyed by the _id of the stored "color" entry and is applied again in
		// onResume.
		ThemeA.setTheme(Sms.this,
				nds.readStatus("color")._id);
		// A null Name from readStatus means nothing was saved under that key.
		name = nds.readStatus("name").Name;
		family = nds.readStatus("family").Name;
		melliCode = nds.readStatus("mellicode").Name;
		Phone = nds.readStatus("phone").Name;
		Ostan = nds.readStatus("ostan").Name;
		Shahr = nds.readStatus("city").Name;
		if (Ostan!=null){
		// indexOf gives -1 for a province missing from the list, so idofOstan becomes 0 in that
		// case.
		idofOstan = GetOstanha().indexOf(Ostan)+1;
		}
		final Spinner spinnerSMSShahr = (Spinner) findViewById(R.id.spinnerSMSShahr);
		// The city list starts as the saved province's cities, or province 1's; the province
		// listener below replaces it.
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner_style, GetShahrha(idofOstan));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSMSShahr.setAdapter(dataAdapter);

		final Spinner spinnerSMSOstan = (Spinner) findViewById(R.id.spinnerSMSOstan);
		final ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				R.layout.my_spinner_style, GetOstanha());
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSMSOstan.setAdapter(dataAdapter2);

		final EditText editTextSMSName=(EditText)findViewById(R.id.editTextSMSName);
		final EditText editTextSMSFamily=(EditText)findViewById(R.id.editTextSMSFamily);
		final EditText editTextSMSMelliCode=(EditText)findViewById(R.id.editTextSMSMelliCode);
		final EditText editTextSMSPhone=(EditText)findViewById(R.id.editTextSMSPhone);
		
		// Only name is checked, so the other saved fields are assumed to have been stored together
		// with it.
		if (name!=null){
			editTextSMSName.setText(name);
			editTextSMSFamily.setText(family);
			editTextSMSMelliCode.setText(melliCode);
			editTextSMSPhone.setText(Phone);
			spinnerSMSOstan.setSelection(idofOstan-1);
		}
		spinnerSMSOstan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// Runs for every province selection, including the one made by setSelection above;
				// the city adapter is emptied and refilled with province pos+1, so position 0
				// loads id 1.
				dataAdapter.clear();
				dataAdapter.addAll(GetShahrha(pos+1));
				spinnerSMSShahr.setAdapter(dataAdapter);
				dataAdapter.notifyDataSetChanged();
				// Only when the user returns to the saved province is the saved city selected
				// again.
				if (idofOstan==pos+1){
					int idOfShahr=GetShahrha(idofOstan).indexOf(Shahr);
					spinnerSMSShahr.setSelection(idOfShahr);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
				// One filter array is shared by the name and family fields.
				InputFilter[] Textfilters = new InputFilter[1];
				
				// Only Persian letters and spaces are allowed in name fields
				Textfilters[0] = new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						// An empty source (a deletion) skips the check and is always accepted.
						if (end > start) {
							char[] accepted = { '\u0627', '\u0628', '\u067e', '\u062a', '\u062b', '\u062c', '\u0686',
									'\u062d', '\u062e', '\u062f', '\u0630', '\u0631', '\u0632', '\u0633', '\u0634', '\u0635',
									'\u0636', '\u0637', '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u06a9', '\u06af',
									'\u0644', '\u0645', '\u0646', '\u0648', '\u0647', '\u06cc', '\u064a', ' ' };
							// One character outside the accepted set rejects the whole inserted
							// chunk, so a paste of "ab" with one bad character adds nothing.
							for (int i = start; i < end; i++) {
								if (!String.valueOf(accepted).contains(
										String.valueOf(source.charAt(i)))) {
									return "";
								}
							}
						}
						// Returning null keeps the source text unchanged.
						return null;
					}

				};
				editTextSMSName.setFilters(Textfilters);
				editTextSMSFamily.setFilters(Textfilters);
		btnSendSms=(Button)findViewById(R.id.buttonSMSRegister); 
		btnSendSms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				name = "" + editTextSMSName.getText();
				family = "" + editTextSMSFamily.getText();
				melliCode = ("" + editTextSMSMelliCode.getText()).trim();
				Phone = ("" + editTextSMSPhone.getText()).trim();
				Ostan = spinnerSMSOstan.getSelectedItem().toString();
				Shahr = spinnerSMSShahr.getSelectedItem().toString();
				// The else branches below pair with the nearest if: a phone of six characters or
				// fewer reaches the empty statement and shows nothing, a bad code shows the code
				// message, and a name or family name of two characters or fewer shows the fill-in
				// message.
				if(name.length() >2 && family.length()>2)
					if(CheckMelli(melliCode))
					if(CheckPhone(Phone)){

						uid = android.provider.Settings.Secure.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
						// Every lowercase Latin letter becomes 1, so a hex ID containing 9f3a
						// turns into 9131 and the uid holds only digits.
						uid=uid.replace("a", "1").replace("b", "1").replace("c", "1").replace("d", "1").replace("e", "1").replace("f", "1").replace("g", "1").replace("h", "1").replace("i", "1").replace("j", "1").replace("k", "1").replace("l", "1").replace("m", "1").replace("n", "1").replace("o", "1").replace("p", "1").replace("q", "1").replace("r", "1").replace("s", "1").replace("t", "1").replace("u", "1").replace("v", "1").replace("w", "1").replace("x", "1").replace("y", "1").replace("z", "1");
						// The only new demands here are that the province and city names are not
						// empty.
						if(name.length()>0 && family.length()>0 && melliCode.length()>0 && Phone.length()>6 && Ostan.length()>0 && Shahr.length()>0){
							waitDialog = new Dialog(thisContext);
							waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							waitDialog.setContentView(R.layout.waitdialogue);
							// The dialog stays up while the sends are handed off; the sent
							// receiver or the dismiss after this block closes it.
							waitDialog.show();
							// Four messages go out: location, phone and code, then name and
							// family, each pair to both numbers, each only once the one before has
							// gone to SmsManager. smsCntr++ gives each message its own delivery
							// action, from SMS_DELIVERED0 upward.
							if (sendSMS2(2,"30002635263526",Ostan+","+Shahr+","+Phone+","+melliCode,smsCntr++)
									&& sendSMS2(2,"30002635263526",name+","+family,smsCntr++)
									&& sendSMS2(1,"3000990060",Ostan+","+Shahr+","+Phone+","+melliCode,smsCntr++)
									&& sendSMS2(1,"3000990060",name+","+family,smsCntr++)){
								// Reached only if all four calls returned true, which means each
								// message went to SmsManager without an exception, not that it was
								// delivered.
								Toast.makeText(getApplicationContext(), "نتيجه ثبت نام از طريق پيامك به شما اطلاع رساني مي شود.", 1000).show();
							    nds.setActive("registered",1);
								Intent pg2 = new Intent(getApplicationContext(),
										MainActivity.class);
								pg2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(pg2);
								finish();
							}
							// Also runs when a send failed and the chain stopped early, so the
							// user stays on this screen.
							waitDialog.dismiss();
						}else
							Toast.makeText(getApplicationContext(), "اطلاعات را به طور کامل وارد کنید", 1000).show();
					}
					else
						;
				else
					Toast.makeText(getApplicationContext(), "کد ملی اشتباه است", 1000).show();
				else
					Toast.makeText(getApplicationContext(), "مشخصات را کامل وارد کنید", 1000).show();
			}
		});
		btnSendInternet=(Button)findViewById(R.id.buttonSMSRegisterInternet); 
		btnSendInternet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same reading and checks as the SMS button; only the sending step differs.
				name = "" + editTextSMSName.getText();
				family = "" + editTextSMSFamily.getText();
				melliCode = ("" + editTextSMSMelliCode.getText()).trim();
				Phone = ("" + editTextSMSPhone.getText()).trim();
				Ostan = spinnerSMSOstan.getSelectedItem().toString();
				Shahr = spinnerSMSShahr.getSelectedItem().toString();
				if(name.length() >2 && family.length()>2)
					if(CheckMelli(melliCode))
					if(CheckPhone(Phone)){

						uid = android.provider.Settings.Secure.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
						uid=uid.replace("a", "1").replace("b", "1").replace("c", "1").replace("d", "1").replace("e", "1").replace("f", "1").replace("g", "1").replace("h", "1").replace("i", "1").replace("j", "1").replace("k", "1").replace("l", "1").replace("m", "1").replace("n", "1").replace("o", "1").replace("p", "1").replace("q", "1").replace("r", "1").replace("s", "1").replace("t", "1").replace("u", "1").replace("v", "1").replace("w", "1").replace("x", "1").replace("y", "1").replace("z", "1");
						if(name.length()>0 && family.length()>0 && melliCode.length()>0 && Phone.length()>6 && Ostan.length()>0 && Shahr.length()>0){
							waitDialog = new Dialog(thisContext);
							waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							waitDialog.setContentView(R.layout.waitdialogue);
							waitDialog.show();
							  // Fields are joined with ";:" in the order province, city, phone,
							  // code, uid, name, family.
							  String kham=Ostan+";:"+Shahr+";:"+Phone+";:"+melliCode+";:"+uid+";:"+name+";:"+family;
							  							// When this returns true, InternetRegister has
							  							// already started CodeRegister and finished the
							  							// activity; the block then also marks "registered"
							  							// as 1 and starts MainActivity.
							  							if (InternetRegister(kham)){
								  							Toast.makeText(getApplicationContext(), "نتيجه ثبت نام از طريق پيامك به شما اطلاع رساني مي شود.", 1000).show();
								  						    nds.setActive("registered",1);
								  							Intent pg2 = new Intent(getApplicationContext(),
								  									MainActivity.class);
								  							pg2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								  							startActivity(pg2);
								  							finish();
							  							}
						}else
							Toast.makeText(getApplicationContext(), "اطلاعات را به طور کامل وارد کنید", 1000).show();
					}
					else
						;
				else
					Toast.makeText(getApplicationContext(), "کد ملی اشتباه است", 1000).show();
				else
					Toast.makeText(getApplicationContext(), "مشخصات را کامل وارد کنید", 1000).show();
			}
		});
		// Leaves without saving anything.
		Button btnCancel=(Button)findViewById(R.id.buttonSMSEnseraf);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
	}
	/**
	 * Maps the province id to the names of its cities, in the order NodesDataSet returns them.
	 */
	private ArrayList<String> GetShahrha(int Ostanid) {
		ArrayList<String> listShahrha = new ArrayList<String>();
		ArrayList<classes.nameWithID> shahrah = nds.GetShahrha(Ostanid);
		for (classes.nameWithID nid : shahrah) {
			listShahrha.add(nid.Name);
		}
		return listShahrha;
	}

	/**
	 * List position i of the result stands for province id i+1 everywhere in this class.
	 */
	private ArrayList<String> GetOstanha() {
		ArrayList<String> listOstanha = new ArrayList<String>();
		ArrayList<classes.nameWithID> ostanha = nds.GetOstans();
		for (classes.nameWithID nid : ostanha) {
			listOstanha.add(nid.Name);
		}
		return listOstanha;
	}
	/**
	 * Accepts any phone text longer than six characters; its content is not checked.
	 */
	private boolean CheckPhone(String phone) {
		return phone.length()>6;
	}
	/**
	 * Sends with no sent or delivery PendingIntents, so no result reports come back.
	 */
	private void sendSMS(String phoneNumber, String message)
	{        
	        SmsManager sms = SmsManager.getDefault();
	        sms.sendTextMessage(phoneNumber, null, message, null, null);       
	       }  
	/**
	 * Returns true only when the SIM is ready and sendTextMessage returned without throwing; any
	 * other case returns false, which stops the && chain in the caller.
	 */
	private boolean sendSMS2(int m,String phoneNumber, String message,final int smsNumber)
    {   
		
		Boolean SimReady=false;
	    TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    int simState = telMgr.getSimState();
	    // Only SIM_STATE_READY lets sending go ahead; the other listed states show the same toast,
	    // and states not listed return false with no message.
	    switch (simState) {
	    case TelephonyManager.SIM_STATE_ABSENT:
	    	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود", Toast.LENGTH_SHORT).show();
	        break;
	    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
	    	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود", Toast.LENGTH_SHORT).show();
	        break;
	    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
	    	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود", Toast.LENGTH_SHORT).show();
	        break;
	    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
	    	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود", Toast.LENGTH_SHORT).show();
	        break;
	    case TelephonyManager.SIM_STATE_UNKNOWN:
	    	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود", Toast.LENGTH_SHORT).show();
	        break;
	    case TelephonyManager.SIM_STATE_READY:
	    	SimReady=true;
	        break;
	    }
	    // Saves the current fields before every send, so they are stored even if the send later
	    // fails.
	    if (SimReady){
	    	insertDatainDB();
        try{    
                String SENT = "SMS_SENT";
                String DELIVERED = "SMS_DELIVERED";
                
                // Every message uses action SMS_SENT with request code 0, so all of them share one
                // sent PendingIntent. Only the first call adds the SMS_SENT receiver, and it goes
                // at the first sent report, so CodeRegister opens once.
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);
                // Each message gets its own delivery action so its report can be told apart
                Intent deliveredIntent = new Intent(DELIVERED + smsNumber);
                deliveredIntent.putExtra("id", smsNumber);
                // PendingIntents are matched by action and not by extras, so the distinct action
                // gives each message its own PendingIntent even though every one uses request code
                // 0.
                PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, deliveredIntent, 0);
                
        //---when the SMS has been sent---
                if (sentReceiver == null)
                registerReceiver(sentReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                        // Unregistering at the first report means the later reports for the shared
                        // SMS_SENT intent find no receiver.
                        unregisterReceiver(this);
                        switch (getResultCode())
                        {
                                // The first successful sent report saves the fields again, closes
                                // the dialog and opens CodeRegister, even while later messages are
                                // still going out.
                                case Activity.RESULT_OK:
                                        Toast.makeText(getBaseContext(), "پیامک ارسال شد",
                                                        Toast.LENGTH_SHORT).show();
                                        insertDatainDB();
                                        waitDialog.dismiss();
                                        Intent pg2 = new Intent(getApplicationContext(),
                                        		CodeRegister.class);
                                        pg2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(pg2);
                                        break;
                                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                    Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود",
                                            Toast.LENGTH_SHORT).show();
                                        break;

                                case SmsManager.RESULT_ERROR_NO_SERVICE:
                                	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود",
                                            Toast.LENGTH_SHORT).show();
                                        break;

                                case SmsManager.RESULT_ERROR_NULL_PDU:
                                	Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود",
                                            Toast.LENGTH_SHORT).show();
                                        break;

                                case SmsManager.RESULT_ERROR_RADIO_OFF:
                                    Toast.makeText(getBaseContext(), "ارسال پیامک مقدور نیست. ثبت نام از طریق اینترنت انجام  شود",
                                            Toast.LENGTH_SHORT).show();
                                        break;
                        }
                }
 
        }, new IntentFilter(SENT));
                
        //---when the SMS has been delivered---
        registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                        // Each message has its own delivery receiver, and each unregisters itself
                        // after one report; only OK and CANCELED show a toast and re-enable
                        // btnSendSms.
                        unregisterReceiver(this);
                        switch (getResultCode())
                        {
                                case Activity.RESULT_OK:
                                        Toast.makeText(getBaseContext(), "پیامک به مرکز رسید",
                                                        Toast.LENGTH_SHORT).show();
                                        btnSendSms.setEnabled(true);
                                        break;
                                case Activity.RESULT_CANCELED:
                                        Toast.makeText(getBaseContext(), "پیامک به مرکز نرسید-دوباره بفرستید",
                                                        Toast.LENGTH_SHORT).show();
                                        btnSendSms.setEnabled(true);
                                        break;                        
                        }
                }
        }, new IntentFilter(DELIVERED+smsNumber));         
        
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
         
        Log.d("Going2Send", message);
        // true here means only that the message was handed to SmsManager.
        return true;
       }
       catch (Exception e)
       {                
               // Any exception from registering or sending is logged and turned into a false
               // return.
               Log.d("ExceptionSMS", "" + e.getMessage());
       }                
	    }
	    return false;
       }
	/**
	 * Writes the seven fields under fixed keys, each with 0 as the third argument.
	 */
	private void insertDatainDB (){
  	   nds.setStatus("name", name, 0);
  	   nds.setStatus("family", family, 0);
  	   nds.setStatus("mellicode", melliCode, 0);
  	   nds.setStatus("phone", Phone, 0);
  	   nds.setStatus("city", Shahr, 0);
  	   nds.setStatus("ostan", Ostan, 0);
  	   nds.setStatus("uid", uid, 0);
	}
    // Validates a national code by its length, repeated digits and check digit
    Boolean CheckMelli(String meli_code){
		Boolean valid = true;
		
    	// Only an exact length of 10 passes; a shorter or longer code returns false without
    	// reaching the digit parsing.
    	if((meli_code.length())!=10) valid=false;
    	// Codes of one repeated digit are rejected explicitly because many of them pass the
    	// check-digit test: 1111111111 gives n=54, r=10 and c=1=11-10, and 0000000000 gives r=0=c.
    	if(valid) 
    		
    		    if(meli_code.equals("1111111111")
    		    	|| (meli_code.equals("0000000000"))
    		    	|| (meli_code.equals("2222222222"))
    		    	|| (meli_code.equals("3333333333"))
    		    	|| (meli_code.equals("4444444444"))
    		    	|| (meli_code.equals("5555555555"))
    		    	|| (meli_code.equals("6666666666"))
    		    	|| (meli_code.equals("7777777777"))
    		    	|| (meli_code.equals("8888888888"))
    		    	|| (meli_code.equals("9999999999"))) valid=false;
    	if(valid)
    		{
    		    // Integer.parseInt throws NumberFormatException if any of these characters is not
    		    // a digit, so such input never returns false from here.
    		    int c = Integer.parseInt(""+meli_code.charAt(9));
    		    int n = Integer.parseInt(""+meli_code.charAt(0))*10+
    		            Integer.parseInt(""+meli_code.charAt(1))*9+
    		            Integer.parseInt(""+meli_code.charAt(2))*8+
    		            Integer.parseInt(""+meli_code.charAt(3))*7+
    		            Integer.parseInt(""+meli_code.charAt(4))*6+
    		            Integer.parseInt(""+meli_code.charAt(5))*5+
    		            Integer.parseInt(""+meli_code.charAt(6))*4+
    		            Integer.parseInt(""+meli_code.charAt(7))*3+
    		            Integer.parseInt(""+meli_code.charAt(8))*2;
    		    // Equal to n % 11, since n is never negative.
    		    int r = n - (n / 11) * 11;
    		    // For r below 2 the check digit must equal r; otherwise it must be 11-r. For
    		    // example, 001234567 gives n=112 and r=2, so only 0012345679 passes.
    		    valid = ((r == 0) && (r == c)) || ((r == 1) && (c == 1)) || ((r > 1) && (c == 11 - r)) ;
    		    
    		    }
    		 
    		return valid;      
    }
    /**
     * With no network it dismisses the dialog and re-enables btnSendSms without leaving this
     * screen. It returns whether the network was there, so the caller stays too when not.
     */
    boolean InternetRegister(String kham){
		// Only a connected Wi-Fi or mobile network counts; nothing is sent when both are down.
		if (isNetworkAvailable()){
			// The object is created for its side effects and not kept; the fields are saved right
			// after, whatever the request's outcome.
			new DataService(thisContext,kham);
			  insertDatainDB();
			  waitDialog.dismiss();
			  Intent pg2 = new Intent(getApplicationContext(),
				       CodeRegister.class);
				    pg2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    startActivity(pg2);
				    finish();
				    return true;
		} else{
			Toast.makeText(getApplicationContext(),"ارتباط با اینترنت قطع است-به اینترنت وصل شوید و دوباره سعی کنید",1000).show();
			btnSendSms.setEnabled(true);
		    waitDialog.dismiss();
		    return false;
			}
	}
    private boolean isNetworkAvailable() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(
    	Context.CONNECTIVITY_SERVICE);

    	boolean haveConnectedWifi = false;
    	boolean haveConnectedMobile = false;

    	// Scans every network the manager reports and compares type names case-insensitively, so a
    	// connected network of another type does not count.
    	NetworkInfo netInfo[] = cm.getAllNetworkInfo();
    	for (NetworkInfo ni : netInfo) {
    	    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
    	        if (ni.isConnected())
    	            haveConnectedWifi = true;
    	    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
    	        if (ni.isConnected())
    	            haveConnectedMobile = true;
    	}
    	return haveConnectedWifi || haveConnectedMobile;
    	}
    @Override 
	public void onResume() {
		// Reapplies the stored color on every return to the foreground, so a color changed on
		// another screen shows here too.
		ThemeA.setTheme(Sms.this,
				nds.readStatus("color")._id);
		  super.onResume();
		 }
}
