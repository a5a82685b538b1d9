/*
 * Pairs a sign-in account with its Status so it can be returned as a Result; both are stored as
 * given and may be null if passed null.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

public class SignInResult implements Result {

    private GoogleSignInAccount account;
    private Status status;

    public SignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }


    public GoogleSignInAccount getAccount() {
        return account;
    }

}
