/*
 * Signs a user in: the login button or the Enter key on the password field checks connectivity,
 * hashes the password with MD5, fetches the GCM registration id and posts the credentials to the
 * server from a background task. Unless the connection layer returns its no-response text, the
 * reply is either a JSON profile, which is inserted or updated in the local SQLite user table, or
 * a short status word mapped through RequestType. The task reports back through the activity's
 * auth_complete, active_login and error fields, which onPostExecute reads to open the profile
 * screen, show the not-activated dialog or show an error. The database is opened in onCreate,
 * reopened in onResume if it is closed, and closed in onDestroy.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Authorization_activity extends Activity {
	/**
	 * Id passed to showDialog for the "login not activated" alert built in onCreateDialog.
	 */
	final int DIALOG_UPDATE = 1;
	private SQLiteDatabase database;
	public HttpConection httpconection = new HttpConection();
	private static final String DB_NAME = "cav_db.sqlite3";
	/**
	 * Raw reply from the last request, written on the background thread in doInBackground.
	 */
	String server_respone;
	/**
	 * These three flags are set by doInBackground and read by onPostExecute to choose between the
	 * profile screen, the activation dialog and an error message.
	 */
	boolean auth_complete = false;
	boolean active_login = false;
	boolean error = false;
	/**
	 * Filled from the input fields before each request; pass_text is replaced by its MD5 hex so
	 * the hash, not the typed password, is sent and saved.
	 */
	String login_text = "";
	String pass_text = "";

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_activity);
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(getBaseContext(), DB_NAME);
        // The handle is shared by onResume, onDestroy, transaction and the background task, so it
        // must be open before any request is started.
        database = dbOpenHelper.openDataBase();
        
        Display display = getWindowManager().getDefaultDisplay(); 
    	int width = display.getWidth();
    	int height = display.getHeight();
    	
    	// Screens 480 pixels high or less get a smaller label (17 sp, the default unit of
    	// setTextSize) so the layout fits.
    	if(height<=480) {
    		TextView text = (TextView) findViewById(R.id.enter);
    		text.setTextSize(17);
    	}
        
        EditText pass_edit = (EditText) findViewById(R.id.pass_user);
        pass_edit.setOnKeyListener(new View.OnKeyListener() {

        	public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs the same sequence as enter_click when Enter is pressed down; returning true
				// consumes the key, and other keys return false so the field still handles them.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) //проверка нажатия клавиши Enter на клавиатуре
        			if(isOnline()) {
        				EditText login =  (EditText) findViewById(R.id.login_user);
        				EditText pass =  (EditText) findViewById(R.id.pass_user);
        				login_text = login.getText().toString();
        				pass_text = pass.getText().toString();
        				
        				if (login_text.equals("") || pass_text.equals("")) {
        					TextView error_message = (TextView) findViewById(R.id.auth_error);
        					error_message.setText("Ошибка авторизации. Неверный логин или пароль");
        				}
        				else {
        					pass_text = md5(pass_text);
        					// An empty id means registration has only just been requested, so the
        					// request is not sent and the user is asked to retry.
        					String reg_id = check_GCM();
        					if(!reg_id.equals("")) {
        						// Uri.encode escapes the login; the hashed password is hex digits
        						// only, so encoding leaves it unchanged.
        						String data = "type=2&&login="+Uri.encode(login_text)+"&&pass="+Uri.encode(pass_text)+"&&gcm_regid="+reg_id;
        						try {
        							new connect_to_server().execute(data);
        						}
        						catch(Exception e) {
        			
        						}
        					}
        					else {
        						Toast.makeText(getApplicationContext(), "Включите сеть и перезапустите приложение", Toast.LENGTH_LONG).show();
        					}
        				}
        			}
        			else {
        				Toast.makeText(getBaseContext(), "Нет доступа в интернет, авторизоваться невозможно", Toast.LENGTH_LONG).show();
        			}
			else
				return false;
			return true;
        	}
    	});
    }
    
    /* проверка регистрации устройства на gcm - сервере */
    public String check_GCM() {
    	// Both checks come from the GCM helper library and verify that the device and manifest
    	// support GCM before the id is read.
    	GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			// Starts registration and still returns the empty id, so callers treat this call as
			// not ready yet.
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			Log.v("GCM", "Already registered: "+regId);
		}
		return regId;
    }

	/**
	 * Button handler wired from the layout; an empty login or password shows the error text
	 * without contacting the server.
	 */
	public void enter_click(View v) { //обработчик нажатия на кнопку входа
    	if(isOnline()) {
    		EditText login =  (EditText) findViewById(R.id.login_user);
    		EditText pass =  (EditText) findViewById(R.id.pass_user);
    		login_text = login.getText().toString();
    		pass_text = pass.getText().toString();
    		
    		if (login_text.equals("") || pass_text.equals("")) {
    			TextView error_message = (TextView) findViewById(R.id.auth_error);
    			error_message.setText("Ошибка авторизации. Неверный логин или пароль");
			}
    		else {
    			pass_text = md5(pass_text);
    			String reg_id = check_GCM();
        		if(!reg_id.equals("")) {
            		String data = "type=2&&login="+Uri.encode(login_text)+"&&pass="+Uri.encode(pass_text)+"&&gcm_regid="+reg_id;
            		try {
            			new connect_to_server().execute(data);
            		}
            		catch(Exception e) {

            		}
        		}
        		else {
        			Toast.makeText(getApplicationContext(), "Включите сеть и перезапустите приложение", Toast.LENGTH_LONG).show();
        		}
    		}
    	}
		else {
			Toast.makeText(getBaseContext(), "Нет доступа в интернет, авторизоваться невозможно", Toast.LENGTH_LONG).show();
		}
    }
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Counts a connection that is still being set up as online, so a request may be sent
		// before the link is fully up.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false; 
	}
	
	public static final String md5(final String s) {
	    try {
	        // создаем MessageDigest с алгоритмом MD5
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so the hash of non-ASCII input depends
	        // on it.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        // приводим полученное значение к виду String
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF stops sign extension: byte -1 gives "ff" rather than
	            // "ffffffff", and byte 10 gives "a", which the loop pads to "0a", so a 16-byte
	            // digest always yields 32 hex characters.
	            String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // Reached only when MD5 is unavailable; callers then hash to an empty string.
	    return "";
	}
	
	//обработчики нажатия кнопок на диалоговых окнах
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          switch (which) {
          // The positive button runs no extra code; the alert closes itself when a button is
          // pressed.
          case Dialog.BUTTON_POSITIVE:
            

            break;
          }
        }
      };
         
    /**
     * Activity-managed dialogs are built once per id, so this runs only on the first
     * showDialog(DIALOG_UPDATE).
     */
    protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case DIALOG_UPDATE:
          AlertDialog.Builder adb = new AlertDialog.Builder(this);
          adb.setTitle("Логин не активирован");
          adb.setMessage("Пройдите на почту и завершите активацию логина");
          adb.setIcon(android.R.drawable.ic_dialog_info);
          adb.setPositiveButton("Ок", myClickListener);
          dialog = adb.create();
          
          break;
      default:
        dialog = super.onCreateDialog(id);
          break;
      }
      return dialog;
    }

    @Override
  protected void onResume() {
  	super.onResume();
  	// Reopens the database if it has been closed, so queries from a new request have a live
  	// handle.
  	if(!database.isOpen()) {
  		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
  		database = dbOpenHelper.openDataBase();
  	  }
    // Clears any error left from an earlier attempt each time the screen comes back.
    TextView error_message = (TextView) findViewById(R.id.auth_error);
	error_message.setText("");
	
	Display display = getWindowManager().getDefaultDisplay(); 
	int width = display.getWidth();
	int height = display.getHeight();
	
	if(height<=480) {
		TextView text = (TextView) findViewById(R.id.enter);
		text.setTextSize(17);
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
  protected void onDestroy() {
      super.onDestroy();
      if(database.isOpen())
          database.close();
  }
      
  public void transaction(String sql_qr) {
  		// Convenience overload that runs a statement with no bound parameters.
  		transaction(sql_qr, new String[0]);
  }

  // выполняет запрос в транзакции, подставляя значения в параметры '?'
  void transaction(String sql_qr, String[] args) {
  		// If compiling or executing throws, setTransactionSuccessful is skipped and endTransaction
  		// rolls back; the exception still reaches the caller, which logs it.
  		database.beginTransaction();
  		try {
  			SQLiteStatement insert = database.compileStatement(sql_qr);
  			// Placeholders are numbered from 1, so args[0] binds the first '?'; every value is
  			// bound as a string.
  			for (int i = 0; i < args.length; i++)
  				insert.bindString(i + 1, args[i]);
  			// executeInsert is used for both INSERT and UPDATE statements.
  			insert.executeInsert();
  			database.setTransactionSuccessful();
      } 
  		finally {
  			database.endTransaction();
  		}
  }
    
    /**
     * Maps the short status replies to constants; each constant's value equals its name.
     */
    public enum RequestType {
        ok("ok"), not_active("not_active"), error("error"), blocked("blocked");

        private String typeValue;
        private RequestType(String type) {
            this.typeValue = type;
        }

        public static  RequestType getType(String pType) {
            // valueOf needs an exact, case-sensitive name match and throws
            // IllegalArgumentException for anything else, which doInBackground catches.
            return RequestType.valueOf(pType);
        }

        public String getTypeValue() {
            return typeValue;
        }
        
    }
    
    private static final String DB_USER = "user";
    
    /**
     * Used both as the preferences file name and as the boolean key marking that credentials were
     * saved.
     */
    private static final String save_entry = "save";
    
    private static final String LOGIN = "login";
    private static final String PASS = "pass";    
    
    static String SENDER_ID = "YOUR_GCM_SENDER_ID";  // номер приложения с сервиса GCM 
    
    /**
     * Appends "date time - text" as one line to config/error_log.txt under the app's folder in
     * external storage, creating folders and file as needed; I/O errors are only printed.
     */
    public void appendLog(String text)
    { 
    	String packageName = getBaseContext().getPackageName();
    	String dt = DateFormat.getDateTimeInstance().format(new Date());
	   File logFile = new File(Environment.getExternalStorageDirectory().getPath()
			   +File.separator+"Android"+File.separator+"data"+File.separator+packageName+ 
			   									File.separator+"config"+ File.separator+"error_log.txt");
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
	      buf.append(dt+" - "+text);
	      buf.newLine();
	      buf.flush();
	      buf.close();
	   }
	   catch (IOException e)
	   {
		   e.printStackTrace();
	   }
    }
          
    /**
     * Order of work: onPreExecute shows a progress dialog on the UI thread, doInBackground sends
     * the request and writes the shared fields, and onPostExecute acts on them and dismisses the
     * dialog.
     */
    class connect_to_server extends AsyncTask<String, Integer, String> {
    	
    	ProgressDialog progress;
    	
        public String query; 
        /**
         * Set when the connection layer returns its no-response text; onPostExecute then shows the
         * server-unavailable toast.
         */
        boolean not_respone = false;
        
        /**
         * Lets onPostExecute tell a blocked account apart from a wrong login.
         */
        boolean blocked = false;
        
    	@Override
    	protected void onPreExecute() {
                progress = new ProgressDialog(Authorization_activity.this);
				progress.setTitle("Загрузка");
				progress.setMessage("Идет обработка, пожалуйста подождите...");
				// Cancelling only hides the dialog; the request keeps running.
				progress.setCancelable(true);
				progress.show();
        }
            
        @Override
        protected String doInBackground(String... data) {
        		server_respone = httpconection.getDataFromServer(data[0]);
        		// Compares against the exact text the connection layer returns when the server
        		// does not answer.
        		if(!server_respone.equals("Server does not respond")) {
        			int count = 0;
        			int res_lenght = server_respone.length();
                    // Status words are at most 10 characters ("not_active" is 10, "blocked" 7,
                    // "error" 5), so any longer reply is taken as a JSON profile; each listed key
                    // must be present or getString throws JSONException.
                    if(res_lenght>10) {
                    	try {
                            JSONObject obj = (JSONObject)new JSONTokener(server_respone).nextValue();
                            String payment = obj.getString("payment");
                            String account = obj.getString("account");
                            String name = obj.getString("name");
                            String fio = obj.getString("fio");
                            String inn = obj.getString("inn");
                            String bik = obj.getString("bik");
                            String load = obj.getString("loaded_event");
                            String moderation = obj.getString("moderation_event");
                            String balance = obj.getString("balance");
                            
                            try {
                            	// Count is 0 when no row has this login, choosing INSERT; any
                            	// other count chooses UPDATE. If the query throws, count stays 0
                            	// and an insert is tried.
                            	Cursor check_login = database.rawQuery("SELECT "+LOGIN+" FROM "+DB_USER+" WHERE "+LOGIN+"=?", new String[]{login_text});
                                check_login.moveToFirst();
            		            count = check_login.getCount();
            		        	check_login.close();
                            }
                            catch(Exception e) {
                            	appendLog(e.toString());
                            }

                            if(count==0) {
                            	try {
                            		String sql = "INSERT INTO "+DB_USER+" ("+LOGIN+", payment, account, name, fio, inn, bik, loaded_event, moderation_event, balance) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                	transaction(sql, new String[]{login_text, payment, account, name, fio, inn, bik, load, moderation, balance});
                                }
                                catch(Exception e) {
                            		e.printStackTrace();
                            		appendLog(e.toString());
                                	error = true;
                                }
                            }
                            else {
                            	try {
                            		String sql = "UPDATE "+DB_USER+" SET "+LOGIN+"=?, payment=?, account=?, name=?, fio=?, inn=?, bik=?, loaded_event=?, moderation_event=?, balance=? WHERE "+LOGIN+"=?";
                            	    // Eleven values: ten for the SET columns and login_text again
                            	    // for the WHERE clause.
                            	    transaction(sql, new String[]{login_text, payment, account, name, fio, inn, bik, load, moderation, balance, login_text});         	    
                            	}
                            	catch(Exception e) {
                            		e.printStackTrace();
                            		appendLog(e.toString());
                            		error = true;
                            	}
                            }
                            // Reached after the insert or update, so a parsed profile always
                            // counts as a completed, active login.
                            auth_complete = true;
                            active_login = true;
                            error = false;
                            
                    	}
                        catch (JSONException e) {
                            e.printStackTrace();
                            appendLog(e.toString());
                            error = true;
                       }
                    }   
                    else {
                    	try {
                    		RequestType request = RequestType.getType(server_respone);
                        	// "ok" has no case here, so a bare "ok" reply leaves the flags as they
                        	// were.
                        	switch(request) {
                        	case not_active:
                        		auth_complete = true;
                        		active_login = false;
                        		error = false;
                        		break;
                        	case error:
                        		auth_complete = false;
                        		error = true;
                        		break;
                        	case blocked:
                        		auth_complete = false;
                        		error = true;
                        		blocked = true;
                        		break;
                        	}
                    	}
                    	catch(Exception e) {
                    		appendLog(e.toString());
                    		auth_complete = false;
                    	}
                    }
        		}
        		else {
                	not_respone = true;
        		}
                // Results are passed through fields, so the returned value is not used.
                return null;
        }

        protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String string) {
        	try {
        		if(!not_respone) {
            		// A completed login that is not active means the account still needs email
            		// activation, so the alert is shown instead of the profile.
            		if(auth_complete) {
                        if(active_login) {
                            	Intent intent = new Intent();
                            	intent.setClass(Authorization_activity.this, Profile_activity.class);
                            	// The profile screen receives EXIT set to false.
                            	intent.putExtra("EXIT", false);
                            	startActivity(intent);
                            	finish();
                            	
                            	SharedPreferences save = getSharedPreferences(save_entry, MODE_PRIVATE);
                            	boolean check_entry = save.getBoolean(save_entry, false);
                            	String login = save.getString(LOGIN, "");
                            	
                            	SharedPreferences.Editor editor = save.edit();                   	
                            	// Login and hashed password are stored only the first time; later
                            	// sign-ins leave the saved values unchanged.
                            	if(!check_entry) {
                            		editor.putBoolean(save_entry, true);
                            		editor.putString(LOGIN, login_text);
                            		editor.putString(PASS, pass_text);
                            		editor.commit();
                            	}
                            	
                            	TextView error_message = (TextView) findViewById(R.id.auth_error);
                            	error_message.setText("");
                        	
                            	finish();
                        }
                        else {
                        	showDialog(DIALOG_UPDATE);
                        }
            		}	
            		else {
            			if (blocked) {
            				// 300 is passed as the toast duration instead of one of the LENGTH_
            				// constants.
            				Toast.makeText(getBaseContext(), "Ваш аккаунт заблокирован", 300).show();
            			}
            			else {
                  			TextView error_message = (TextView) findViewById(R.id.auth_error);
                  			error_message.setText("Ошибка авторизации. Неверный логин или пароль");
            			}
            		}
        		}
        		else {
        			Toast.makeText(getBaseContext(), "Сервер недоступен, попробуйте позже", 300).show();
        		}
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        		appendLog(e.toString());
        	}
            // Runs after the try block so the progress dialog is dismissed even when handling the
            // result throws.
            progress.dismiss();
        }
    }
}
