// Stand-in for the security component's error type: an exception that carries the component's error code.
package security;

public class ApprovalViewModel extends Exception {
    public final int errorCode;

    public ApprovalViewModel(int errorCode) {
        super("security component error " + errorCode);
        this.errorCode = errorCode;
    }

    public ApprovalViewModel(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }
}
