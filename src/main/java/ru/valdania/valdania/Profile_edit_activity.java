/*
 * Shows and edits the payout details of the logged-in user, backed by the `user` table of a local
 * SQLite file and keyed by the login kept in SharedPreferences. onCreate loads the stored method,
 * account, fio, inn and bik into two spinners and five text fields, then locks them; change_click
 * unlocks them only when a network is available. save_click checks the fields, sets the shared
 * flags and fields, and starts connect_to_server, whose onPostExecute reads those same flags to
 * pick the values it writes back through transaction() before locking the form again. For the
 * mobile-phone method the inn column holds the chosen operator index, not a tax number.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

public class Profile_edit_activity extends Activity {

	/**
	 * Database file opened through ExternalDbOpenHelper in onCreate, and opened again in onResume
	 * if it has been closed.
	 */
	private static final String DB_NAME = "cav_db.sqlite3";
	/**
	 * Name of the SharedPreferences file that holds the "login", "pass" and "save" entries.
	 */
	private static final String save_entry = "save";
	private SQLiteDatabase database;
	
	public HttpConection httpconection = new HttpConection();
	
	/**
	 * Working copies of the stored row; when the method is mobile phone, inn carries the operator
	 * index as text, for example "2".
	 */
	String login, account, fio = "", inn = "", bik, bik_for_local_db, server_respone;
	int phone_operator = 0; 
	/**
	 * 0-based position in the payment-method spinner; the database column stores this value plus
	 * one.
	 */
	int payment;
	/**
	 * True while position 2 is selected; it makes save_click require fio, inn and bik as well as
	 * the account.
	 */
	boolean added = false;
	boolean phone = false;
	/**
	 * Method that was last loaded or saved; the method listener restores the stored values only
	 * when the user selects this method again.
	 */
	int now_pay_method;
	String fio_alfa_str = "";
	String fio_for_local_db = "", inn_for_local_db;
	/**
	 * The flags below are set by each save_click and read later by onPostExecute to decide which
	 * values reach the local database.
	 */
	boolean account_flag = false;
	boolean fio_flag = false;
	boolean inn_flag = false;
	boolean bik_flag = false;
	boolean change_account = false;
	boolean fio_alfa_flag = false;
	/**
	 * Operator index that was loaded from the stored row when the stored method is mobile phone.
	 */
	int now_operator;
	/**
	 * Account that was last loaded or saved; the method listener shows it again when the current
	 * method is selected.
	 */
	String now_account = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_activity);
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(getBaseContext(), DB_NAME);
		database = dbOpenHelper.openDataBase();
		payment = 0;
		// If the login has no row, getString fails and the exception is swallowed, so the name
		// label keeps its layout text.
		try {
			SharedPreferences sp = getSharedPreferences(save_entry, MODE_PRIVATE);
			login = sp.getString("login", "");
			Cursor getName = database.rawQuery("SELECT name FROM user WHERE login=?", new String[] { login });
			getName.moveToFirst();
			String name = getName.getString(0);
			getName.close();
			TextView prof_name = (TextView) findViewById(R.id.profile_name);
			prof_name.setText(name);
		}catch(Exception e){}
		// The order of these entries is the stored payment value minus one, so reordering them
		// would change the meaning of rows already saved.
		String[] data = { "Мобильный телефон", "Альфа Банк", "В другой банк", "Яндекс.Деньги", "Деньги@mail.ru", "RBK Money", "Visa QIWI Wallet" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.pay);
		spinner.setAdapter(adapter);
		spinner.setPrompt("Способ оплаты");
		// Position 0 is a prompt entry; save_click refuses to save when the phone method is
		// selected with this entry.
		String[] operator = new String[] { "Выберите оператора", "МТС", "Мегафон", "Билайн", "Скайлинк", "ТЕЛЕ2", "Ростелеком", "Смартс", "Мотив" };
		ArrayAdapter<String> adapter_phone = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, operator);
		adapter_phone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner spinner_phone = (Spinner) findViewById(R.id.phone_spinner);
		spinner_phone.setAdapter(adapter_phone);
		spinner_phone.setPrompt("Оператор связи");
		try {
			// If the row is missing or payment is not numeric, payment and now_pay_method keep 0,
			// so the phone method ends up selected.
			Cursor get_pay_method = database.rawQuery("SELECT payment, account, fio, inn, bik FROM user WHERE login =?", new String[] { login });
			get_pay_method.moveToFirst();
			// The stored value is 1-based; for example "3" becomes spinner position 2.
			payment = Integer.parseInt(get_pay_method.getString(0))-1;
			account = get_pay_method.getString(1);
			fio = get_pay_method.getString(2);
			fio_alfa_str = get_pay_method.getString(2);
			inn = get_pay_method.getString(3);
			bik = get_pay_method.getString(4);
			get_pay_method.close();
			now_pay_method = payment;
			now_account = account;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Selections here are made before the listeners below are attached.
		spinner.setSelection(payment);
		// For the phone method the stored inn is parsed as the operator position; for example inn
		// "4" selects the fifth operator entry.
		if(now_pay_method == 0){
			phone = true;
			try{
				phone_operator = Integer.parseInt(inn);
				now_operator = phone_operator;
				// If the stored operator index cannot be read or selected, fall back to the
				// "Выберите оператора" placeholder.
				spinner_phone.setSelection(phone_operator);
			}catch(Exception e1){
				e1.printStackTrace();
				spinner_phone.setSelection(0);
			}
		}else{
			spinner_phone.setSelection(0);
		}
		// Re-selecting the method in effect restores its stored values; choosing any other method
		// clears the account, then the visible extra fields depend on the position.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				payment = position;
				final EditText account_edit = (EditText) findViewById(R.id.account);
				final EditText fio_edit = (EditText) findViewById(R.id.fio);
				final EditText inn_edit = (EditText) findViewById(R.id.inn);
				final EditText bik_edit = (EditText) findViewById(R.id.bik);
				final EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
				try {
					if(payment == now_pay_method){
						if(now_pay_method == 2){
							fio_edit.setText(fio);
							// A one-character inn is taken to be an operator index left from the
							// phone method, so it is shown as empty instead of as a tax number.
							if(inn.length() == 1){
								inn_edit.setText("");
							}else{
								inn_edit.setText(inn);
							}
							bik_edit.setText(bik);
						}
						account_edit.setText("" + now_account);
					}else{
						account_edit.setText("");
					} 
				} catch (Exception e) {
					e.printStackTrace();
					appendLog(e.toString());
				}
				if (position == 0) {
					spinner_phone.setVisibility(View.VISIBLE);
					LinearLayout ll = (LinearLayout) findViewById(R.id.add_fields);
					ll.setVisibility(View.GONE);
					// The "+7" prefix is filled in unless the row is already a phone entry with an
					// operator stored, in which case the saved number is shown.
					if (inn.equals("") || now_pay_method != 0){
						account_edit.setText("+7");
						account_edit.setHint("Укажите номер");
					} else{
						account_edit.setText(account);
					}
					phone = true;
				} else {
					account_edit.setHint("Номер счета");
					spinner_phone.setVisibility(View.GONE);
				}
				if(position == 1){
					fio_alfa.setVisibility(View.VISIBLE);
					account_edit.setHint("Номер счета");
					spinner_phone.setVisibility(View.GONE);
					fio_alfa.setText(fio_alfa_str);
				}else{
					fio_alfa.setVisibility(View.GONE);
				}
				// Position 2 shows the fio, inn and bik block; if the stored method was the phone,
				// inn held an operator index and is cleared first.
				if (position == 2) {
					LinearLayout ll = (LinearLayout) findViewById(R.id.add_fields);
					ll.setVisibility(View.VISIBLE);
					added = true;
					if(now_pay_method == 0){
						inn = "";
						inn_edit.setText("");
					}
					fio_edit.setText(fio);
					if(inn.length() == 1){
						inn_edit.setText("");
					}else{
						inn_edit.setText(inn);
					}
					bik_edit.setText(bik);
					final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
					// Scrolling is posted so that it runs after the newly shown fields have been
					// laid out, letting the scroll reach the real bottom.
					scroll.post(new Runnable() {
			        	@Override
			        	public void run() {
			        		scroll.fullScroll(ScrollView.FOCUS_DOWN);
			        	}
			        });
				} else {
					// Every other method hides the block, resets added and empties its fields, so
					// save_click skips their checks.
					LinearLayout ll = (LinearLayout) findViewById(R.id.add_fields);
					ll.setVisibility(View.GONE);
					added = false;
					fio_edit.setText("");
					inn_edit.setText("");
					bik_edit.setText("");
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Each operator choice is copied into the inn field and the inn value, which is how the
		// operator index reaches the request and the database.
		spinner_phone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				EditText text = (EditText) findViewById(R.id.account);
				EditText inn_edit = (EditText) findViewById(R.id.inn);
				phone_operator = position;
				inn_edit.setText("" + phone_operator);
				inn = "" + phone_operator;
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		EditText account_edit = (EditText) findViewById(R.id.account);
		EditText fio_edit = (EditText) findViewById(R.id.fio);
		EditText inn_edit = (EditText) findViewById(R.id.inn);
		EditText bik_edit = (EditText) findViewById(R.id.bik);
		EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
		// The form starts read-only; change_click enables these views and onPostExecute disables
		// them again after a successful save.
		spinner.setEnabled(false);
		spinner_phone.setEnabled(false);
		account_edit.setEnabled(false);
		fio_edit.setEnabled(false);
		inn_edit.setEnabled(false);
		bik_edit.setEnabled(false);
		fio_alfa.setEnabled(false);
	}
	
	/**
	 * Returns true only when there is an active network that is connected or connecting; a null
	 * NetworkInfo means no network and gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    return true;
		}
		return false;
	}
	
	public void back_click(View v) {
		finish();
	}
	
	/**
	 * Unlocks the form and swaps the edit button for the register button; without a connection it
	 * only shows a toast and leaves the form locked.
	 */
	public void change_click(View v){
		if(isOnline()){
			Spinner spinner = (Spinner) findViewById(R.id.pay);
			Spinner phone_spinner = (Spinner) findViewById(R.id.phone_spinner);
			EditText account_edit = (EditText) findViewById(R.id.account);
			EditText fio_edit = (EditText) findViewById(R.id.fio);
			EditText inn_edit = (EditText) findViewById(R.id.inn);
			EditText bik_edit = (EditText) findViewById(R.id.bik);
			EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
			spinner.setEnabled(true);
			phone_spinner.setEnabled(true);
			account_edit.setEnabled(true);
			fio_edit.setEnabled(true);
			inn_edit.setEnabled(true);
			bik_edit.setEnabled(true);
			fio_alfa.setEnabled(true);
			Button register = (Button) findViewById(R.id.register);
			Button edit =(Button) findViewById(R.id.edit_button);
			TextView pay_method = (TextView) findViewById(R.id.choose_pay);
			register.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			pay_method.setText("Выберите тип оплаты:");
		}else{
			Toast toast = Toast.makeText(getBaseContext(), "Отсутствует подключение к интернету", 300);
			toast.show();
		}
	}
	
	/**
	 * Validates the visible fields, marks failures with the error background, and on success
	 * builds a form body and starts connect_to_server.
	 */
	public void save_click(View v) {
		final EditText account_edit = (EditText) findViewById(R.id.account);
		final EditText fio_edit = (EditText) findViewById(R.id.fio);
		final EditText inn_edit = (EditText) findViewById(R.id.inn);
		final EditText bik_edit = (EditText) findViewById(R.id.bik);
		EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
		final Spinner spinner = (Spinner) findViewById(R.id.pay);
		final Spinner phone_spinner = (Spinner) findViewById(R.id.phone_spinner);
		// Phone method with the operator prompt still selected is rejected before any field is
		// read.
		if (phone_spinner.getSelectedItemPosition() == 0 && spinner.getSelectedItemPosition() == 0) {
			Toast toast = Toast.makeText(getBaseContext(), "Необходимо выбрать оператора", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			String data;
			// All flags are reset on every attempt so that results from an earlier attempt cannot
			// steer onPostExecute.
			account_flag = fio_flag = inn_flag = bik_flag = fio_alfa_flag = false;
			account = account_edit.getText().toString();
			fio = fio_edit.getText().toString();
			inn = inn_edit.getText().toString();
			bik = bik_edit.getText().toString();
			if (!account.equals("")) {
				account_flag = true;
				account_edit.setBackgroundResource(R.drawable.edit_stroke_reg);
				// The recipient field of position 1 is required only for that method; for every
				// other method its flag is set without a check.
				if(payment == 1){
					if(!fio_alfa.getText().toString().equals("")){
						fio_alfa_flag = true;
						fio_alfa.setBackgroundResource(R.drawable.edit_stroke_reg);
					}else{
						fio_alfa.setBackgroundResource(R.drawable.edit_stroke_reg_error);
					}
				}else{
					fio_alfa_flag = true;
				}
			} else {
				account_edit.setBackgroundResource(R.drawable.edit_stroke_reg_error);
			}
			// Position 2 path: account, fio, inn and bik must all be non-empty before anything is
			// sent.
			if (added) {
				if (!fio.equals("")) {
					fio_flag = true;
					fio_edit.setBackgroundResource(R.drawable.edit_stroke_reg);
				} else {
					fio_edit.setBackgroundResource(R.drawable.edit_stroke_reg_error);
				}
				if (!inn.equals("")) {
					inn_flag = true;
					inn_edit.setBackgroundResource(R.drawable.edit_stroke_reg);
				} else {
					inn_edit.setBackgroundResource(R.drawable.edit_stroke_reg_error);
				}
				if (!bik.equals("")) {
					bik_flag = true;
					bik_edit.setBackgroundResource(R.drawable.edit_stroke_reg);
				} else {
					bik_edit.setBackgroundResource(R.drawable.edit_stroke_reg_error);
				}
				if (account_flag == true && fio_flag == true && inn_flag == true && bik_flag == true) {
					try{
						SharedPreferences sp = getSharedPreferences(save_entry, MODE_PRIVATE);
						String login_text = sp.getString("login", "");
						String pass_text = sp.getString("pass", "");
						// The 0-based spinner index is sent, and written by onPostExecute, as the
						// 1-based payment_type_id. For example, index 2 is sent as 3.
						// Every user-supplied value is URL-encoded as UTF-8 before it is
						// concatenated into the request body.
						data = "type=3&&email=" + URLEncoder.encode(login_text, "UTF-8") + "&&password=" + URLEncoder.encode(pass_text, "UTF-8") + "&&payment_type_id=" + (payment + 1)
								+ "&&account_number=" + URLEncoder.encode(account, "UTF-8") + "&&recipient_title=" + URLEncoder.encode(fio, "UTF-8") + "&&inn='" + URLEncoder.encode(inn, "UTF-8") + "'&&bik='"
								+ URLEncoder.encode(bik, "UTF-8") + "'";
					}catch(Exception e){
						Toast toast = Toast.makeText(getBaseContext(), "Сохранить данные не удалось", 300);
						toast.show();
						return;
					}
					// The values are copied into the *_for_local_db fields because fio, inn and
					// bik are cleared right after the task starts, and onPostExecute writes these
					// copies instead.
					try {
						new connect_to_server().execute(data);
						fio_for_local_db = fio;
						inn_for_local_db = inn;
						bik_for_local_db = bik;
						fio_edit.setText(fio_for_local_db);
						inn_edit.setText(inn_for_local_db);
						bik_edit.setText(bik_for_local_db);
						fio = "";
						inn = "";
						bik = "";
					} catch (Exception e) {}		
				} else {
					Toast toast = Toast.makeText(getBaseContext(), "Заполните все поля выделенные красным", 300);
					toast.show();
				}
			}else{
				// Path for every method except position 2: only the account and, for position 1,
				// the recipient field are required.
				if (account_flag == true && fio_alfa_flag == true) {
					try{
						SharedPreferences sp = getSharedPreferences(save_entry, MODE_PRIVATE);
						String login_text = sp.getString("login", "");
						String pass_text = sp.getString("pass", "");
						// fio is taken from the recipient field for position 1 and sent empty
						// otherwise; inn always becomes the last operator index, for example "3".
						if(payment == 1){
							fio = fio_alfa.getText().toString();
						}else{
							fio = "";
						}
						inn = "" + phone_operator;
						data = "type=3&&email=" + URLEncoder.encode(login_text, "UTF-8") + "&&password=" + URLEncoder.encode(pass_text, "UTF-8") + "&&payment_type_id=" + (payment + 1)
								+ "&&account_number=" + URLEncoder.encode(account, "UTF-8") + "&&recipient_title=" + URLEncoder.encode(fio, "UTF-8") + "&&inn='" + URLEncoder.encode(inn, "UTF-8") + "'&&bik='"
								+ URLEncoder.encode(bik, "UTF-8") + "'";
					}catch(Exception e){
						Toast toast = Toast.makeText(getBaseContext(), "Сохранить данные не удалось", 300);
						toast.show();
						return;
					}
					try {
						new connect_to_server().execute(data);
					} catch (Exception e) {}	
				} else {
					Toast toast = Toast.makeText(getBaseContext(), "Заполните все поля выделенные красным", 300);
					toast.show();
				}
			}
		}
	}	
	
	/**
	 * Background request for a save; the outcome is passed to onPostExecute through not_respone
	 * and error, not through the return value.
	 */
	class connect_to_server extends AsyncTask<String, Integer, String> {
		ProgressDialog progress;
		boolean not_respone = false;
		boolean error = false;
		public String query;
		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(Profile_edit_activity.this);
			progress.setTitle("Загрузка");
			progress.setMessage("Идет обработка, пожалуйста подождите...");
			progress.setCancelable(true);
			progress.show();
		}
		@Override
		protected String doInBackground(String... data) {
			// An exact "Server does not respond" reply sets not_respone, an exact "ok" is success,
			// and any other reply sets error.
			server_respone = httpconection.getDataFromServer(data[0]);
			if (!server_respone.equals("Server does not respond")) {
				if (server_respone.equals("ok")) {
					error = false;
				} else {
					error = true;
				}
			} else {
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
			final Spinner spinner = (Spinner) findViewById(R.id.pay);
			final Spinner phone_spinner = (Spinner) findViewById(R.id.phone_spinner);
			final EditText account_edit = (EditText) findViewById(R.id.account);
			final EditText fio_edit = (EditText) findViewById(R.id.fio);
			final EditText inn_edit = (EditText) findViewById(R.id.inn);
			final EditText bik_edit = (EditText) findViewById(R.id.bik);
			EditText fio_alfa = (EditText) findViewById(R.id.fio_alfa);
			if (!not_respone) {
				if (!error) {
					if (account_flag == true && fio_flag == true && inn_flag == true && bik_flag == true) {
						try {
							String sql = "UPDATE user SET payment=?, account=?, fio=?, inn=?, bik=? WHERE login=?";
							// payment is stored plus one, matching the 1-based value that onCreate
							// reads back.
							transaction(sql, new String[] { "" + (payment + 1), account, fio_for_local_db,
									inn_for_local_db, bik_for_local_db, login });
							Toast toast = Toast.makeText(getBaseContext(), "Данные сохранены", 300);
							toast.show();
							account_flag = false;
							fio_flag = false;
							inn_flag = false;
							bik_flag = false;
							spinner.setEnabled(false);
							phone_spinner.setEnabled(false);
							account_edit.setEnabled(false);
							fio_edit.setEnabled(false);
							inn_edit.setEnabled(false);
							bik_edit.setEnabled(false);
							fio_alfa.setEnabled(false);
							Button register = (Button) findViewById(R.id.register);
							Button edit =(Button) findViewById(R.id.edit_button);
							TextView pay_method = (TextView) findViewById(R.id.choose_pay);
							register.setVisibility(View.GONE);
							edit.setVisibility(View.VISIBLE);
							pay_method.setText("Текущий тип оплаты:");
							// Updating now_pay_method and now_account makes later spinner changes
							// restore the values just saved.
							now_pay_method = payment;
							now_account = account;
						} catch (Exception e) {}	
					} else if((account_flag == true)) {
						try {
							String sql = "UPDATE user SET payment=?, account=?, fio=?, inn=?, bik=? WHERE login=?";
							transaction(sql, new String[] { "" + (payment + 1), account, fio, inn, bik, login });
							Toast toast = Toast.makeText(getBaseContext(), "Данные сохранены", 300);
							toast.show();
							account_flag = false;
							fio_flag = false;
							inn_flag = false;
							bik_flag = false;
							phone = false;
							fio_alfa_flag = false;
							spinner.setEnabled(false);
							phone_spinner.setEnabled(false);
							account_edit.setEnabled(false);
							fio_edit.setEnabled(false);
							inn_edit.setEnabled(false);
							bik_edit.setEnabled(false);
							fio_alfa.setEnabled(false);
							Button register = (Button) findViewById(R.id.register);
							Button edit =(Button) findViewById(R.id.edit_button);
							TextView pay_method = (TextView) findViewById(R.id.choose_pay);
							register.setVisibility(View.GONE);
							edit.setVisibility(View.VISIBLE);
							pay_method.setText("Текущий тип оплаты:");
							now_pay_method = payment;
							now_account = account;
						} catch (Exception e) {}
					}		
				} else {
					Toast toast = Toast.makeText(getBaseContext(), "Ошибка при выполнении запроса, попробуйте позже", 300);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(getBaseContext(), "Сервер недоступен, попробуйте позже", 300);
				toast.show();
			}
			// The dialog is dismissed after each of the three outcomes: saved, request error, or
			// no response.
			progress.dismiss();
		}
	}
	
	/**
	 * Clears the "save" preference only if it is currently true, then closes the screen.
	 */
	public void exit_click(View v){
		SharedPreferences sp = getSharedPreferences(save_entry, MODE_PRIVATE);
		boolean save = sp.getBoolean("save", false);
		SharedPreferences.Editor e = sp.edit();
		if(save){
			e.putBoolean("save", false);
			e.commit();
		}
		finish();
	}
	
	/**
	 * Runs one statement without arguments inside a transaction; if the statement throws,
	 * setTransactionSuccessful is skipped, endTransaction rolls back, and the exception reaches
	 * the caller.
	 */
	public void transaction (String sql_qr){
		database.beginTransaction();
		try{
			SQLiteStatement insert = database.compileStatement(sql_qr);
			insert.executeInsert();
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}

	// Runs a single statement with bound arguments inside a transaction
	public void transaction (String sql_qr, String[] args){
		database.beginTransaction();
		try{
			SQLiteStatement insert = database.compileStatement(sql_qr);
			// Arguments are bound to 1-based placeholders in array order; a null value is bound as
			// SQL NULL, because bindString does not accept null.
			for (int i = 0; i < args.length; i++) {
				if (args[i] == null) {
					insert.bindNull(i + 1);
				} else {
					insert.bindString(i + 1, args[i]);
				}
			}
			insert.executeInsert();
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}

	@Override
    protected void onPause() { // Приложение уходит в фон
        super.onPause();
    }

	/**
	 * Opens the database again if onDestroy or another path closed it, then refreshes the name
	 * label; the local login here leaves the login field unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!database.isOpen()){
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
			database = dbOpenHelper.openDataBase();
		}
		try {
			SharedPreferences sp = getSharedPreferences(save_entry, MODE_PRIVATE);
			String login = sp.getString("login", "");
			Cursor getName = database.rawQuery("SELECT name FROM user WHERE login=?", new String[] { login });
			getName.moveToFirst();
			String name = getName.getString(0);
			getName.close();
			TextView prof_name = (TextView) findViewById(R.id.profile_name);
			prof_name.setText(name);
		}catch(Exception e){}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		// Closes the database opened in onCreate or onResume; no method of this activity should
		// touch database after this.
		super.onDestroy();
		database.close();
	}
	
	/**
	 * Appends one timestamped line to error_log.txt under the app's folder on external storage,
	 * creating the folders and file when absent; I/O failures are only printed.
	 */
	public void appendLog(String text) {
		String packageName = getBaseContext().getPackageName();
		String dt = DateFormat.getDateTimeInstance().format(new Date());
		File logFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator +
				"Android" + File.separator + "data" + File.separator + packageName + File.separator +
				"config" + File.separator + "error_log.txt");
		logFile.getParentFile().mkdirs();
		if (!logFile.exists()){
			try
			{
				logFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try{
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
			buf.append(dt + " - " + text);
			buf.newLine();
			buf.flush();
			buf.close();
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}
}
