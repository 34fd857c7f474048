/*
 * Shows a non-cancelable message dialog for a result code and, on OK, decides whether the host
 * activity closes and what it reports. onCreate builds the window, initialiseErrorMessage maps the
 * code to a title and message, and initView shows them and wires the button. For "998" and "999",
 * onClick only dismisses the dialog. For every other code it sets RESULT_OK with a boolean extra
 * under "data_from_child_activity" and finishes the activity; the extra is false for "804" and
 * true for all other codes.
 */
package com.quamera.mconnect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.utils.IIntentConstants;

public class ErrorDialogTransactionDetail extends Dialog implements
        View.OnClickListener ,IIntentConstants{
    String errormessage;
    String errorCode;
    String errorTitle;
    /**
     * Host activity that receives the result; onClick finishes it for every code except "998" and
     * "999".
     */
    FragmentActivity context;
    /**
     * errCode must be non-null, because both initialiseErrorMessage and onClick call
     * equalsIgnoreCase on it.
     */
    public ErrorDialogTransactionDetail(FragmentActivity context ,String errCode) {
        super(context);
        this.errorCode=errCode;
        this.context=context;
    }

    /**
     * Sets only the theme; errorCode and context stay null here.
     */
    public ErrorDialogTransactionDetail(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so the OK button's onClick is the only way to close it,
        // and it always decides the activity's result.
        setCancelable(false);
        setContentView(R.layout.error_layout_dialog);
        // Must run before initView, which copies errorTitle and errormessage into the text views.
        initialiseErrorMessage();
        initView();
    }

    private void initView() {
        TextView txt_titlename=(TextView)findViewById(R.id.txt_titlename);
        TextView tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(errormessage);
        txt_titlename.setText(errorTitle);
        Button btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Codes "998" and "999" only close the dialog and leave the activity open. "999" has no
        // branch of its own in initialiseErrorMessage, so it shows the generic technical-error
        // message.
        if(errorCode.equalsIgnoreCase("998") || errorCode.equalsIgnoreCase("999")){
            dismiss();
        }else if(errorCode.equalsIgnoreCase("804")){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data_from_child_activity", false);
            context.setResult(Activity.RESULT_OK, resultIntent);
            dismiss();
            context.finish();
        }else{
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data_from_child_activity", true);
            context.setResult(Activity.RESULT_OK, resultIntent);
            // The dialog is dismissed before the activity is finished, so its window is gone
            // before the activity is torn down.
            dismiss();
            context.finish();
        }
    }
    /**
     * Picks the title and message by exact code match, and the first match wins. An unlisted code
     * gets "Unknown technical error".
     */
    public void initialiseErrorMessage( ){

        if(errorCode.equalsIgnoreCase("000")){
            this.errorTitle="successfully reset password";
            errormessage="Your new password is sent to your registered email.";
        }
        else if(errorCode.equalsIgnoreCase("101")){
            this.errorTitle="Invalid user or password";
            errormessage="Invalid userID/password. If you have any queries,please contact Acme Sales and CustomerService Hotline at (65) 6000 0000.";
        }
        else if(errorCode.equalsIgnoreCase("555")){
            this.errorTitle="UserID/Password Canot be Empty";
            errormessage=" Please fill in mandatory fields with valid data";
        }
        else if(errorCode.equalsIgnoreCase("102")){
            this.errorTitle="First time password";
            errormessage="The password had been sent in a separate SMS.For system security issue, please log in to https://portal.example/app/bin/merchant/login and change your password.";
        }
        else if(errorCode.equalsIgnoreCase("103")){
            this.errorTitle="User has been locked out";
            errormessage="Invalid userID/password. If you have any queries,please contact Acme Sales and Customer Service Hotline at (65) 6000 0000.";
        }

        else if(errorCode.equalsIgnoreCase("998")){
            this.errorTitle="Invalid request parameter";
            errormessage="The search parameters are invalid. Please select the parameters for the Search again";
        }else if(errorCode.equalsIgnoreCase("100")){
            this.errorTitle="User need to be login";
            errormessage="User need to be login to execute request";
        }else if(errorCode.equalsIgnoreCase("110")){
            this.errorTitle="Invalid user or email";
            errormessage="The User ID/Registered Email is not correct.";
        }
        else if(errorCode.equalsIgnoreCase("804")){
            this.errorTitle="Network Time Out";
            errormessage="Network has time out";
        }
        else if(errorCode.equalsIgnoreCase("104")){
            this.errorTitle="Password expired";
            errormessage="Your new temporary password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 6000 0000 for assistance.";
        }
        else if(errorCode.equalsIgnoreCase("105")){
            this.errorTitle="New password expired";
            errormessage="Your new  password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 6000 0000 for assistance.";
        }

        else if(errorCode.equalsIgnoreCase("997")){
            this.errorTitle="Invalid request parameter";
            errormessage="The search parameters are invalid. Please select the parameters for the Search again";
        }
        else{
            this.errorTitle="Unknown technical error";
            errormessage="Technical error. Please contact Acme support.";
        }

    }
}
