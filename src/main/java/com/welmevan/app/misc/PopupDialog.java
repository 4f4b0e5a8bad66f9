/*
 * Static helpers that build and show an AlertDialog on the given activity with a message, an
 * optional title and buttons whose click handlers decide what happens next: closing the dialog,
 * finishing the activity, opening a login or menu screen, or chaining a second dialog. Each method
 * makes its own AlertDialog.Builder, so nothing is shared between calls. The title is applied only
 * when it is not null, which leaves the dialog untitled otherwise.
 */
package com.welmevan.app.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welmevan.app.Config;
import com.welmevan.app.ContactUsActivity;
import com.welmevan.app.LoginActivity;
import com.welmevan.app.LoginActivityISCity;
import com.welmevan.app.MenuCenterActivity;
import com.welmevan.app.SignInActivity;

public class PopupDialog {

    /**
     * On OK, LoginActivity, ContactUsActivity and SignInActivity just close the dialog. Any other
     * activity opens a login screen chosen by Config.LOGINTYPE, and the calling activity stays in
     * the back stack beneath it.
     */
    public static void ShowDialogWithOk(final Activity activity, String message, String title) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage(message);

        alertbox.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){

                        // instanceof also matches subclasses of these activities, so they take the
                        // plain-close path too.
                        if (activity instanceof LoginActivity) {
                            arg0.cancel();
                        } else if (activity instanceof ContactUsActivity) {
                            arg0.cancel();
                        } else if (activity instanceof SignInActivity) {
                            arg0.cancel();
                        } else {

                            // Config.LOGINTYPE 1 opens LoginActivity, 0 opens SignInActivity, and
                            // every other value, for example 2, opens LoginActivityISCity.
                            if (Config.LOGINTYPE == 1) {
                                Intent myIntent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(myIntent);
                            }else if(Config.LOGINTYPE == 0){
                                Intent myIntent = new Intent(activity, SignInActivity.class);
                                activity.startActivity(myIntent);
                            }else {
                                Intent myIntent = new Intent(activity, LoginActivityISCity.class);
                                activity.startActivity(myIntent);
                            }
                        }
                    }
                });
        if (title!=null)
        {
            alertbox.setTitle(title);
        }
        alertbox.show();
    }

    /**
     * On OK, closes the dialog and then finishes the activity, so the user returns to the previous
     * screen.
     */
    public static void ShowDialogError(final Activity activity, String message, String title) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage(message);

        alertbox.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){
                        arg0.cancel();
                        if( activity !=null)
                            activity.finish();
                    }
                });
        if (title!=null)
        {
            alertbox.setTitle(title);
        }
        alertbox.show();
    }

    /**
     * On OK, only closes the dialog; the activity stays open.
     */
    public static void ShowDialogreturn(final Activity activity, String message, String title) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage(message);

        alertbox.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){
                        arg0.cancel();
                        if( activity !=null)
                            ;
                    }
                });
        if (title!=null)
        {
            alertbox.setTitle(title);
        }
        alertbox.show();
    }

    /**
     * On OK, starts MenuCenterActivity and then closes the dialog. The activity argument is used
     * only to build the dialog.
     */
    public static void ShowSaveSettingWithOk(final Activity activity, String message, String title) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage(message);

        alertbox.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){

                        // The DialogInterface given to the listener is the dialog itself, so
                        // casting it to Dialog yields the context used to start the next screen.
                        Intent myIntent = new Intent(((Dialog)arg0).getContext(), MenuCenterActivity.class);
                        ((Dialog)arg0).getContext().startActivity(myIntent);
                        arg0.cancel();
                    }
                });

        if (title!=null)
        {
            alertbox.setTitle(title);
        }
        alertbox.show();
    }

    /**
     * Confirm chains straight into the ShowRegistrationConfirm dialog, and Cancel only closes this
     * one.
     */
    public static void ShowDialogRegistration(final Activity activity, String message, String title) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage(message);

        alertbox.setPositiveButton("Confirm", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){
                        ShowRegistrationConfirm(activity);


                    }
                });

        alertbox.setNegativeButton("Cancel", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){
                        arg0.cancel();


                    }
                });
        if (title!=null)
        {
            alertbox.setTitle(title);
        }
        alertbox.show();
    }

    /**
     * Shows a fixed message with no title whose OK button only closes it.
     */
    public static void ShowRegistrationConfirm(final Activity activity) {

        AlertDialog.Builder alertbox= new AlertDialog.Builder(activity);
        alertbox.setMessage("Transaction Successful");

        alertbox.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {

                    public void onClick (DialogInterface arg0, int arg1){
                        arg0.cancel();
                    }
                });
        alertbox.show();
    }

}
