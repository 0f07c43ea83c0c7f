// Stand-in for the security component's crypto error (codes 4 and 5, or a GeneralSecurityException).
package security;

public class CountDialogCallback extends ApprovalViewModel {
    public CountDialogCallback(int errorCode) {
        super(errorCode);
    }

    public CountDialogCallback(Throwable cause) {
        super(cause);
    }
}
