/*
 * Registration screen that collects a username, password, confirmation and optional email, then
 * submits them as a LoginTask through DataManager's action executor. If the stored config already
 * reports a logged-in user, it returns RESULT_OK and finishes without loading any layout.
 * LoginTask reports back by removing the wait dialog and finishing with RESULT_OK on success. On
 * failure it shows a dialog keyed by the error's message id, which onCreateDialog turns into an
 * alert. The loginTask field holds the pending action so onDestroy can cancel it, and LoginTask
 * sets it back to null when it completes.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.actions.AccountAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.WindowHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity
{
	/**
	 * Result code reported when the user backs out, so the caller can tell that apart from
	 * RESULT_OK. It is static and public, so any assignment changes it for every later instance.
	 */
	public static int resultCodeOnBack = Activity.RESULT_FIRST_USER;
    private RentatixWindowView windowView;
    Button actionButton;
    AccountAction loginTask;
    /**
     * Reason code from the last validateInput call; it names the failing check only when
     * validateInput returned false.
     */
    ValidationCode validationCode = ValidationCode.EX_NONE;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        WindowHelper.configureWindow(this);
        DataManager.initialise(getApplicationContext());
        // Already logged in, so there is nothing to enter and success is reported at once;
        // windowView and actionButton stay unset on this path.
        if (!DataManager.getInstance().getConfig().isLoggedIn())
        {
        	setContentView( R.layout.rentatix_login );
        	windowView = (RentatixWindowView)findViewById(R.id.rentatix_container);	
        	windowView.setTitleText(getString(R.string.rentatix_Register));
        	
        	FieldKeyListener editKeyListener = new FieldKeyListener(this);
        	EditText username = (EditText) findViewById(R.id.rentatix_txt_username);        
        	username.setOnKeyListener(editKeyListener);
        	EditText password = (EditText) findViewById(R.id.rentatix_txt_password);        
        	password.setOnKeyListener(editKeyListener);
        	EditText confirm = (EditText) findViewById(R.id.rentatix_txt_confirm_password);        
        	confirm.setOnKeyListener(editKeyListener);
        	EditText email = (EditText) findViewById(R.id.rentatix_txt_email);
            actionButton = (Button) findViewById(R.id.rentatix_btnAction);
            

        	email.setOnKeyListener(new EmailKeyListener(this));
        	actionButton.setOnClickListener(new SubmitClickListener(this));
        }
        else
        {
        	setResult(RESULT_OK);
        	finish();
        }
    }
    
    /**
     * Asks the input method manager to hide the soft keyboard for each field's window token;
     * submitLogin calls this first.
     */
    final void hideKeyboard(){
    	EditText username = (EditText) findViewById(R.id.rentatix_txt_username);
    	EditText password = (EditText) findViewById(R.id.rentatix_txt_password);
    	EditText email = (EditText) findViewById(R.id.rentatix_txt_email);        	

    	InputMethodManager imm = (InputMethodManager)getSystemService
  	      (Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(email.getWindowToken(), 0);    	
    	imm.hideSoftInputFromWindow(username.getWindowToken(), 0);    	
    }
    
    /**
     * Checks the username, then the password and confirmation, then the email, and stops at the
     * first failure. validationCode is set before each check, so after a false result it holds the
     * check that failed; after a true result it holds whatever the last check set. The email is
     * optional: an empty field passes without running the email pattern.
     */
    protected final boolean validateInput()
    {
    	boolean valid = true;
        EditText username = (EditText) findViewById(R.id.rentatix_txt_username);

		// Three or more letters, digits, dots, underscores or hyphens and nothing else: "ab" fails
		// on length, "j.doe_1" passes, "joe smith" fails on the space.
		Pattern p = Pattern.compile("[A-Za-z0-9._-]{3,}");
		Matcher m = p.matcher( username.getText() );
		validationCode = ValidationCode.EX_INVALID_USERNAME;
		valid = m.matches();	
    	
		if (valid)
		{
			EditText password = (EditText) findViewById(R.id.rentatix_txt_password);    
			EditText confirm = (EditText) findViewById(R.id.rentatix_txt_confirm_password);    		
			if (password.getText().length() == 0){
				valid = false;
				validationCode = ValidationCode.EX_INVALID_PASSWORD;
			}
			else
				if (!password.getText().toString().equals(confirm.getText().toString())){
					valid = false;
					validationCode = ValidationCode.EX_INVALID_CONFIRMATION;
				}
		}
		if (valid)
		{
			EditText email = (EditText) findViewById(R.id.rentatix_txt_email);
			if (email.getText().length() == 0)
				valid = true;
			else {
				p = Pattern.compile("^[^\\s@]+@[^\\s@]+(\\.[^\\s@.]+)*\\.[A-Za-z]{2,4}$");
				m = p.matcher( email.getText() );
				validationCode = ValidationCode.EX_INVALID_EMAIL;
				valid = m.matches();
			}
		}   	
    	return valid;
    }
    
    @Override
    protected void onDestroy() {
        // LoginTask's callbacks clear loginTask, so a non-null value here is an action still in
        // flight, and it is cancelled before the activity goes away.
        if(loginTask!=null) {
        	loginTask.cancel();
        }

        super.onDestroy();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		windowView.refreshLayout();
		super.onConfigurationChanged(newConfig);
	}
	 
	/**
	 * -1 is the wait dialog. The other ids are string resource ids shown as their own message. Any
	 * unknown id falls back to rentatix_LoginFailure.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		if (id == -1)
		{
			// Wait dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			String message = getResources().getString(R.string.rentatix_wait_message);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it while the action runs; LoginTask takes
			// it down with removeDialog(-1).
			progressDialog.setCancelable(false);
		}
		else if (id == R.string.rentatix_loginAuthenticationError)
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_loginAuthenticationError);
		}
		else if (id == R.string.rentatix_networkError)
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_networkError);
		}
		else if (id == R.string.rentatix_loginCookieError)
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_loginCookieError);
		}
		else if (id == R.string.rentatix_databaseError)
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_databaseError);
		}
		else if (id == R.string.rentatix_basicDownloadManagerError)
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_basicDownloadManagerError);
		}
    	else if (id == R.string.rentatix_InvalidUsername)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_InvalidUsername);
    	}
    	else if (id == R.string.rentatix_noMatchPassword)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_noMatchPassword);
    	}
    	else if (id == R.string.rentatix_InvalidPassword)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_InvalidPassword);
    	}
    	else if (id == R.string.rentatix_InvalidUsernameOrPassword)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_InvalidUsernameOrPassword);
    	}
    	else if (id == R.string.rentatix_InvalidEmailAddress)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_InvalidEmailAddress);
    	}
    	else if (id == R.string.rentatix_usernameTakenError)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_usernameTakenError);
    	}
    	else if (id == R.string.rentatix_LoginFailure)
    	{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_LoginFailure);
    	}
		else
		{
			dialog = new RentatixAlertDialog(this, R.string.rentatix_LoginFailure);
		}
		return dialog;
	}
	
	@Override
	public void onBackPressed()
	{
		setResult(resultCodeOnBack);
		super.onBackPressed();	
	}
	
	/**
	 * Sends the username, password and email as entered. The confirmation field is not sent and
	 * validateInput is not called here, so any validation has to happen before this call. The task
	 * is kept in loginTask so onDestroy can cancel it.
	 */
	public final void submitLogin()
    {
        hideKeyboard();
        
        EditText username = (EditText) findViewById(R.id.rentatix_txt_username);             
        EditText password = (EditText) findViewById(R.id.rentatix_txt_password);
        
        		    
        String u = username.getText().toString();
        String p = password.getText().toString();
        
        EditText email = (EditText) findViewById(R.id.rentatix_txt_email);
        String e = email.getText().toString();
        loginTask = new LoginTask(this, u, p, e);
        DataManager.getInstance().executeAction(loginTask);
    }

}
