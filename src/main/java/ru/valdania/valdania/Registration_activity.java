/*
 * Runs a sign-up form: onCreate opens the local SQLite database and wires two spinners whose
 * listeners show or hide the account, operator, bank-detail and fio_alfa fields and record the
 * choice in the fields payment, phone, alfa and added. reg_click reads every input, paints each
 * field with an OK or error background and, once the required flags are all set, hashes the
 * password with md5, gets a GCM id from check_GCM and starts connect_to_server with a form string.
 * The task sends that string through httpconection off the UI thread, records the outcome in
 * registration_complete or not_respone, and onPostExecute on success logs the SQL, inserts the
 * user row through transaction and shows the dialog that opens Authorization_activity. The flags
 * and text fields are instance state shared by the listeners, reg_click and the task, so reg_click
 * relies on the spinner listeners having already set payment, phone, alfa and added.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;

public class Registration_activity extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; both transaction overloads write through this
	 * handle.
	 */
	private SQLiteDatabase database;
	private static final String DB_NAME = "cav_db.sqlite3";

    /**
     * Passed to GCMRegistrar.register only when the device has no stored registration id yet.
     */
    static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Position chosen in the payment spinner, where 0 is the prompt entry; sent as payment_type_id
	 * and stored in the user row.
	 */
	int payment;
    /**
     * Position chosen in the operator spinner; it is copied into the inn field as text, so when
     * phone is set the inn value sent to the server is this index.
     */
    int phone_operator = 0;
	boolean login_flag = false;
	boolean pass_flag = false;
	boolean name_flag = false;
	boolean pay_flag = false;
	/**
	 * True only while payment position 3 is selected; it picks which branch of reg_click validates
	 * fio, inn and bik.
	 */
	boolean added = false;
	boolean fio_flag = false;
    boolean fio_alfa_flag  = false;
    /**
     * True only while payment position 2 is selected; fio_alfa then becomes required and its text
     * replaces fio_text when sending.
     */
    boolean alfa = false;
	boolean inn_flag = false;
	boolean bik_flag = false;
    /**
     * True only while payment position 1 is selected; it switches the account check to phone rules
     * and makes the operator choice required.
     */
    boolean phone = false;
	final int DIALOG_UPDATE = 1;
	/**
	 * Written by doInBackground and read by onPostExecute to choose between the success and error
	 * paths.
	 */
	boolean registration_complete = false; 
	public HttpConection httpconection = new HttpConection();
	String fio_text = "";
	String inn_text = "";
	String bik_text = "";
	String login_text = "";
	String pass_text = "";
	String name_text = "";
	String pay_text = "";
    String fio_alfa_text = "";
    /**
     * Raw reply from httpconection: "ok" means success, "err_email" a taken login, and "Server
     * does not respond" means no reply at all.
     */
    String server_respone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);

		// The helper opens the database file named DB_NAME; the handle stays open until onDestroy.
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
				this.getBaseContext(), DB_NAME);
		database = dbOpenHelper.openDataBase();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		int height = display.getHeight();
		
		// Heights of 480 or less, and exactly 800, get a 17sp heading; any other height, such as
		// 854, keeps the layout size.
		if (height <= 480)
		{
			TextView register = (TextView) findViewById(R.id.register); 
			register.setTextSize(17);
		}
		
		if (height == 800)
		{
			TextView register = (TextView) findViewById(R.id.register); 
			register.setTextSize(17);
		}

		//---------------------------Spinner для способа получения денег----
		String[] data = {"Способ получения денег", "Мобильный телефон",
				"Альфа Банк", "В другой банк", "Яндекс.Деньги", "Деньги@mail.ru", "RBK Money", "Visa QIWI Wallet"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.getBaseContext(), R.layout.spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.pay);
		spinner.setAdapter(adapter);
		spinner.setPrompt("Способ оплаты");
		spinner.setSelection(0);

        //---------------------------Spinner для оператора связи--------------
        String[] operator = {"Выберите оператора", "МТС", "Мегафон",
                "Билайн", "Скайлинк", "ТЕЛЕ2", "Ростелеком",
                "Смартс", "Мотив"};
        ArrayAdapter<String> adapter_phone = new ArrayAdapter<String>(
                this.getBaseContext(), android.R.layout.simple_spinner_item, operator);
        adapter_phone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner_phone = (Spinner) findViewById(R.id.phone_spinner);
        spinner_phone.setAdapter(adapter_phone);
        spinner_phone.setPrompt("Оператор связи");
        spinner_phone.setSelection(0);
		
		// The four if blocks below run in sequence for every selection and later ones override
		// earlier visibility of the same views. For position 1: the first hides the bank fields
		// and account, the second re-shows the account, the third hides fio_alfa, the fourth shows
		// the operator spinner and prefills "+7" with phone true.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				payment = position;
				
				if (position == 3)
				{
					LinearLayout add = (LinearLayout) findViewById(R.id.add_fields);
					add.setVisibility(View.VISIBLE);
					added = true;

                    final ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
                    // Posting defers the scroll until the newly visible fields are laid out;
                    // scrolling at once would stop at the old bottom of the form.
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
				}
				else
					{
						LinearLayout add = (LinearLayout) findViewById(R.id.add_fields);
						add.setVisibility(View.GONE);
						// The account field is hidden here, but the next block shows it again for
						// every position except 0.
						EditText pay = (EditText) findViewById(R.id.account); 
						pay.setVisibility(View.GONE);
						added = false;
					}
                //Выбор способа получения
                if (position == 0){
                    Spinner phone_sp = (Spinner) findViewById(R.id.phone_spinner);
                    phone_sp.setVisibility(View.GONE);
                    phone = false;
                }
                else{
                    Spinner phone_sp = (Spinner) findViewById(R.id.phone_spinner);
                    phone_sp.setVisibility(View.GONE);
                    EditText pay = (EditText) findViewById(R.id.account);
                    pay.setVisibility(View.VISIBLE);
                    pay.setText("");
                    EditText inn = (EditText) findViewById(R.id.inn);
                    inn.setText("");
                    pay.setHint("Номер счета");
                    phone = false;
                }


                //Способ получения деньги азлфа банк распределить доп селек
                if (position == 2)
                {
                    EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
                    fio_alfa.setVisibility(View.VISIBLE);
                    alfa = true;
                }
                else
                {
                    EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
                    fio_alfa.setVisibility(View.GONE);
                    fio_alfa.setText("");
                    alfa = false;
                }

                //Способ получения телефон заполнение
                if (position == 1){

                    Spinner phone_sp = (Spinner) findViewById(R.id.phone_spinner);
                    phone_sp.setVisibility(View.VISIBLE);

                    EditText pay = (EditText) findViewById(R.id.account);
                    pay.setVisibility(View.VISIBLE);
                    pay.setText("+7");
                    pay.setHint("Укажите телефон");
                    phone = true;
                }
                else{
                    Spinner phone_sp = (Spinner) findViewById(R.id.phone_spinner);
                    phone_sp.setVisibility(View.GONE);
                    EditText pay = (EditText) findViewById(R.id.account);
                    pay.setText("");
                    EditText inn = (EditText) findViewById(R.id.inn);
                    inn.setText("");
                    pay.setHint("Номер счета");
                    pay_flag = false;
                    phone = false;
                }
			}
		});

		//Spinner для выбора оператора связи когда выбран телефон
        spinner_phone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Storing the operator index in the inn field lets reg_click send it as inn; for
                // example the third operator entry, position 3, puts "3" there.
                EditText inn = (EditText) findViewById(R.id.inn);
                phone_operator = position;
                inn.setText("" + phone_operator);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		int height = display.getHeight();
		
		// Only the height of 480 or less case is repeated when the activity returns to the
		// foreground.
		if (height <= 480)
		{
			TextView register = (TextView) findViewById(R.id.register); 
			register.setTextSize(17); 
		}
	}

	//Проверка Email
	boolean isEmailValid(CharSequence email) {
		// The whole string must match the platform EMAIL_ADDRESS pattern, so an empty login fails.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Button handler that validates the form and, if it passes, starts the network request; it
	 * does nothing but show a message when offline.
	 */
	public void reg_click(View v) {
		if (!isOnline()){
			Toast.makeText(getBaseContext(), "Нет доступа в интернет",
					Toast.LENGTH_LONG).show();
			return;}
		
		EditText login = (EditText) findViewById(R.id.login);
		EditText pass = (EditText) findViewById(R.id.pass);
		EditText name = (EditText) findViewById(R.id.name);
		EditText pay = (EditText) findViewById(R.id.account);
        EditText fio_alfa = (EditText)findViewById(R.id.fio_alfa);
		Spinner spinner = (Spinner) findViewById(R.id.pay);
        Spinner phone_spinner = (Spinner) findViewById(R.id.phone_spinner);

		login_text = login.getText().toString();
		pass_text = pass.getText().toString();
		name_text = name.getText().toString();
		pay_text = pay.getText().toString();
        fio_alfa_text = fio_alfa.getText().toString();
		// Resetting the flags on each click keeps a previous click's results from letting an
		// emptied field pass.
		login_flag = pass_flag = name_flag = pay_flag = fio_flag = inn_flag = bik_flag = false;

		if (isEmailValid(login_text)) {
			login_flag = true;
			login.setBackgroundResource(R.drawable.edit_stroke_aut);
		} else {
			login.setBackgroundResource(R.drawable.edit_stroke_reg_error);
		}

		
		if (check_pass(pass_text)) {
			pass_flag = true;
			pass.setBackgroundResource(R.drawable.edit_stroke_aut);
		} else
			pass.setBackgroundResource(R.drawable.edit_stroke_reg_error);

		
		if (name_text.equals("")) {
			name.setBackgroundResource(R.drawable.edit_stroke_reg_error);
		} else {
			name_flag = true;
			name.setBackgroundResource(R.drawable.edit_stroke_aut);
		}

        if (alfa) {
            if (!fio_alfa_text.equals("")) {
                fio_alfa_flag = true;
                fio_alfa.setBackgroundResource(R.drawable.edit_stroke_aut);
            }
            else
            {
                fio_alfa.setBackgroundResource(R.drawable.edit_stroke_reg_error);
                fio_alfa_flag = false;
            }
        }

        // In phone mode the bare prefix "+7" counts as empty; on success the operator index is
        // written into inn again in case it was cleared.
        if (phone){
            if (pay_text.equals("+7") || pay_text.equals("")) {
                pay.setBackgroundResource(R.drawable.edit_stroke_reg_error);
            }
            else
            {
                pay_flag = true;
                pay.setBackgroundResource(R.drawable.edit_stroke_aut);
                EditText inn = (EditText) findViewById(R.id.inn);
                inn.setText("" + phone_operator);
            }
        }
        else{
            // Outside phone mode an empty account passes only when the payment spinner is still at
            // 0, so the user sees the choose-a-method message instead of a red field.
            if (!pay_text.equals("")) {
                pay_flag = true;
                pay.setBackgroundResource(R.drawable.edit_stroke_aut);
            }
            else if(spinner.getSelectedItemPosition() == 0){pay_flag = true;}
                else {pay.setBackgroundResource(R.drawable.edit_stroke_reg_error);
            }
        }


		// Bank-transfer branch (payment position 3): recipient name, inn and bik are all required
		// besides login, password, name and account.
		if (added) {
			EditText fio = (EditText) findViewById(R.id.fio);
			EditText inn = (EditText) findViewById(R.id.inn);
			EditText bik = (EditText) findViewById(R.id.bik);

			fio_text = fio.getText().toString();
			inn_text = inn.getText().toString();
			bik_text = bik.getText().toString();

			if (!fio_text.equals("")) {
				fio_flag = true;
				fio.setBackgroundResource(R.drawable.edit_stroke_aut);
			} else
				fio.setBackgroundResource(R.drawable.edit_stroke_reg_error);

			if (!inn_text.equals("")) {
				inn_flag = true;
				inn.setBackgroundResource(R.drawable.edit_stroke_aut);
			} else
				inn.setBackgroundResource(R.drawable.edit_stroke_reg_error);

			if (!bik_text.equals("")) {
				bik_flag = true;
				bik.setBackgroundResource(R.drawable.edit_stroke_aut);
			} else
				bik.setBackgroundResource(R.drawable.edit_stroke_reg_error);
			
			if (login_flag && pass_flag && name_flag && pay_flag && fio_flag && inn_flag && bik_flag) 
			{
				// With no payment method chosen the message is shown and all flags are cleared, so
				// nothing is sent.
				if (spinner.getSelectedItemPosition() == 0 && spinner.getSelectedItemPosition() == 0)
				{
					Toast.makeText(getBaseContext(),
							"Необходимо выбрать способ получения денег", Toast.LENGTH_SHORT).show();
					login_flag = false;
					pass_flag = false;
					name_flag = false;
					pay_flag = false;
					fio_flag = false;
                    inn_flag = false;
                    bik_flag = false;
                    fio_alfa_flag = false;
				} else if(phone_spinner.getSelectedItemPosition() == 0 && spinner.getSelectedItemPosition() == 0)
                {
                    Toast.makeText(getBaseContext(), "Необходимо выбрать оператора", Toast.LENGTH_SHORT).show();
                    login_flag = false;
                    pass_flag = false;
                    name_flag = false;
                    pay_flag = false;
                    fio_flag = false;
                    inn_flag = false;
                    bik_flag = false;
                    fio_alfa_flag = false;
                }else
				{
                    // pass_text is replaced by its md5 hex, so the plain password is not kept
                    // after this point.
                    pass_text = md5(pass_text);
                    String reg_id = check_GCM();
                    // An empty id means registration has only just been started, so the user is
                    // told to retry instead of sending without an id.
                    if (!reg_id.equals("")){
                        // Fields are joined with "&&" separators, with recipient_title, inn and
                        // bik wrapped in single quotes; the whole string is the task's only
                        // argument.
                        String data = "type=1&&email=" + login_text + "&&password=" + pass_text
                                + "&&repeat_password=" + pass_text
                                + "&&name=" + name_text + "&&payment_type_id=" + payment + "&&account_number=" + pay_text
                                + "&&recipient_title='" + fio_text + "'&&inn='" + inn_text
                                + "'&&bik='" + bik_text + "'&&gcm_regid=" +reg_id;
                        try{
                            connect_to_server get = new connect_to_server();
                            get.execute(data);
                        }
                        catch(Exception e){}
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Включите сеть и перезапустите приложение",
                                Toast.LENGTH_LONG).show();

                    }

				}
			} else {
				Toast.makeText(getBaseContext(),
						"Заполните все поля выделенные красным",
						300).show();
			}
		} else 
			{
				// Non-bank branch: only login, password, name and account must pass, yet fio, inn
				// and bik are still read so inn can carry the operator index.
				if (login_flag && pass_flag && name_flag && pay_flag) 
				{
                    // When alfa is set, an empty fio_alfa blocks sending even though the other
                    // four flags passed.
                    if (alfa && !fio_alfa_flag)
                    {
                        Toast.makeText(getBaseContext(),
                                "Заполните все поля выделенные красным",
                                300).show();
                    }
                    else {
                        EditText fio = (EditText) findViewById(R.id.fio);
                        EditText inn = (EditText) findViewById(R.id.inn);
                        EditText bik = (EditText) findViewById(R.id.bik);

                        fio_text = fio.getText().toString();
                        inn_text = inn.getText().toString();
                        bik_text = bik.getText().toString();

                        if (spinner.getSelectedItemPosition() == 0 && spinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(getBaseContext(),
                                    "Необходимо выбрать способ получения денег", Toast.LENGTH_SHORT).show();
                            login_flag = false;
                            pass_flag = false;
                            name_flag = false;
                            pay_flag = false;
                            fio_flag = false;
                            inn_flag = false;
                            bik_flag = false;
                            fio_alfa_flag = false;
                        } else if (phone_spinner.getSelectedItemPosition() == 0 && phone) {
                            Toast.makeText(getBaseContext(), "Необходимо выбрать оператора", Toast.LENGTH_SHORT).show();
                            login_flag = false;
                            pass_flag = false;
                            name_flag = false;
                            pay_flag = false;
                            fio_flag = false;
                            inn_flag = false;
                            bik_flag = false;
                            fio_alfa_flag = false;
                        } else if (isOnline()) {
                            try {
                                pass_text = md5(pass_text);
                                String reg_id = check_GCM();
                                if (!reg_id.equals("")) {
                                    // For payment position 2 the recipient name comes from
                                    // fio_alfa instead of the bank-transfer fio field.
                                    if (alfa) {
                                        fio_text = fio_alfa_text;
                                    }
                                    String data = "type=1&&email=" + login_text + "&&password=" + pass_text
                                            + "&&repeat_password=" + pass_text
                                            + "&&name=" + name_text + "&&payment_type_id=" + payment + "&&account_number=" + pay_text
                                            + "&&recipient_title='" + fio_text + "'&&inn='" + inn_text
                                            + "'&&bik='" + bik_text + "'&&gcm_regid=" + reg_id;
                                    connect_to_server get = new connect_to_server();
                                    get.execute(data);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Включите сеть и перезапустите приложение",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(getBaseContext(), "Нет доступа в интернет", Toast.LENGTH_LONG).show();
                        }
                    }
				}
				else {
						// Any failed core check shows the red-field message and clears every flag.
						Toast.makeText(getBaseContext(),
								"Заполните все поля выделенные красным",
								300).show();
						login_flag = false;
						pass_flag = false;
						name_flag = false;
						pay_flag = false;
						fio_flag = false;
                        inn_flag = false;
                        bik_flag = false;
                        fio_alfa_flag = false;
				}
		}
	}

    /**
     * Checks the device and manifest for GCM, then returns the stored registration id; when none
     * exists it starts registration and returns the empty string, which callers treat as not
     * ready.
     */
    public String check_GCM()
    {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, SENDER_ID);
        } else {
            Log.v("GCM", "Already registered: " + regId);
        }
        return regId;
    }

    //Хэшируем пароль для отправки на сервер
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and gives "ff", not
                // "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single digits so every byte takes two characters; byte 10 gives "a", padded
                // to "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //Проверка соединения----
    public boolean isOnline() {
		// True when an active network exists and is connected or connecting; a null network info,
		// meaning no network, gives false.
		ConnectivityManager cm = (ConnectivityManager) getBaseContext()
				.getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	//------------------

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_UPDATE) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Регистрация успешна");
			adb.setMessage("На почту выслан код подтверждения");
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setPositiveButton("Ок", myClickListener);
			dialog = adb.create();

		}
		else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * The OK button opens Authorization_activity and finishes this activity, so Back does not
	 * return to the filled form.
	 */
	DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
	
			case Dialog.BUTTON_POSITIVE:
				Intent intent = new Intent();
				intent.setClass(Registration_activity.this,
						Authorization_activity.class);
				startActivity(intent);

				// завершаем текущий активити
				Registration_activity.this.finish();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Accepts passwords of six or more characters; "abc12" (length 5) fails and "abc123" passes,
	 * and the empty case fails the first test.
	 */
	public boolean check_pass(String pass) 
	{
		if (pass.length() == 0)
		{
			return false;
		}
		
		if (pass.length() < 6)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * onPreExecute shows a cancelable progress dialog on the UI thread, doInBackground sends the
	 * request, and onPostExecute reports the result and dismisses the dialog.
	 */
	class connect_to_server extends AsyncTask<String, Integer, String> {
		ProgressDialog progress;
        public String query;
        boolean not_respone = false;

        @Override
        protected void onPreExecute() {
			progress = new ProgressDialog(Registration_activity.this);
			progress.setTitle("Загрузка");
			progress.setMessage("Идет обработка, пожалуйста подождите...");
			progress.setCancelable(true);
			progress.show();
		}

		@Override
		protected String doInBackground(String... data) {
			// The outcome is kept in outer fields instead of the return value; AsyncTask runs
			// onPostExecute after doInBackground finishes, so they are set by then.
			server_respone = httpconection.getDataFromServer(data[0]);
            if(!server_respone.equals("Server does not respond")){
            if (server_respone.equals("ok"))
            {
                registration_complete = true;
            }
            else
                {
                    registration_complete = false;
                }}
            else
            {
                // not_respone separates a missing reply from a reply that rejected the
                // registration, so each gets its own message.
                not_respone = true;
            }
            return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String unused) {
            if (!not_respone)
            {
                if (registration_complete)
                {
                    try{
                        // Values go through ? placeholders bound by transaction(String, String[]);
                        // the password is not stored locally.
                        String sql = "INSERT INTO user (login, payment, account, name, fio, inn, bik) " +
                                "VALUES " +
                                "(?, ?, ?, ?, ?, ?, ?)";
                        // The log gets the SQL text with placeholders, not the bound values.
                        appendLog(sql);
                        transaction(sql, new String[]{login_text, "" + payment, pay_text, name_text, fio_text,
                                inn_text, bik_text});
                    }
                    catch (Exception e){}

                    Toast.makeText(getBaseContext(), "Регистрация прошла успешна",
                            300).show();
                    login_flag = false;
                    pass_flag = false;
                    name_flag = false;
                    pay_flag = false;
                    fio_flag = false;
                    inn_flag = false;
                    bik_flag = false;
                    fio_alfa_flag = false;
                    showDialog(DIALOG_UPDATE);
                }
                else
                {
                    // Only "err_email" gets its own message; any other reply gets the generic
                    // error.
                    if (server_respone.equals("err_email")) {
                        Toast.makeText(getBaseContext(), "Ошибка при регистрации: такой логин уже существует",
                                300).show();
                    } else
                    Toast.makeText(getBaseContext(), "Ошибка при регистрации",
                            300).show();
                }
            }
            else
            {
                Toast.makeText(getBaseContext(), "Сервер недоступен, попробуйте позже",
                        300).show();
            }
			// Dismissed on every branch so the progress dialog never outlives the request.
			progress.dismiss();
		}
	}
	
	/**
	 * Runs a statement with no bound values; endTransaction in finally commits only when
	 * setTransactionSuccessful was reached, and otherwise rolls back.
	 */
	public void transaction(String sql_qr)
	{

			database.beginTransaction();
			try 
			{
		        SQLiteStatement insert = database.compileStatement(sql_qr);
		        insert.executeInsert();
		        database.setTransactionSuccessful();
		    } 
			finally 
			{
				database.endTransaction();
		     }
	}

	// Вставка с параметрами, значения передаются отдельно от текста запроса
	public void transaction(String sql_qr, String[] args)
	{
			database.beginTransaction();
			try 
			{
		        SQLiteStatement insert = database.compileStatement(sql_qr);
		        insert.bindAllArgsAsStrings(args);
		        insert.executeInsert();
		        database.setTransactionSuccessful();
		    } 
			finally 
			{
				database.endTransaction();
		     }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the handle opened in onCreate only if it is still open.
		if (database.isOpen()) {
			database.close();
		}
	}

    /**
     * Appends one "date - text" line to error_log.txt under the external
     * Android/data/<package>/config folder, creating the folders and file first; I/O errors are
     * only printed.
     */
    public void appendLog(String text)
    {
        final String PACKAGE_NAME = getBaseContext().getPackageName();

        String dt = DateFormat.getDateTimeInstance().format(new Date());

        File logFile = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator+"Android"+File.separator+"data"+File.separator+PACKAGE_NAME+File.separator+"config"
                +File.separator+"error_log.txt");

        logFile.getParentFile().mkdirs();
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(dt+" - "+ text);
            buf.newLine();
            buf.flush();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
