/*
 * Collects an optional security e-mail for a lock setup step and hands the fragment itself to the
 * hosting activity through LockResultCallback.onResult, after which the activity can read
 * getEmail(). On start, if the field is empty, it tries to prefill the field from device accounts.
 * When GET_ACCOUNTS is not yet granted it asks for it first and fills the field in
 * onRequestPermissionsResult. The next button checks the text with Patterns.EMAIL_ADDRESS, and the
 * keyboard action runs the same check. A valid address is stored in email before the callback,
 * while an empty field opens a dialog whose confirm button reports with email set to null.
 */
package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.callback.LockResultCallback;
import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordHolder;

public class SecurityEmailFragment extends Fragment implements PasswordHolder {

    private EditText emailInput;
    private Button nextButton;
    /**
     * Value returned by getEmail: null until the next button accepts a valid address, and set back
     * to null when the user confirms the empty-email dialog.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_security_email_phone_lock, container, false);

        // Views are looked up once here, and onStart and the listeners depend on these fields
        // being set.
        emailInput = (EditText) root.findViewById(R.id.et_security_email_cx);
        nextButton = (Button) root.findViewById(R.id.bt_security_next_cx);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are set on every start. The permission check below, which fills the field from
        // the device accounts, runs only while the field is empty, so what was typed stays.
        setupEmailInput();
        setupNextButton();

        nextButton.setEnabled(true);
        nextButton.requestFocus();

        if (emailInput.length() == 0) {
            checkAccountPermission();
        }

    }

    public void checkAccountPermission() {
        // Granted means the field is filled at once; otherwise the request uses code 123, which
        // onRequestPermissionsResult matches, so filling waits for the user's answer.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.GET_ACCOUNTS)) {

                // The request is made in both branches; the rationale case only adds a short toast
                // shown alongside the system prompt.
                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        123);
                Toast.makeText(getActivity(), R.string.applock_auto_email, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        123);
            }
        } else {
            fillEmailFromAccounts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                // grantResults can be empty when the request is interrupted, and only index 0 is
                // checked because exactly one permission was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fillEmailFromAccounts();
                } else {
                    // Denial or cancellation leaves the field as it was, and the user can still
                    // type an address.
                    Toast.makeText(getActivity(), R.string.applock_un_auto_email, Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }

    // Prefills the input with the first device account name that looks like an e-mail address.
    public void fillEmailFromAccounts() {
        try {
            AccountManager accountManager = AccountManager.get(getActivity());
            Account[] accounts = accountManager.getAccounts();
            for (int i = 0; i < accounts.length; i++) {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(accounts[i].name).matches()) {
                    emailInput.setText(accounts[i].name);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, leaving the field unchanged.
            e.printStackTrace();
        }
    }

    private void setupEmailInput() {
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This local shadows the email field, and the editor action never stores or
                // reports the value.
                String email = v.getText().toString();
                // Empty or valid text only hides the keyboard, invalid text puts an error on the
                // field, and returning true consumes the action in every case.
                if (email.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                } else {
                    emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
                }

                return true;
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error, so a message set by an invalid submit disappears as
                // soon as the text changes.
                emailInput.setError(null);
            }
        });
    }

    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The result is reported only when the host implements LockResultCallback;
                // otherwise valid input only hides the keyboard.
                FragmentActivity activity = getActivity();
                String email = emailInput.getText().toString();
                if (email.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    // Empty input is not reported directly; the user must confirm skipping in the
                    // dialog.
                    createEmptyEmailDialog().show();
                } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    if (activity instanceof LockResultCallback) {
                        // The field is set before onResult, so the activity reading getEmail
                        // during the callback sees the new address.
                        SecurityEmailFragment.this.email = emailInput.getText().toString();
                        ((LockResultCallback) activity).onResult(SecurityEmailFragment.this);
                    }
                } else {
                    emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
                }
            }
        });
    }

    private Dialog createEmptyEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.applock_notice);
        builder.setMessage(R.string.applock_notice_content);
        builder.setPositiveButton(
                R.string.applock_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof LockResultCallback) {
                            // Confirming with an empty field reports null rather than an empty
                            // string.
                            SecurityEmailFragment.this.email = null;

                            ((LockResultCallback) getActivity()).onResult(SecurityEmailFragment.this);
                        }
                    }
                });

        builder.setNegativeButton(R.string.applock_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int id) {
                        // Cancel only closes the dialog and leaves the user on this step to type
                        // an address.
                        dialog.dismiss();
                    }
                });

        // Not cancelable, so back or an outside tap does not close it and one of the two buttons
        // must be chosen.
        builder.setCancelable(false);
        return builder.create();
    }

    public void setTitleRes(@StringRes int titleRes) {
        // A fresh bundle replaces any earlier arguments, so only the title key remains.
        Bundle arguments = new Bundle();
        arguments.putInt("wizard:title", titleRes);
        setArguments(arguments);
    }

    public int getTitleRes() {
        // getInt yields 0 when the key is absent.
        return getArguments().getInt("wizard:title");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getEmail() {
        return email;
    }
}
