/*
 * Shows a fixed, non-cancelable message dialog for a login-related result code and reacts to its
 * OK button. The constructor stores the code. onCreate builds the window, then
 * initialiseErrorMessage maps the code to a title and message, and initView copies both into the
 * layout and wires the button. On OK the dialog closes, and only for code "305" is the host
 * activity also finished with RESULT_OK. Any code with no match falls through to a generic
 * technical-error text.
 */
package com.quamera.mconnect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;

public class ErrorDialogLogin extends Dialog implements View.OnClickListener {
    /**
     * These three are filled by initialiseErrorMessage and stay null until onCreate runs it, so
     * initView must come after that call.
     */
    String errormessage;
    String errorCode;
    String errorTitle;
    /**
     * Host activity, used only in onClick to set a result and finish it for code "305".
     */
    FragmentActivity context;

    /**
     * Keeps errCode for the lookup. errCode must be non-null, because initialiseErrorMessage and
     * onClick both call equalsIgnoreCase on it.
     */
    public ErrorDialogLogin(FragmentActivity context, String errCode) {
        super(context);
        this.errorCode = errCode;
        this.context = context;
    }

    /**
     * Sets only the theme; errorCode and context stay null here.
     */
    public ErrorDialogLogin(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show, instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps cannot close the dialog, so the OK button and its onClick are the
        // only way out.
        setCancelable(false);
        setContentView(R.layout.error_layout_dialog);
        // Runs before initView so that the title and message already hold their text when they are
        // copied to the text views.
        initialiseErrorMessage();
        initView();
    }

    private void initView() {
        TextView txt_titlename = (TextView) findViewById(R.id.txt_titlename);
        TextView tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(errormessage);
        txt_titlename.setText(errorTitle);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for every code, but only "305" also ends the host. For example, code
        // "305" (titled "Change Password") returns RESULT_OK to the caller and finishes the
        // activity when OK is pressed, while "101" just closes the dialog.
        dismiss();

        if (errorCode.equalsIgnoreCase("305")) {
            context.setResult(Activity.RESULT_OK);
            context.finish();
        }

    }

    /**
     * Picks the title and message by exact code match, and the first matching branch wins.
     * equalsIgnoreCase behaves like equals for these digit strings. An unlisted code such as "999"
     * ends in the final else and gets "Unknown technical error".
     */
    public void initialiseErrorMessage() {

        if (errorCode.equalsIgnoreCase("000")) {
            this.errorTitle = "successfully reset password";
            errormessage = "Your new password is sent to your registered email.";
        } else if (errorCode.equalsIgnoreCase("101")) {
            this.errorTitle = "Invalid userid or password";
            errormessage = "Invalid userid/password. If you have any queries, please contact Acme Sales and Customer Service Hotline at (65) 6000 0000.";
        } else if (errorCode.equalsIgnoreCase("555")) {
            this.errorTitle = "UserID/Password Cannot be Empty";
            errormessage = " Please fill in mandatory fields with valid data";
        } else if (errorCode.equalsIgnoreCase("556")) {
            this.errorTitle = "Password Cannot be Empty";
            errormessage = " Please fill password field with valid data";
        } else if (errorCode.equalsIgnoreCase("557")) {
            this.errorTitle = "User Name Cannot be Empty";
            errormessage = " Please fill User Name field with valid data";
        } else if (errorCode.equalsIgnoreCase("558")) {
            this.errorTitle = "Email Cannot be Empty";
            errormessage = " Please fill Email field with valid data";
        } else if (errorCode.equalsIgnoreCase("559")) {
            this.errorTitle = "UserID/Email Cannot be Empty";
            errormessage = " Please fill in mandatory fields with valid data";
        } else if (errorCode.equalsIgnoreCase("556")) {
            this.errorTitle = "OldPassword/NewPassword Cannot be Empty";
            errormessage = " Please fill in mandatory fields with valid data";
        } else if (errorCode.equalsIgnoreCase("102")) {
            this.errorTitle = "mConnect";
            errormessage = "Temporary Password must be changed.For security issue, please access https://portal-uat.example/app/bin/merchant/login,enter your UserId/Password and follow next steps to change password";
        } else if (errorCode.equalsIgnoreCase("103")) {
            this.errorTitle = "User has been locked out";
            errormessage = "Invalid userID/password. If you have any queries,please contact Acme Sales and Customer Service Hotline at (65) 6000 0000.";
        } else if (errorCode.equalsIgnoreCase("998")) {
            this.errorTitle = "Invalid request parameter";
            errormessage = "Invalid request parameters.";
        } else if (errorCode.equalsIgnoreCase("100")) {
            this.errorTitle = "User need to be login";
            errormessage = "User need to be login to execute request";
        } else if (errorCode.equalsIgnoreCase("110")) {
            this.errorTitle = "Invalid user or email";
            errormessage = "The User ID/Registered Email is not correct.";
        } else if (errorCode.equalsIgnoreCase("305")) {
            this.errorTitle = "Change Password";
            errormessage = "Password changed successfully";
        } else if (errorCode.equalsIgnoreCase("104")) {
            this.errorTitle = "Password expired";
            errormessage = "Your new temporary password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 6000 0000 for assistance.";
        } else if (errorCode.equalsIgnoreCase("105")) {
            this.errorTitle = "New password expired";
            errormessage = "Your new  password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 6000 0000 for assistance.";
        } else {
            this.errorTitle = "Unknown technical error";
            errormessage = "Technical error. Please contact Acme support.";
        }

    }
}
